/*
 * Connects HRMRegisiterCompanyActivity's fields to its layout for ButterKnife. bind looks up each
 * required view by id and casts it into the matching target field. It routes clicks on the confirm
 * button and on text2 to target.onClick through a debouncing listener, which drops rapid repeat
 * clicks. unbind nulls the four view fields so the activity no longer holds them.
 */
package com.qualerix.hrm;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HRMRegisiterCompanyActivity$$ViewBinder<T extends HRMRegisiterCompanyActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source. The description string names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.company_name, "field 'companyName'");
    target.companyName = finder.castView(view, R.id.company_name, "field 'companyName'");
    view = finder.findRequiredView(source, R.id.company_user_name, "field 'companyUserName'");
    target.companyUserName = finder.castView(view, R.id.company_user_name, "field 'companyUserName'");
    // This one view becomes a field and also gets a click listener, so its description names both.
    view = finder.findRequiredView(source, R.id.bind_phone_confirm_btn, "field 'bindPhoneConfirmBtn' and method 'onClick'");
    target.bindPhoneConfirmBtn = finder.castView(view, R.id.bind_phone_confirm_btn, "field 'bindPhoneConfirmBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    // text2 has no field on the target; only its click is wired.
    view = finder.findRequiredView(source, R.id.text2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.companyName = null;
    target.companyUserName = null;
    target.bindPhoneConfirmBtn = null;
    target.text1 = null;
  }
}
