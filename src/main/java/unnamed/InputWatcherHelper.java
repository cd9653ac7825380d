package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a confirm button in step with its input boxes: the button is marked activated while every
 * box has text (it stays clickable, so the screen can still explain what is missing), and on each
 * edit the screen's {@link ChangeListener} is told whether all boxes are filled. The listener is
 * static, so the screen shown last receives the changes.
 */
public class InputWatcherHelper {

    private static ChangeListener changeListener;

    public static void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Told after every edit in a watched box.
     */
    public interface ChangeListener {
        /**
         * @param allFilled true when every watched box holds text
         */
        void textChange(boolean allFilled);
    }

    /**
     * Binds the boxes given to addAllEditText (edit texts, or text views filled by a keypad) to
     * the button.
     */
    public static class Builder {

        private final View button;
        private final List<TextView> boxes = new ArrayList<TextView>();

        public Builder(View button) {
            this.button = button;
        }

        public Builder addAllEditText(TextView... textViews) {
            if (textViews != null) {
                for (TextView box : textViews) {
                    if (box != null) {
                        boxes.add(box);
                        box.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                boolean filled = allFilled();
                                button.setActivated(filled);
                                if (changeListener != null) {
                                    changeListener.textChange(filled);
                                }
                            }
                        });
                    }
                }
            }
            button.setActivated(allFilled());
            return this;
        }

        private boolean allFilled() {
            for (TextView box : boxes) {
                if (TextUtils.isEmpty(box.getText())) {
                    return false;
                }
            }
            return true;
        }
    }
}
