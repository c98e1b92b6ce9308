/*
 * Finds the three views TagsActivity uses by id in a root view and assigns them to its fields.
 * Clicks on the delete button go to deleteButton_click through a debouncing listener. unbind
 * clears those fields and the click listener, and a second call throws.
 */
package com.gardevan.leadretrieval.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrivia.leadretrieval.R;

public class TagsActivity_ViewBinding implements Unbinder {
  private TagsActivity target;

  private View viewDeleteButton;

  public TagsActivity_ViewBinding(TagsActivity target) {
    // Uses the activity window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  public TagsActivity_ViewBinding(final TagsActivity target, View source) {
    this.target = target;

    View view;
    target.tagsList = Utils.findRequiredViewAsType(source, R.id.tagsList, "field 'tagsList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'deleteButton_click'");
    target.deleteButton = Utils.castView(view, R.id.deleteButton, "field 'deleteButton'", Button.class);
    // Keeps the delete button so unbind can remove its listener after the activity's fields are
    // cleared.
    viewDeleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deleteButton_click(clicked);
      }
    });
    target.no_tags = Utils.findRequiredViewAsType(source, R.id.no_tags, "field 'no_tags'", TextView.class);
  }

  @Override
  public void unbind() {
    TagsActivity target = this.target;
    // The target is set to null below, so a second unbind reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagsList = null;
    target.deleteButton = null;
    target.no_tags = null;

    viewDeleteButton.setOnClickListener(null);
    viewDeleteButton = null;
  }
}
