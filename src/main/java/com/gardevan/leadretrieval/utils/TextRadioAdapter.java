/*
 * Shows a list of strings, each row with a radio button that is checked only at the index given to
 * the constructor, and reports a tapped row's position to a registered listener. A tap does not
 * move the check, since selectedValue is set only in the constructor.
 */
package com.gardevan.leadretrieval.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;

public class TextRadioAdapter extends ArrayAdapter<String> {

	/**
	 * Index of the checked row; a value outside 0 to count minus 1 leaves every row unchecked.
	 */
	private int selectedValue;
	private OnSectionSelectedListener listener;
	
	public interface OnSectionSelectedListener {
		void onSectionSelected (int selectedSection);
	}
	
	public TextRadioAdapter(Context context, String[] items, int selected) {
		super(context, R.layout.list_item_text_radio, items);
		this.selectedValue = selected;
	}

	public void setOnSectionSelectedListener(OnSectionSelectedListener listener) {
		this.listener = listener;
	}
	
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// A new row is inflated on every call and convertView is ignored, so rows are not reused.
    	View view = View.inflate(getContext(), R.layout.list_item_text_radio, null);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        RadioButton radio = (RadioButton) view.findViewById(R.id.radio1);
        
        text1.setText(getItem(position));
        radio.setChecked(this.selectedValue == position);
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// Sends the row's position, not its text, to the listener set through
				// setOnSectionSelectedListener.
				listener.onSectionSelected(position);
			}
		});
        return view;
    }
}
