/*
 * Connects JoinCompanyActivity's layout to its code. bind looks up the version label and stores it
 * in the target's field. It then attaches debounced click listeners to the two company buttons,
 * and both forward to the same onClick, so the activity tells them apart by view id. unbind clears
 * only the stored label and leaves the listeners on the views.
 */
package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.qualerix.hrm.R;

public class JoinCompanyActivity$$ViewBinder<T extends com.qualerix.hrm.ui.activity.joincompany.activity.JoinCompanyActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the layout lacks the id, so the label and
    // both buttons must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.versionText, "field 'versionText'");
    target.versionText = finder.castView(view, R.id.versionText, "field 'versionText'");
    view = finder.findRequiredView(source, R.id.createCompany, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.findCompany, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.versionText = null;
  }
}
