/*
 * Shows the second tutorial page from fragment_tutorial2 with a skip button. ButterKnife.bind in
 * onCreateView fills SkipButton and connects its click to SkipButton_click, which passes control
 * to the host TutorialActivity's SkipContinue.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.view.activity.TutorialActivity;

public
class Tutorial2Fragment extends Fragment {

    @BindView(R.id.SkipButton)
    Button SkipButton;

    public Tutorial2Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tutorial2, container, false);

        // Binding runs on the inflated view, so it must come after the inflate.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * The cast requires the host activity to be a TutorialActivity; any other host throws
     * ClassCastException.
     */
    @OnClick(R.id.SkipButton)
    public void SkipButton_click(View view) {
        ((TutorialActivity)getActivity()).SkipContinue();
    }
}
