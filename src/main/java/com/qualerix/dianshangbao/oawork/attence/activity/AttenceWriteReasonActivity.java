/*
 * Collects a free-text reason for being late, leaving early or asking for overtime, and returns it
 * to the caller as an activity result. readIntent runs before initView because the type read from
 * the extras picks the title, the hint and the word used in the empty-input message. Tapping the
 * right toolbar text returns the trimmed reason together with the time and type the screen was
 * started with.
 */
package com.qualerix.dianshangbao.oawork.attence.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.qualerix.hrm.R;
import com.qualerix.hrm.ui.activity.base.BaseActivity;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolBar;
import com.qualerix.hrm.ui.widget.toolbar.CommonToolbarListener;

import unnamed.StringUtil3;
import unnamed.ToastUtil2;

/**
 * 填写迟到或加班早退理由
 */

public class AttenceWriteReasonActivity extends BaseActivity implements CommonToolbarListener {
    private CommonToolBar toolBar;

    private EditText reasonEdit;
    private int type = 1;//类型 1 表示迟到 2表示早退 3表示加班申请
    private String typeName = "迟到";
    /**
     * Time passed in by the caller and sent back unchanged in the result; it stays 0 when no extra
     * is given.
     */
    private long time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attence_write_reason);
        readIntent();
        initView();
    }

    private void readIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("type", 1);
            // When the extras lack these keys, type stays 1 and time keeps its current value of 0.
            time = getIntent().getExtras().getLong("time", time);
        }
    }

    private void initView() {

        toolBar = getCommonToolBar();
        toolBar.showLeftImageView();
        toolBar.setrightTitle("确定");
        toolBar.showRightTextView();
        toolBar.setmListener(this);
        reasonEdit = (EditText) findViewById(R.id.attence_write_reason);
        if (type == 1) {
            toolBar.setTitle("迟到理由");
            typeName = "迟到";
            reasonEdit.setHint("请填写迟到理由");
        } else if (type == 2) {
            toolBar.setTitle("早退理由");
            typeName = "早退";
            reasonEdit.setHint("请填写早退理由");
        } else {
            toolBar.setTitle("加班申请理由");
            typeName = "加班申请";
            reasonEdit.setHint("请填写加班申请理由");
        }
    }

    @Override
    public boolean onLeftImageListener() {
        finish();
        return false;
    }

    @Override
    public boolean onRightImageListener() {
        return false;
    }

    @Override
    public boolean onLeftTextListener() {
        return false;
    }

    @Override
    public boolean onRightTextListener() {
        String reason = reasonEdit.getText().toString().trim();
        // Input that is blank after trimming shows a prompt naming the type and keeps the screen
        // open.
        if (StringUtil3.isBlank(reason)) {
            ToastUtil2.show("请输入" + typeName + "理由!");
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", reason);
            intent.putExtra("time", time);
            intent.putExtra("type", type);
            // Returns RESULT_OK with the extras result, time and type.
            setResult(RESULT_OK, intent);
            finish();
        }
        return false;
    }
}
