package com.gardevan.leadretrieval.view.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.TutorialActivity;

import java.util.Date;

/**
 * First tutorial page. It shows either the QR or the default barcode image and text.
 */
public
class Tutorial1Fragment extends Fragment {

    @BindView(R.id.SkipButton)
    Button SkipButton;

    public Tutorial1Fragment() {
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
        View view = inflater.inflate(R.layout.fragment_tutorial1, container, false);
        // Display main image
        ImageView mainImage = (ImageView) view.findViewById(R.id.mainImage);
        TextView mainText = (TextView) view.findViewById(R.id.mainText);
        boolean isQR = false;
        // If event selected has info about the type of barcode,
        // show QR image
        boolean eventInfoLoaded = false;
        // When an event is selected, its own barcode type decides.
        if(DataSingleton.getEventSelected() != null)
        {
            // Check if event barcode is qr or not
            isQR = DataSingleton.getEventSelected().isQRBarcodeEvent();
            eventInfoLoaded = true;
        }
        // If barcode info is not yet loaded, guess the type based on
        // the current date
        if(!eventInfoLoaded)
        {
            // "MM" and "dd" give two-digit text such as "03", which parses to 3.
            int month = Integer.parseInt((String) DateFormat.format("MM", new Date()));
            int day = Integer.parseInt((String) DateFormat.format("dd", new Date()));

            // QR barcode is assumed, except from February to March 3rd,
            // when the linear barcode is shown
            isQR = month < 2 || (month == 3 && day > 3) || month >= 4;
        }
        // Only the QR case changes the views; otherwise the layout's own image and text remain.
        if(isQR)
        {
            mainImage.setImageResource(R.drawable.tutorial_qr);
            mainText.setText(R.string.textTutorial1_qr);
        }

        // SkipButton is set only from this point on.
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.SkipButton)
    public void SkipButton_click(View view) {
        ((TutorialActivity)getActivity()).SkipContinue();
    }
}
