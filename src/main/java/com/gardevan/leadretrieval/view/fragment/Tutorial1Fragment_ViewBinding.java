/*
 * Binds Tutorial1Fragment's skip button: the constructor finds R.id.SkipButton in the source view,
 * casts it into the fragment's SkipButton field and routes clicks through a
 * DebouncingOnClickListener to SkipButton_click. The view is kept in view2131230734 so unbind can
 * remove that listener. Because unbind clears target first, a second call throws
 * IllegalStateException.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivia.leadretrieval.R;

public class Tutorial1Fragment_ViewBinding implements Unbinder {
  private Tutorial1Fragment target;

  private View view2131230734;

  public Tutorial1Fragment_ViewBinding(final Tutorial1Fragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.SkipButton, "field 'SkipButton' and method 'SkipButton_click'");
    target.SkipButton = Utils.castView(view, R.id.SkipButton, "field 'SkipButton'", Button.class);
    view2131230734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SkipButton_click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Tutorial1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.SkipButton = null;

    view2131230734.setOnClickListener(null);
    view2131230734 = null;
  }
}
