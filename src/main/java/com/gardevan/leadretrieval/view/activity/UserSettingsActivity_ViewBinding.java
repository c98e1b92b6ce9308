/*
 * Connects UserSettingsActivity's language label and the language row's click handler to the
 * activity, and removes both in unbind. The clicked row is kept in a field so that unbind can
 * detach its listener.
 */
package com.gardevan.leadretrieval.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivia.leadretrieval.R;

public class UserSettingsActivity_ViewBinding implements Unbinder {
  private UserSettingsActivity target;

  private View view7f08012b;

  public UserSettingsActivity_ViewBinding(UserSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserSettingsActivity_ViewBinding(final UserSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.tvActiveLanguage = Utils.findRequiredViewAsType(source, R.id.tv_active_language, "field 'tvActiveLanguage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_config_language, "method 'languageItemClicked'");
    view7f08012b = view;
    // A click is forwarded to languageItemClicked, which opens the language dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.languageItemClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UserSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActiveLanguage = null;

    // Clearing the listener drops the anonymous handler's reference back to the activity.
    view7f08012b.setOnClickListener(null);
    view7f08012b = null;
  }
}
