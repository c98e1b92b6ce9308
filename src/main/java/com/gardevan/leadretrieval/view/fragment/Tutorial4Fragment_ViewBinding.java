/*
 * Binds Tutorial4Fragment's checkbox, continue button and checkbox label. For each one, the
 * constructor finds the view by id in the source view, casts it into the fragment's matching field
 * and routes its clicks through a DebouncingOnClickListener to radioGroupUpdate,
 * ContinueButton_click or checkbox_text_click. Each view is also kept in its own field so unbind
 * can remove its listener later.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivia.leadretrieval.R;

public class Tutorial4Fragment_ViewBinding implements Unbinder {
  private Tutorial4Fragment target;

  private View view2131230848;

  private View view2131230722;

  private View view2131230850;

  public Tutorial4Fragment_ViewBinding(final Tutorial4Fragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.check_dont_show_tutorial, "field 'check_dont_show_tutorial' and method 'radioGroupUpdate'");
    target.check_dont_show_tutorial = Utils.castView(view, R.id.check_dont_show_tutorial, "field 'check_dont_show_tutorial'", CheckBox.class);
    view2131230848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // radioGroupUpdate takes no view, so the clicked view is not passed on.
        target.radioGroupUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.ContinueButton, "field 'ContinueButton' and method 'ContinueButton_click'");
    target.ContinueButton = Utils.castView(view, R.id.ContinueButton, "field 'ContinueButton'", Button.class);
    view2131230722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ContinueButton_click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_text, "field 'checkbox_text' and method 'checkbox_text_click'");
    target.checkbox_text = Utils.castView(view, R.id.checkbox_text, "field 'checkbox_text'", TextView.class);
    view2131230850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkbox_text_click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Tutorial4Fragment target = this.target;
    // target is cleared before anything else, so only the first unbind gets past this check and a
    // second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.check_dont_show_tutorial = null;
    target.ContinueButton = null;
    target.checkbox_text = null;

    // Removing the listeners stops further clicks from calling into the fragment after unbinding.
    view2131230848.setOnClickListener(null);
    view2131230848 = null;
    view2131230722.setOnClickListener(null);
    view2131230722 = null;
    view2131230850.setOnClickListener(null);
    view2131230850 = null;
  }
}
