/*
 * Connects Tutorial3Fragment's skip button: the constructor finds R.id.SkipButton in the source
 * view, casts it into the fragment's SkipButton field and sends its clicks through a
 * DebouncingOnClickListener to SkipButton_click. The view stays in view2131230734 so unbind can
 * take the listener off. unbind clears target first, so only one call succeeds and a second throws
 * IllegalStateException.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivia.leadretrieval.R;

public class Tutorial3Fragment_ViewBinding implements Unbinder {
  private Tutorial3Fragment target;

  private View view2131230734;

  public Tutorial3Fragment_ViewBinding(final Tutorial3Fragment target, View source) {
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
    Tutorial3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.SkipButton = null;

    view2131230734.setOnClickListener(null);
    view2131230734 = null;
  }
}
