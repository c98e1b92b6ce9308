/*
 * Gson model of a survey with its questions, converted to the app's Survey by toSurvey, which
 * turns each question into a SurveyQuestion through WSSurveyQuestion.toQuestion.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.model.SurveyQuestion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WSSurvey {

    @SerializedName("id")
    public String id = null;
    @SerializedName("description")
    public String description = null;
    @SerializedName("visible")
    public Boolean visible = false;
    @SerializedName("questions")
    public List<WSSurveyQuestion> questions = new ArrayList<>();
    @SerializedName("name")
    public String name;

    public Survey toSurvey() {
        Survey survey = new Survey();
        survey.setId(this.id);
        // The survey description is taken from the JSON name, not from the description field.
        survey.setDescription(this.name);
        survey.setVisible(this.visible);
        ArrayList<SurveyQuestion> surveyQuestions = new ArrayList<>();
        // Questions keep their JSON order. An explicit null questions member would throw
        // NullPointerException here, while a missing one leaves the empty default list.
        for(WSSurveyQuestion wsSurveyQuestion: this.questions){
            surveyQuestions.add(wsSurveyQuestion.toQuestion());
        }
        survey.setQuestions(surveyQuestions);
        return survey;
    }

}
