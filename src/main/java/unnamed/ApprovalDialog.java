package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.hrm.R;

/**
 * Dialog that asks for an approval opinion: a title, a text box and a cancel button next to a
 * confirm button labelled with the decision ("同意", "不同意", "完成"). The listener gets the
 * trimmed opinion text.
 */
public class ApprovalDialog extends ClickableDialog {

    private TextView titleView;
    private EditText opinionInput;
    private Button cancelButton;
    private Button confirmButton;
    private ApprovalDialogListener listener;

    public ApprovalDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_approval);
        titleView = (TextView) findViewById(R.id.approval_dialog_title);
        opinionInput = (EditText) findViewById(R.id.approval_dialog_input);
        cancelButton = (Button) findViewById(R.id.approval_dialog_cancel);
        confirmButton = (Button) findViewById(R.id.approval_dialog_confirm);
        applyTransparentBackground();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                } else {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String opinion = opinionInput.getText().toString().trim();
                if (listener != null) {
                    listener.callbackForConfirm(opinion);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Shows the dialog with an empty text box.
     *
     * @param title       dialog title
     * @param confirmText label of the confirm button, the decision being made
     */
    public void show(String title, String confirmText) {
        super.show();
        titleView.setText(title);
        confirmButton.setText(confirmText);
        opinionInput.setText("");
    }

    public void setListener(ApprovalDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the buttons of the dialog; both leave closing the dialog to the listener.
     */
    public interface ApprovalDialogListener {
        void callbackForConfirm(String opinion);

        void cancel();
    }
}
