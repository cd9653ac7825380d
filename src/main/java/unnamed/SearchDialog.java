/*
 * Full-screen dialog that reads a search keyword and passes it back to the caller. The caller
 * registers a SearchCallback through setSearchConfirm, then shows the dialog. onCreate inflates
 * the layout and wires the search button and the keyboard's search or Enter key to confirm(), and
 * the cancel button to dismiss(). confirm() trims the input, rejects a blank one with a toast, and
 * otherwise calls the callback and closes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.hrm.R;

/**
 * Full-screen search box: the user types a keyword and confirms with the search button or the
 * keyboard's search key; a non-blank keyword goes to the callback and the dialog closes. Cancel
 * just closes it.
 */
public class SearchDialog extends Dialog {

    /**
     * May stay null; confirm() then just closes the dialog.
     */
    private SearchCallback searchCallback;
    private EditText keywordEdit;

    public SearchDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface SearchCallback {
        void serachTarget(String keyword);
    }

    public void setSearchConfirm(SearchCallback callback) {
        this.searchCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search);
        // The window is sized to fill the screen, and the keyboard is asked to open as soon as the
        // dialog appears.
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        keywordEdit = (EditText) findViewById(R.id.dialog_search_input);
        TextView searchButton = (TextView) findViewById(R.id.dialog_search_confirm);
        TextView cancelButton = (TextView) findViewById(R.id.dialog_search_cancel);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware Enter key; the event is null
                // for pure IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    confirm();
                    // Returning true consumes the action, so the keyboard does not apply its
                    // default behaviour as well.
                    return true;
                }
                return false;
            }
        });
    }

    private void confirm() {
        // The keyword is trimmed, so input of only spaces counts as empty.
        String keyword = keywordEdit.getText().toString().trim();
        // A blank keyword leaves the dialog open so the user can type again.
        if (keyword.length() == 0) {
            ToastUtil.show("请输入搜索内容");
            return;
        }
        if (searchCallback != null) {
            searchCallback.serachTarget(keyword);
        }
        dismiss();
    }
}
