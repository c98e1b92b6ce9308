/*
 * Final tutorial page, with a checkbox to stop the tutorial from showing again, its text label,
 * and a continue button that hands control to the host TutorialActivity's SkipContinue. After
 * ButterKnife binds the views, configure_fragment opens the shared preference file and checks the
 * box when DataSingleton's show-tutorial flag is false. Tapping the box or its label stores the
 * inverse of the box's checked state both in DataSingleton and under pref_show_tutorial.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.TutorialActivity;

public
class Tutorial4Fragment extends Fragment {

    //region Members
    @BindView(R.id.check_dont_show_tutorial)
    CheckBox check_dont_show_tutorial;
    @BindView(R.id.ContinueButton)
    Button ContinueButton;
    @BindView(R.id.checkbox_text)
    TextView checkbox_text;

    //endregion

    boolean isFirstRun = true;
    private SharedPreferences prefs = null;

    public Tutorial4Fragment() {
        // Required empty public constructor
    }

    public Tutorial4Fragment(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tutorial4, container, false);

        // Binding has to come before configure_fragment, which uses the checkbox field.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);


        configure_fragment();

        return view;
    }


    private void configure_fragment() {
        prefs = getActivity().getApplicationContext().getSharedPreferences(
                "com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);

        Log.d("DEBUG","Current value show_tutorial: "+DataSingleton.getShowTutorial());
        // The box means do not show, so it holds the inverse of the flag.
        check_dont_show_tutorial.setChecked(!DataSingleton.getShowTutorial());
        Log.d("DEBUG","[CF]Setting show_tutorial: "+DataSingleton.getShowTutorial());
        Log.d("DEBUG","Checked status: "+check_dont_show_tutorial.isChecked());



    }

    @OnClick(R.id.check_dont_show_tutorial)
    public void radioGroupUpdate() {

        //Set flag to show tutorial depending on the checkbox status
        DataSingleton.setShowTutorial(!check_dont_show_tutorial.isChecked());
        // prefs is set only in configure_fragment, so this relies on onCreateView having run;
        // commit writes synchronously.
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("pref_show_tutorial", DataSingleton.getShowTutorial());
        prefsEditor.commit();
        Log.d("DEBUG","Setting show_tutorial: "+DataSingleton.getShowTutorial());
    }


    /**
     * The cast requires the host activity to be a TutorialActivity.
     */
    @OnClick(R.id.ContinueButton)
    public void ContinueButton_click(View view) {

        ((TutorialActivity)getActivity()).SkipContinue();
    }

    @OnClick(R.id.checkbox_text)
    public void checkbox_text_click(View view) {

        radioGroupUpdate();
    }

}
