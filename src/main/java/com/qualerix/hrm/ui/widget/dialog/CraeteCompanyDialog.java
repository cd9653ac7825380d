/*
 * Asks for a company name in R.layout.dialog_create_company, in either create or rename mode, and
 * passes the entered name and the mode to a CreateCompanyListener. Both buttons dismiss the dialog
 * after notifying the listener, whether or not a listener is set.
 */
package com.qualerix.hrm.ui.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualerix.hrm.R;

public class CraeteCompanyDialog extends BaseDialog {


    private TextView mtitle;
    private Button cancelBtn, confirmBtn;
    private EditText nameEdit;
    /**
     * Starts in create mode; only the three-argument constructor can switch it to rename mode.
     */
    private boolean isCreate = true;

    public CreateCompanyListener getListener() {
        return listener;
    }

    public void setListener(CreateCompanyListener listener) {
        this.listener = listener;
    }

    private CreateCompanyListener listener;

    public CraeteCompanyDialog(Context context) {
        super(context);
    }

    public CraeteCompanyDialog(Context context, int style, boolean isCreate) {
        super(context, style);
        this.isCreate = isCreate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_company);
        initView();

    }

    private void initView() {
        mtitle = (TextView) findViewById(R.id.dialog_create_company_title);
        // The mode chooses the heading: the create-company title when true and the rename-company
        // title when false.
        if (isCreate) {
            mtitle.setText("创建公司");
        } else {
            mtitle.setText("修改公司名称");
        }
        cancelBtn = (Button) findViewById(R.id.dialog_create_company_cancel);
        confirmBtn = (Button) findViewById(R.id.dialog_create_company_confirm);
        nameEdit = (EditText) findViewById(R.id.dialog_create_company_edittext);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is passed as typed, with no trimming or emptiness check, so an
                    // empty field reaches the listener as an empty string.
                    listener.confirm(nameEdit.getText().toString(), isCreate);

                }
                // Dismissal comes after the callback, so the dialog is still showing while the
                // listener runs.
                dismiss();


            }


        });

    }


    public interface CreateCompanyListener {

        void confirm(String name, boolean isCreate);

        void cancel();

    }

}
