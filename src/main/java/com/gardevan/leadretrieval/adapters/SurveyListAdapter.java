/*
 * Fills each row of a survey list with that survey's description, inflating a new
 * listitem_surveylist row for every position.
 */
package com.gardevan.leadretrieval.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.model.Survey;

import java.util.ArrayList;

public class SurveyListAdapter extends ArrayAdapter<Survey> {

    private final Context context;
    private final ArrayList<Survey> values;

    public SurveyListAdapter(Context context, ArrayList<Survey> values) {
        super(context, R.layout.listitem_surveylist, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.listitem_surveylist, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.lbl_surveyList_surveyName);

        // values is the same list handed to the base adapter, so every position that the base
        // adapter counts indexes it directly.
        textView.setText(values.get(position).getDescription());

        return rowView;
    }


}
