/*
 * Builds one page of a survey form. It maps the page position to a visible question and renders
 * that question's answers as radio buttons, checkboxes, a short or six-line text field, or a date
 * label with a picker button. When the page is editable, each change is written into the
 * SurveyVisit object passed in. Shown values come from two places: the prefill list visitQuestions
 * when show is set, and the visit's own answers, which take over when editable. Only position
 * survives in saved state, so a recreated page reloads its other params from the activity's pager
 * before building its view. The helpers at the end all work on the first answer of the visit
 * question at the page position.
 */
package com.gardevan.leadretrieval.view.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.model.SurveyAnswer;
import com.gardevan.leadretrieval.model.SurveyQuestion;
import com.gardevan.leadretrieval.model.SurveyVisit;
import com.gardevan.leadretrieval.model.SurveyVisitAnswer;
import com.gardevan.leadretrieval.model.SurveyVisitQuestion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One page of a survey pager that shows a single visible question and its answer widgets.
 * Prefilled values are read from visitQuestions using the full question index, while edits are written to
 * surveyVisit using the page position.
 */
public class SurveyDetailFragment extends Fragment {
    /**
     * Page index counted among visible questions only. It is also the index into
     * surveyVisit.getQuestions() for every read and write, and it is the only field saved and
     * restored across recreation.
     */
    private int position = 0;
    String surveyName;
    /**
     * Multiplier for the extra left padding of radio buttons and checkboxes. A value of 0 leaves
     * only the rounding term, which adds 0 pixels.
     */
    private float scale;
    /**
     * When true, widgets are prefilled from visitQuestions. When false, radios and checkboxes
     * start unchecked and the text fields get a hint instead.
     */
    private boolean show;
    /**
     * Total page count, shown after the slash in the page counter.
     */
    int mCount;
    private List<SurveyVisitQuestion> visitQuestions = new ArrayList<SurveyVisitQuestion>();
    private Survey survey;
    /**
     * When false, every input widget and the date button is disabled and no listener is attached,
     * so nothing is written to surveyVisit.
     */
    private boolean editable = false;
    SurveyVisit surveyVisit = null;

    /**
     * No-argument constructor used by the framework when it recreates the page; position is then
     * restored in onCreate.
     */
    public SurveyDetailFragment() {
    }

    public SurveyDetailFragment(int position) {
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "position" matches the one written in onSaveInstanceState. On a first creation
        // the bundle is null and the constructor or setParams value stands.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }
    }

    /**
     * Must be called before the view is created, because onCreateView reads survey, visitQuestions and
     * surveyVisit without null checks; a page the framework recreates calls it there itself. The
     * position passed here replaces the one given to the constructor.
     */
    public void setParams(Survey survey, int position, int mCount, String surveyName, boolean show, List<SurveyVisitQuestion> visitQuestions, float scale, boolean editable,
                          SurveyVisit surveyVisit) {
        this.survey = survey;
        this.position = position;
        this.mCount = mCount;
        this.surveyName = surveyName;
        this.show = show;
        this.visitQuestions = visitQuestions;
        this.scale = scale;
        this.editable = editable;
        this.surveyVisit = surveyVisit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A page the framework recreated has no params yet; the activity's pager gives this
        // position's params again, the shared surveyVisit included.
        if (survey == null) {
            // Requires the activity layout to hold a view with id surveyDetail_pager that is a
            // ViewPager whose adapter is a FragmentPagerAdapter returning a SurveyDetailFragment
            // for this position. Otherwise one of the casts throws. The saved position is passed
            // on, so the page keeps its own index.
            SurveyDetailFragment page = (SurveyDetailFragment) ((FragmentPagerAdapter) ((ViewPager) getActivity().findViewById(R.id.surveyDetail_pager)).getAdapter()).getItem(position);
            setParams(page.survey, position, page.mCount, page.surveyName, page.show, page.visitQuestions, page.scale, page.editable, page.surveyVisit);
        }

        // Find the index of the question shown at this page position, counting only visible questions
        int visibleQuestion = 0;
        // Example with questions [visible, hidden, visible] and position 1. At i=0 the count
        // becomes 1 and 1<1 fails, so i becomes 1. At i=1 the count stays 1, so i becomes 2. At
        // i=2 the count becomes 2 and 1<2 stops the loop, so page 1 shows question 2.
        int i = 0;
        boolean searching = true;
        while (i < survey.getQuestions().size() && searching) {
            if (survey.getQuestions().get(i).isVisible()) {
                visibleQuestion++;
            }
            if (position < visibleQuestion) {
                searching = false;
            } else {
                i++;
            }
        }
        // The loop ran out before reaching the position, so i becomes the number of visible
        // questions. With [visible, hidden, hidden] and position 1, i becomes 1, which selects a
        // hidden question, so the visibility check below adds no answer widgets.
        if (searching) {
            i = visibleQuestion;
        }
        // From here on, i indexes survey questions and visitQuestions, while position indexes surveyVisit
        // questions.
        SurveyQuestion surveyQuestion = survey.getQuestions().get(i);
        View view = inflater.inflate(R.layout.fragment_surveydetail, container, false);
        TextView fragment_counter = (TextView) view.findViewById(R.id.fragment_counter);
        // Counter is one-based. For example, position 2 with mCount 10 shows "3/10".
        fragment_counter.setText((position + 1) + "/" + mCount);
        TextView fragment_surveyTextView_title = (TextView) view.findViewById(R.id.textViewTitleSurvey);
        fragment_surveyTextView_title.setText(surveyName);
        TextView fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_title.setText(surveyQuestion.getDescription());
        LinearLayout layoutAnswers = (LinearLayout) view.findViewById(R.id.layoutAnswers);
        // Normally true, since the search stops on a visible question. When it is false, only the
        // counter and titles appear and the answers container gets no tag.
        if (surveyQuestion.isVisible()) {
            // Types are matched exactly and case-sensitively. A type other than the five handled
            // here leaves the answers area empty, but the container is still tagged below.
            if ("simple".equals(surveyQuestion.getType())) {
                RadioGroup rg = new RadioGroup(getActivity().getApplicationContext());
                rg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                List<SurveyAnswer> answers = surveyQuestion.getAnswers();
                rg.clearCheck();
                for (int a = 0; a < answers.size(); a++) {
                    // Hidden answers get no widget at all. Each shown widget is tagged with its
                    // answer id, so its listener can tell which answer changed.
                    if (answers.get(a).isVisible()) {

                        RadioButton radio = (RadioButton) LayoutInflater.from(
                                getContext()).inflate(R.layout.radio, null);
                        radio.setText(answers.get(a).getDescription());
                        // When show is set, visitQuestions must be indexed like survey.getQuestions(), and
                        // its first answer must hold at least one value, since get(0) is read
                        // without a check.
                        if (show && visitQuestions.get(i).getAnswers().size() > 0) {
                            // Only the first value of the first prefill answer is compared, so at
                            // most one radio is checked from the prefill.
                            if (visitQuestions.get(i).getAnswers().get(0).getValues().get(0).equals(answers.get(a).getId())) {
                                radio.setChecked(true);
                            }
                        } else {
                            radio.setChecked(false);
                        }
                        // Left padding grows by 10 times scale, rounded to the nearest pixel: with
                        // scale 2.75, 27.5 + 0.5 gives 28 extra pixels.
                        radio.setPadding(radio.getPaddingLeft()
                                + 	(int) (10 * scale + 0.5f), radio.getPaddingTop(), radio.getPaddingRight(), radio.getPaddingBottom());
                        RadioGroup.LayoutParams rprms = (RadioGroup.LayoutParams) radio.getLayoutParams();
                        // The radio was inflated with a null root, so it usually has no layout
                        // params yet, and new group params are built here.
                        if (rprms == null)
                            rprms = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Margins are raw pixel values and are not multiplied by scale.
                        rprms.setMargins(15, 0, 15, 15);
                        radio.setLayoutParams(rprms);
                        radio.setEnabled(editable);
                        radio.setTextSize(19);
                        radio.setTextColor(getResources().getColor(R.color.black));
                        radio.setTag(answers.get(a).getId());
                        rg.addView(radio);
                        // When editing, the stored visit answer overrides the prefill from visitQuestions.
                        // The checked state is set before the listener is attached, so restoring
                        // it does not write the answer back.
                        if (editable) {
                            radio.setChecked(isCheckedValue(answers.get(a).getId()));
                            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    String value = (String) buttonView.getTag();
                                    // Only the newly selected radio saves. The radio losing its
                                    // check reports false and is ignored, so the visit ends up
                                    // holding just the selected answer id.
                                    if (isChecked) {
                                        saveTextValue(value);
                                    }
                                }
                            });
                        }
                    }
                }
                layoutAnswers.addView(rg);
            } else {
                if ("multiple".equals(surveyQuestion.getType())) {
                    LinearLayout ll = new LinearLayout(getActivity().getApplicationContext());
                    ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ll.setOrientation(LinearLayout.VERTICAL);
                    List<SurveyAnswer> answers = surveyQuestion.getAnswers();
                    CheckBox cb;
                    for (int a = 0; a < answers.size(); a++) {
                        if (answers.get(a).isVisible()) {
                            cb = (CheckBox) LayoutInflater.from(
                                    getContext()).inflate(R.layout.checkbox, null);
                            cb.setText(answers.get(a).getDescription());
                            cb.setTextSize(12);
                            cb.setTextColor(getResources().getColor(R.color.black));
                            cb.setChecked(false);
                            // Every value of the first prefill answer is checked against this
                            // answer's id. For example, values ["a3","a7"] check the boxes tagged
                            // a3 and a7.
                            if (show && visitQuestions.get(i).getAnswers().size() > 0) {
                            	int valueCount = visitQuestions.get(i).getAnswers().get(0).getValues().size();
                            	for(int b=0;b<valueCount;b++) {
                            		if (visitQuestions.get(i).getAnswers().get(0).getValues().get(b).equals(answers.get(a).getId())) {
		                            	cb.setChecked(true);
		                            }
                            	}
                            }
                            cb.setTag(answers.get(a).getId());


                            cb.setPadding(cb.getPaddingLeft()
                                        + (int) (10 * scale + 0.5f), cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());

                            LinearLayout.LayoutParams cprms = (LinearLayout.LayoutParams) cb.getLayoutParams();
                            if (cprms == null)
                                cprms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            cprms.setMargins(15, 0, 15, 15);
                            cb.setLayoutParams(cprms);
                            cb.setEnabled(editable);
                            cb.setTextSize(19);
                            if (editable) {
                                // Like the radio case, the visit's stored values replace the
                                // prefill, and the state is restored before the listener is
                                // attached, so restoring it writes nothing back.
                                cb.setChecked(isCheckedValue(answers.get(a).getId()));
                            	cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView,
                                            boolean isChecked) {
                                        String value = (String) buttonView.getTag();
                                        // Reads the position field when the click happens, so the
                                        // answer goes to whatever question index the page holds at
                                        // that moment.
                                        List<SurveyVisitAnswer> answers = surveyVisit.getQuestions().get(position).getAnswers();
                                        if (isChecked) {
                                            // A null list is replaced by a new one and stored with
                                            // setAnswers below. The checked id is handed to
                                            // setValue on the first answer, which is created when
                                            // the list is empty.
                                            if (answers == null)
                                                answers = new ArrayList<SurveyVisitAnswer>();
                                            if (answers.isEmpty()) {
                                                SurveyVisitAnswer answer = new SurveyVisitAnswer();
                                                answer.setValue(value);
                                                answers.add(answer);
                                            } else {
                                                SurveyVisitAnswer answer = answers.get(0);
                                                answer.setValue(value);
                                                answers.set(0, answer);
                                            }
                                            surveyVisit.getQuestions().get(position).setAnswers(answers);
                                        } else {
                                            // Unchecking removes only the first entry equal to the
                                            // unchecked id from the first answer's values. It does
                                            // nothing when there is no answer list, no first
                                            // answer or no values list.
                                            if (answers != null) {
                                                if (!answers.isEmpty()) {
                                                    SurveyVisitAnswer answer = answers.get(0);
                                                    List<String> values = answer
                                                            .getValues();
                                                    if (values != null) {
                                                        for (int i = 0; i < values.size(); i++) {
                                                            if (value
                                                                    .equals(values.get(i))) {
                                                                values.remove(i);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    // The same answer object is set back in place. The
                                                    // removal already changed its values list, so
                                                    // setAnswers is not needed on this path.
                                                    answers.set(0, answer);
                                                }
                                            }
                                        }
                                    }
                            }	);
                            }
                            ll.addView(cb);
                        }
                    }
                    layoutAnswers.addView(ll);
                } else {
                    if ("smalltext".equals(surveyQuestion.getType())) {
                        // One-line field. Its hint appears only when prefill is off or the prefill
                        // question has no answers.
                        EditText text = new EditText(getActivity().getApplicationContext());
                        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        text.setTextColor(getResources().getColor(R.color.black));
                        text.setEnabled(editable);
                        text.setBackgroundResource(R.drawable.background_with_border);
                        // A stored empty string is skipped, so the field stays blank instead of
                        // showing it. The hint is set only when there is nothing to show from
                        // visitQuestions.
                        if (show && visitQuestions.get(i).getAnswers().size() > 0) {
                            if (!visitQuestions.get(i).getAnswers().get(0).getValues().get(0)
                                    .equals("")) {
                                text.setText(visitQuestions.get(i).getAnswers().get(0).getValues()
                                        .get(0));
                            }
                        } else {
                            text.setHint(getResources().getString(R.string.surveyDetail_info_text));
                        }
                        if (editable) {
                            // This replaces any prefill from visitQuestions with the visit's own value, or
                            // "" if there is none. It is set before the watcher is attached, so it
                            // is not saved again.
                            text.setText(getWrittenValue());
                            text.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Saves after every edit, replacing the whole stored answer
                                    // list with a single answer. Clearing the field stores an
                                    // empty string.
                                    saveTextValue(s.toString());
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s,
                                                              int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start,
                                                          int before, int count) {
                                }
                            });

                        }
                        layoutAnswers.addView(text);
                    } else {
                        if ("longtext".equals(surveyQuestion.getType())) {
                            EditText text = new EditText(getActivity().getApplicationContext());
                            // Fills the remaining height with six visible lines, and text starts
                            // at the top instead of the vertical center.
                            text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            text.setGravity(Gravity.TOP);
                            text.setBackgroundResource(R.drawable.background_with_border);
                            text.setTextColor(getResources().getColor(R.color.black));
                            text.setLines(6);
                            text.setEnabled(editable);
                            if (show && visitQuestions.get(i).getAnswers().size() > 0) {
                                if (!visitQuestions.get(i).getAnswers().get(0).getValues().get(0)
                                        .equals("")) {
                                    text.setText(visitQuestions.get(i).getAnswers().get(0).getValues()
                                            .get(0));
                                }
                            } else {
                                text.setHint(getResources().getString(R.string.surveyDetail_info_text));
                            }
                            if (editable) {
                                text.setText(getWrittenValue());
                                text.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        saveTextValue(s.toString());
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s,
                                                                  int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s,
                                                              int start, int before, int count) {
                                    }
                                });

                            }
                            layoutAnswers.addView(text);
                        } else {
                            if ("date".equals(surveyQuestion.getType())) {
                                LinearLayout layoutSurveyDetailDate = new LinearLayout(getActivity().getApplicationContext());
                                layoutSurveyDetailDate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                layoutSurveyDetailDate.setOrientation(LinearLayout.VERTICAL);
                                layoutSurveyDetailDate.setGravity(Gravity.CENTER_HORIZONTAL);

                                // Final so that the date listener and the watcher can refer to it.
                                // It stays blank when there is no prefill and no stored value,
                                // since dates get no hint.
                                final TextView dateText = new TextView(getActivity().getApplicationContext());
                                dateText.setPadding(10, 10, 10, 10);
                                dateText.setTextSize(20);
                                dateText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                                dateText.setTextColor(getResources().getColor(R.color.black));
                                if (show && visitQuestions.get(i).getAnswers().size() > 0) {
                                    if (!visitQuestions.get(i).getAnswers().get(0).getValues()
                                            .get(0).equals("")) {
                                        dateText.setText(visitQuestions.get(i).getAnswers().get(0).getValues()
                                                .get(0));
                                    }
                                }
                                if (editable) {
                                    dateText.setText(getWrittenValue());
                                    // Picking a date changes this label's text, which fires the
                                    // watcher. That is the path by which a chosen date reaches the
                                    // visit; the button itself saves nothing.
                                    dateText.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void afterTextChanged(Editable s) {
                                            saveTextValue(s.toString());
                                        }

                                        @Override
                                        public void beforeTextChanged(
                                                CharSequence s, int start, int count,
                                                int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s,
                                                                  int start, int before, int count) {
                                        }
                                    });
                                }

                                Button buttonChange = (Button) LayoutInflater.from(
                                        getContext()).inflate(R.layout.button, null);
                                buttonChange.setText(getResources().getString(R.string.surveyDetail_date_button));
                                buttonChange.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                                // The listener writes its formatted result straight into dateText.
                                buttonChange.setOnClickListener(new DateClickListener(dateText));
                                buttonChange.setPadding(50, 10, 50, 10);
                                // Disabled when not editable, so the label's date cannot be
                                // changed through the picker.
                                buttonChange.setEnabled(editable);

                                layoutSurveyDetailDate.addView(dateText);
                                layoutSurveyDetailDate.addView(buttonChange);
                                layoutAnswers.addView(layoutSurveyDetailDate);
                            }
                        }
                    }
                }
            }
            // Tags the answers container with the full question index as a string, for example
            // "2", not with the page position.
            layoutAnswers.setTag(i + "");

        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only position is stored. Everything else is loaded again through the pager in
        // onCreateView.
        outState.putInt("position", position);
    }

    /**
     * Inner class, so it can call getActivity() to open the picker dialog. Each instance writes
     * into the one label passed to its constructor.
     */
    class DateClickListener implements View.OnClickListener {
        /**
         * Field initializer built before the constructor runs. It reads text only when a date is
         * set, and by then the constructor has assigned it.
         */
        private DatePickerDialog.OnDateSetListener mDateSetListener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Formats as two-digit day, two-digit month and year, separated by
                        // slashes. Month index 8 becomes "09" and index 9 becomes "10", because
                        // the picker's months count from 0 and the pad is added below index 9.
                        text.setText((dayOfMonth < 10 ? "0" : "") + dayOfMonth + "/" + (monthOfYear < 9 ? "0" : "") + (monthOfYear + 1) + "/" + year);
                    }
                };
        private TextView text;

        public DateClickListener(TextView text) {
            this.text = text;
        }


        @Override
        public void onClick(View v) {
            // The dialog always opens on the current date in the default time zone, not on the
            // date the label already shows.
            final Calendar CALENDAR = Calendar.getInstance();
            new DatePickerDialog(getActivity(),
                    mDateSetListener,
                    CALENDAR.get(Calendar.YEAR),
                    CALENDAR.get(Calendar.MONTH),
                    CALENDAR.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Builds a new one-element list holding a single answer made from the value and stores it on
     * the visit question at position. Any earlier answers there are dropped.
     */
    private void saveTextValue(String value) {
        List<SurveyVisitAnswer> answers = surveyVisit.getQuestions().get(position).getAnswers();
        answers = new ArrayList<SurveyVisitAnswer>();
        SurveyVisitAnswer answer = new SurveyVisitAnswer();
        answer.setValue(value);
        answers.add(0, answer);
        surveyVisit.getQuestions().get(position).setAnswers(answers);
    }

    /**
     * True when value equals any entry in the values of the first stored answer. A missing or
     * empty answer or values list gives false, so nothing starts checked.
     */
    private boolean isCheckedValue(String value) {
        List<SurveyVisitAnswer> answers = surveyVisit.getQuestions().get(position).getAnswers();
        if (answers != null && !answers.isEmpty()) {
            List<String> av = answers.get(0).getValues();
            if (av != null && !av.isEmpty()) {
                for (int i = 0; i < av.size(); i++) {
                    if (value.equals(av.get(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first value of the first stored answer, or an empty string when there is none.
     * Text fields and the date label show this when editable.
     */
    private String getWrittenValue() {
        List<SurveyVisitAnswer> answers = surveyVisit.getQuestions().get(position).getAnswers();
        if (answers != null && !answers.isEmpty()) {
            List<String> av = answers.get(0).getValues();
            if (av != null && !av.isEmpty()) {
                return av.get(0);
            }
        }
        return "";
    }

}
