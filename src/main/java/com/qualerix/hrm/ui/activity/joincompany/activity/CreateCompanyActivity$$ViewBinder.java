/*
 * Connects CreateCompanyActivity's five fields to their views and detaches them again. bind looks
 * up and casts versionText, companyName, tipText, errorIcon and res, and gives the findCompany
 * view a click listener calling target.onClick(). unbind clears the five fields.
 */
package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualerix.hrm.R;

public class CreateCompanyActivity$$ViewBinder<T extends CreateCompanyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.versionText, "field 'versionText'");
        target.versionText = (TextView) finder.castView(view, R.id.versionText, "field 'versionText'");
        view = (View) finder.findRequiredView(source, R.id.companyName, "field 'companyName'");
        target.companyName = (EditText) finder.castView(view, R.id.companyName, "field 'companyName'");
        view = (View) finder.findRequiredView(source, R.id.tipText, "field 'tipText'");
        target.tipText = (TextView) finder.castView(view, R.id.tipText, "field 'tipText'");
        view = (View) finder.findRequiredView(source, R.id.error_icon, "field 'errorIcon'");
        target.errorIcon = (ImageView) finder.castView(view, R.id.error_icon, "field 'errorIcon'");
        // The res container is bound because updateState changes its background.
        view = (View) finder.findRequiredView(source, R.id.res, "field 'res'");
        target.res = (RelativeLayout) finder.castView(view, R.id.res, "field 'res'");
        // findCompany is looked up only to attach the debounced click listener; no field keeps it,
        // so unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.findCompany, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The listener on findCompany stays on its view after unbind.
        target.versionText = null;
        target.companyName = null;
        target.tipText = null;
        target.errorIcon = null;
        target.res = null;
    }
}
