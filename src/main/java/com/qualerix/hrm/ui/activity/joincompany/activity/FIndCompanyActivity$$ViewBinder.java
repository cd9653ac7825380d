package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualerix.hrm.R;

/**
 * Binds the search views of FIndCompanyActivity. The delete icon, cancel text and sdffsf all route
 * to one onClick(View), which switches on the view id.
 */
public class FIndCompanyActivity$$ViewBinder<T extends FIndCompanyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.ttt, "field 'ttt'");
        target.ttt = (EditText) finder.castView(view, R.id.ttt, "field 'ttt'");
        view = (View) finder.findRequiredView(source, R.id.delImageView, "field 'delImageView' and method 'onClick'");
        target.delImageView = (ImageView) finder.castView(view, R.id.delImageView, "field 'delImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed on so onClick can tell the three sources apart.
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.work_report_list1, "field 'workReportList'");
        target.workReportList = (ListView) finder.castView(view, R.id.work_report_list1, "field 'workReportList'");
        view = (View) finder.findRequiredView(source, R.id.aaa_cancle, "field 'aaaCancle' and method 'onClick'");
        target.aaaCancle = (TextView) finder.castView(view, R.id.aaa_cancle, "field 'aaaCancle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sdffsf, "field 'sdffsf' and method 'onClick'");
        target.sdffsf = (ImageView) finder.castView(view, R.id.sdffsf, "field 'sdffsf'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ttt = null;
        target.delImageView = null;
        target.workReportList = null;
        target.aaaCancle = null;
        target.sdffsf = null;
    }
}
