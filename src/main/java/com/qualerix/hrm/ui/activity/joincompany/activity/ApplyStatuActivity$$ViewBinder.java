/*
 * Connects ApplyStatuActivity's fields to views of the given source and detaches them again. bind
 * looks up each of the nine views by id, casts it to the field's type and stores it on the target.
 * It also gives btn a click listener that calls target.onClick(). unbind sets the same nine fields
 * back to null. bind has to run before any code reads these fields, and after unbind they stay
 * null until the next bind.
 */
package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.qualerix.hrm.R;

public class ApplyStatuActivity$$ViewBinder<T extends ApplyStatuActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair first requires the view, which makes ButterKnife's findRequiredView fail if
        // the id is absent from the source, and then casts it. The quoted text only names the
        // field in the error message.
        view = (View) finder.findRequiredView(source, R.id.status, "field 'statusText'");
        target.statusText = (TextView) finder.castView(view, R.id.status, "field 'statusText'");
        view = (View) finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
        target.imageView = (ImageView) finder.castView(view, R.id.imageView, "field 'imageView'");
        view = (View) finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
        view = (View) finder.findRequiredView(source, R.id.applyCompany, "field 'applyCompany'");
        target.applyCompany = (TextView) finder.castView(view, R.id.applyCompany, "field 'applyCompany'");
        view = (View) finder.findRequiredView(source, R.id.applyReason, "field 'applyReason'");
        target.applyReason = (TextView) finder.castView(view, R.id.applyReason, "field 'applyReason'");
        view = (View) finder.findRequiredView(source, R.id.linearMultyContent, "field 'linearMultyContent'");
        target.linearMultyContent = (LinearLayout) finder.castView(view, R.id.linearMultyContent, "field 'linearMultyContent'");
        view = (View) finder.findRequiredView(source, R.id.successInfo, "field 'successInfo'");
        target.successInfo = (TextView) finder.castView(view, R.id.successInfo, "field 'successInfo'");
        view = (View) finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onClick'");
        target.btn = (Button) finder.castView(view, R.id.btn, "field 'btn'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap leads to one
        // target.onClick() call rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.successLinear, "field 'successLinear'");
        target.successLinear = (LinearLayout) finder.castView(view, R.id.successLinear, "field 'successLinear'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the listener set on btn stays on the view.
        target.statusText = null;
        target.imageView = null;
        target.name = null;
        target.applyCompany = null;
        target.applyReason = null;
        target.linearMultyContent = null;
        target.successInfo = null;
        target.btn = null;
        target.successLinear = null;
    }
}
