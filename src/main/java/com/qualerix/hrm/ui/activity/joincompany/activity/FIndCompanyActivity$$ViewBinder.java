/*
 * Connects FIndCompanyActivity's five search-screen fields to their views and detaches them again.
 * bind looks up and casts each view by id and attaches a debounced listener to three of them.
 * unbind sets all five fields back to null and leaves the listeners on the views. bind must run
 * before the activity touches searchInput or companyListView.
 */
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
 * Binds the search views of FIndCompanyActivity. The delete icon, cancel text and searchIcon all route
 * to one onClick(View), which switches on the view id.
 */
public class FIndCompanyActivity$$ViewBinder<T extends FIndCompanyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view id ttt fills searchInput and sdffsf fills searchIcon; ids and field names
        // differ, so match layout to code here.
        view = (View) finder.findRequiredView(source, R.id.ttt, "field 'searchInput'");
        target.searchInput = (EditText) finder.castView(view, R.id.ttt, "field 'searchInput'");
        view = (View) finder.findRequiredView(source, R.id.delImageView, "field 'delImageView' and method 'onClick'");
        target.delImageView = (ImageView) finder.castView(view, R.id.delImageView, "field 'delImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on so onClick can tell the three sources apart by id.
                target.onClick(v);
            }
        });
        // The list view is only bound as a field; it gets no click listener.
        view = (View) finder.findRequiredView(source, R.id.work_report_list1, "field 'companyListView'");
        target.companyListView = (ListView) finder.castView(view, R.id.work_report_list1, "field 'companyListView'");
        view = (View) finder.findRequiredView(source, R.id.aaa_cancle, "field 'cancelText' and method 'onClick'");
        target.cancelText = (TextView) finder.castView(view, R.id.aaa_cancle, "field 'cancelText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sdffsf, "field 'searchIcon' and method 'onClick'");
        target.searchIcon = (ImageView) finder.castView(view, R.id.sdffsf, "field 'searchIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.searchInput = null;
        target.delImageView = null;
        target.companyListView = null;
        target.cancelText = null;
        target.searchIcon = null;
    }
}
