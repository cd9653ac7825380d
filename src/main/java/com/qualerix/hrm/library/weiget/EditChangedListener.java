package com.qualerix.hrm.library.weiget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an EditText within maxLength characters and shows how many characters are left in a
 * counter view. Text pasted beyond the limit is cut back to maxLength.
 */
public class EditChangedListener implements TextWatcher {

    private EditText editText;
    private TextView countView;
    private int maxLength;

    public EditChangedListener(EditText editText, TextView countView, int maxLength) {
        this.editText = editText;
        this.countView = countView;
        this.maxLength = maxLength;
        countView.setText("还能输入" + (maxLength - editText.getText().length()) + "字符");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Cuts the extra characters at the cursor, so the text typed or pasted last is the
            // part dropped. Editing s here calls this watcher again with a text inside the limit.
            int selectionEnd = editText.getSelectionEnd();
            int extra = s.length() - maxLength;
            int deleteStart = Math.max(0, selectionEnd - extra);
            int deleteEnd = deleteStart + extra;
            s.delete(deleteStart, deleteEnd);
            return;
        }
        countView.setText("还能输入" + (maxLength - s.length()) + "字符");
    }
}
