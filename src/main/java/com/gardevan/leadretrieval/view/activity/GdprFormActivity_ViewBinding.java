/*
 * Binds GdprFormActivity's annotated fields and click handlers to views in the ButterKnife style,
 * and releases them in unbind. The constructor looks up every required view, fails if one is
 * missing, and attaches debouncing click listeners that call the activity's methods. unbind clears
 * the fields and listeners and may run only once.
 */
package com.gardevan.leadretrieval.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivia.leadretrieval.R;

public class GdprFormActivity_ViewBinding implements Unbinder {
  private GdprFormActivity target;

  private View viewBtnSendGdprByEmail;

  private View viewGdprSubmitBtn;

  public GdprFormActivity_ViewBinding(GdprFormActivity target) {
    // The window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public GdprFormActivity_ViewBinding(final GdprFormActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout mismatch shows up at bind time.
    target.tvGdprDescription = Utils.findRequiredViewAsType(source, R.id.gdpr_description, "field 'tvGdprDescription'", TextView.class);
    target.tvGdprUrl = Utils.findRequiredViewAsType(source, R.id.gdpr_url, "field 'tvGdprUrl'", TextView.class);
    target.chckbxGdprOne = Utils.findRequiredViewAsType(source, R.id.gdpr_checkbox_one, "field 'chckbxGdprOne'", CheckBox.class);
    target.chckbxGdprTwo = Utils.findRequiredViewAsType(source, R.id.gdpr_checkbox_two, "field 'chckbxGdprTwo'", CheckBox.class);
    target.chckbxGdprThree = Utils.findRequiredViewAsType(source, R.id.gdpr_checkbox_three, "field 'chckbxGdprThree'", CheckBox.class);
    target.chckbxGdprFour = Utils.findRequiredViewAsType(source, R.id.gdpr_checkbox_four, "field 'chckbxGdprFour'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_send_gdpr_by_email, "field 'btnSendGdprEmail' and method 'sendGdprToAnswerByEmail'");
    target.btnSendGdprEmail = Utils.castView(view, R.id.btn_send_gdpr_by_email, "field 'btnSendGdprEmail'", Button.class);
    viewBtnSendGdprByEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendGdprToAnswerByEmail();
      }
    });
    // The submit button is kept only for unbind; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.gdpr_submit_btn, "method 'formSubmitClick'");
    viewGdprSubmitBtn = view;
    // DebouncingOnClickListener drops clicks that come right after another, so a fast double tap
    // cannot submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.formSubmitClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    GdprFormActivity target = this.target;
    // A second unbind throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGdprDescription = null;
    target.tvGdprUrl = null;
    target.chckbxGdprOne = null;
    target.chckbxGdprTwo = null;
    target.chckbxGdprThree = null;
    target.chckbxGdprFour = null;
    target.btnSendGdprEmail = null;

    viewBtnSendGdprByEmail.setOnClickListener(null);
    viewBtnSendGdprByEmail = null;
    viewGdprSubmitBtn.setOnClickListener(null);
    viewGdprSubmitBtn = null;
  }
}
