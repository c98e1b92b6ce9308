/*
 * Binds MainMenuActivity's eight view fields for ButterKnife. A constructor looks up each id under
 * a root view, the window's decor view by default, and assigns the typed view to its field. unbind
 * clears the same fields and can run only once.
 */
package com.gardevan.leadretrieval.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrivia.leadretrieval.R;

public class MainMenuActivity_ViewBinding implements Unbinder {
  private MainMenuActivity target;

  public MainMenuActivity_ViewBinding(MainMenuActivity target) {
    // Using the decor view as the root lets the lookups cover the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public MainMenuActivity_ViewBinding(MainMenuActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // error message names the field.
    target.layoutModeMeeting = Utils.findRequiredViewAsType(source, R.id.layout_mode_meeting, "field 'layoutModeMeeting'", LinearLayout.class);
    target.etMeetingName = Utils.findRequiredViewAsType(source, R.id.et_meeting_name, "field 'etMeetingName'", EditText.class);
    target.toggleIn = Utils.findRequiredViewAsType(source, R.id.toogle_in, "field 'toggleIn'", ToggleButton.class);
    target.toggleOut = Utils.findRequiredViewAsType(source, R.id.toogle_out, "field 'toggleOut'", ToggleButton.class);
    target.toggleAdvanced = Utils.findRequiredViewAsType(source, R.id.btn_mode_advanced, "field 'toggleAdvanced'", ToggleButton.class);
    target.toggleFast = Utils.findRequiredViewAsType(source, R.id.btn_mode_fast, "field 'toggleFast'", ToggleButton.class);
    target.toggleMeeting = Utils.findRequiredViewAsType(source, R.id.btn_mode_meeting, "field 'toggleMeeting'", ToggleButton.class);
    target.btn_manual_entry = Utils.findRequiredViewAsType(source, R.id.btn_manual_entry, "field 'btn_manual_entry'", Button.class);
  }

  @Override
  public void unbind() {
    MainMenuActivity target = this.target;
    // The first call clears target, so a second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutModeMeeting = null;
    target.etMeetingName = null;
    target.toggleIn = null;
    target.toggleOut = null;
    target.toggleAdvanced = null;
    target.toggleFast = null;
    target.toggleMeeting = null;
    target.btn_manual_entry = null;
  }
}
