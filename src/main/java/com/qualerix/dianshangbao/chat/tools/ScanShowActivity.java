/*
 * Shows the text of a scanned QR code in one TextView. The text is read once from the launching
 * intent's "scanname" extra, and the long-press handler copies that same captured string to the
 * clipboard.
 */
package com.qualerix.dianshangbao.chat.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualerix.dianshangbao.base.BaseActivity;
import com.qualerix.hrm.R;

import unnamed.ToastUtil2;

/**
 * Shows the text read from a QR code that is not a web address ("scanname"); a long press copies
 * it.
 */
public class ScanShowActivity extends BaseActivity {

    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_show);
        // Runs after setContentView because it looks up scan_result_text in the inflated layout.
        baseInit();
    }

    @Override
    protected void baseInit() {
        super.baseInit();
        initTitle();
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or key shows empty text instead of null.
        final String text = extras == null ? "" : extras.getString("scanname", "");
        resultText = (TextView) findViewById(R.id.scan_result_text);
        resultText.setText(text);
        resultText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // getSystemService can return null, and then nothing is copied and no toast is
                // shown.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("scan", text));
                    ToastUtil2.show("已复制");
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    protected void initTitle() {
        // Leaves only the back button and the title visible in the shared title bar.
        setCompanyHide();
        setBackShow();
        setTitleShow();
        setSearchHide();
        setRightHide();
        setRightTextHide();
        setTitleContent("扫描结果");
    }
}
