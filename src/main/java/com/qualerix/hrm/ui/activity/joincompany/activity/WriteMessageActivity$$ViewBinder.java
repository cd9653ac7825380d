/*
 * Connects WriteMessageActivity's layout to its code. bind stores the name and message text fields
 * in the target and attaches a debounced click listener to the login button, which calls the
 * target's no-argument onClick. unbind nulls both fields, so they must not be read after
 * unbinding.
 */
package com.qualerix.hrm.ui.activity.joincompany.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.qualerix.hrm.R;

public class WriteMessageActivity$$ViewBinder<T extends com.qualerix.hrm.ui.activity.joincompany.activity.WriteMessageActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.login, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.name = null;
    target.message = null;
  }
}
