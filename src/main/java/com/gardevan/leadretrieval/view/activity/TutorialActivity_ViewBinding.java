/*
 * Binds the tutorial screen's pager and circle indicator to the activity's fields, and nulls them
 * again in unbind. The one-argument constructor looks the views up under the window's decor view.
 * unbind may run only once for each binding.
 */
package com.gardevan.leadretrieval.view.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivia.leadretrieval.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  public TutorialActivity_ViewBinding(TutorialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mCirclesIndicator = Utils.findRequiredViewAsType(source, R.id.circles_indicator, "field 'mCirclesIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // A second unbind call ends up here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mCirclesIndicator = null;
  }
}
