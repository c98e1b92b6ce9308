/*
 * Shows tag groups, each row holding a category title and a nested column of checkable tag rows.
 * The constructor turns the passed tag ids into Tag objects by scanning every group. After that,
 * selected_tags alone records the user's toggles, and getView reads it back on every rebuild so
 * checks persist. Callers read the public selected_tags for the result.
 */
package com.gardevan.leadretrieval.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.model.Tag;
import com.gardevan.leadretrieval.model.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class TagGroupsAdapter extends ArrayAdapter<TagGroup>{
    public List<Tag> selected_tags = new ArrayList<>();
    /**
     * Read only in the constructor, where it seeds selected_tags.
     */
    private List<String> selected_tag_ids;

    public TagGroupsAdapter(Context context, List<TagGroup> values, List<String> selected_tag_ids){
        super(context, R.layout.tag_group_row, values);

        this.selected_tag_ids = selected_tag_ids;

        // A null id list preselects nothing. An id that is repeated, or that matches tags in
        // several groups, adds one entry for each match.
        if (selected_tag_ids!=null) {
            for (String tag_id : selected_tag_ids)
                for (TagGroup group : values) {
                    List<Tag> tags = group.getTags();
                    for (Tag tag : tags)
                        if (tag.getId().equals(tag_id))
                            selected_tags.add(tag);
                }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.tag_group_row, parent, false);



        TagGroup group = getItem(position);
        if (group != null) {
            TextView category_name = (TextView)rowView.findViewById(R.id.category_name);
            LinearLayout tag_list = (LinearLayout) rowView.findViewById(R.id.tag_list);

            category_name.setText(group.getCategoryName());

            List<Tag> tags = group.getTags();

            // A tag row is inflated for each tag every time its group row is built, so the checks
            // are restored from selected_tags each time.
            for (Tag tag : tags) {
                LayoutInflater tag_inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View tag_row = tag_inflater.inflate(R.layout.tag_row, parent, false);


                tag_row.setClickable(true);

                CheckBox check = (CheckBox) tag_row.findViewById(R.id.check);
                // Made non-clickable so that taps reach the tag row's listener, which owns the
                // toggle.
                check.setClickable(false);

                // The check follows selected_tags, which starts from the id list passed in at
                // construction and then holds the user's toggles.
                if (selected_tags.contains(tag))
                    check.setChecked(true);


                TextView tag_name = (TextView) tag_row.findViewById(R.id.tag_name);
                tag_name.setText(tag.getTagName());

                View.OnClickListener lst =new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag comes from the view, so one listener class serves every row
                        // without capturing the loop variable.
                        Tag tag = (Tag) v.getTag();
                        CheckBox check = (CheckBox) v.findViewById(R.id.check);
                        check.setChecked(!check.isChecked());

                        if (check.isChecked()){
                            if (!selected_tags.contains(tag)) selected_tags.add(tag);
                        }
                        else {
                            if (selected_tags.contains(tag)) selected_tags.remove(tag);
                        }
                    }
                };

                // Must be set, because the click listener reads the tapped tag from the row's tag.
                tag_row.setTag(tag);
                tag_row.setOnClickListener(lst);
                tag_list.addView(tag_row);
            }
        }
        return rowView;
    }
}
