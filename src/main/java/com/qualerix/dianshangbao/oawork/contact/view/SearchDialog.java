/*
 * Search dialog with a fullscreen theme that inflates the comment input layout, relabels its hint
 * and button as '搜索', and hands the typed keyword to an OnSearchDataListener. Callers chain
 * setSearchData, and optionally setLayoutParams, before show. Until setSearchData is called the
 * listener is null, and a non-empty search then only dismisses the dialog.
 */
package com.qualerix.dianshangbao.oawork.contact.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qualerix.hrm.R;

/**
 * 搜索dialog,用于搜索数据用
 * 
 */
public class SearchDialog extends BaseDialog2 {
    /**
     * These fields must stay without initializers: they are assigned in createContentView during
     * the super constructor, and an initializer would run afterwards and overwrite them.
     */
    private EditText searchEdit;
    private Button searchButton;
    private OnSearchDataListener listener;

    public SearchDialog(Context context) {
        super(context);
    }

    @Override
    protected int getThemeResId() {
        return R.style.DialogFullscreen;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.comment_view, null);
        searchEdit = (EditText) view.findViewById(R.id.comment_edit);
        searchEdit.setHint("搜索");

        searchButton = (Button) view.findViewById(R.id.send);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty keyword shows a toast and keeps the dialog open; otherwise the
                // dialog is dismissed and the listener is called.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    Toast.makeText(context, "请输入关键字！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onSearchData(searchEdit.getText().toString());
                }
                
            }
        });

        return view;
    }

    /**
     * Anchors the window to the top of the screen at full width; the window attributes are changed
     * in place and written back with setAttributes so they take effect.
     */
    public SearchDialog setLayoutParams() {
        final android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        getWindow().setAttributes(lp);
        return this;
    }

    public SearchDialog setSearchData(OnSearchDataListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSearchDataListener {
        public void onSearchData(String str);
    }

}
