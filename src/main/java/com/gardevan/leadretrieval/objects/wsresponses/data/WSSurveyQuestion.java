/*
 * Gson model of one survey question with its type, flags and answer options. toQuestion builds the
 * app's SurveyQuestion and converts each answer through WSSurveyAnswer.toAnswer.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.QuestionType;
import com.gardevan.leadretrieval.model.SurveyAnswer;
import com.gardevan.leadretrieval.model.SurveyQuestion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WSSurveyQuestion {

    @SerializedName("id")
    public String id = null;
    /**
     * These boxed Booleans default to false when the member is absent, but an explicit JSON null
     * arrives as null.
     */
    @SerializedName("mandatory")
    public Boolean mandatory = false;
    @SerializedName("visible")
    public Boolean visible = false;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("questionType")
    public QuestionType questionType;
    @SerializedName("answers")
    public List<WSSurveyAnswer> answers = new ArrayList<>();

    public SurveyQuestion toQuestion() {
        SurveyQuestion question = new SurveyQuestion();
        question.setId(this.id);
        question.setMandatory(this.mandatory);
        question.setVisible(this.visible);
        // As with the survey, the question text comes from the JSON name, not from its description
        // member.
        question.setDescription(this.name);
        question.setType(this.questionType);
        ArrayList<SurveyAnswer> surveyAnswers = new ArrayList<>();
        // Answers are converted in the order received; a JSON null answers list would throw
        // NullPointerException here.
        for(WSSurveyAnswer wsSurveyAnswer: this.answers){
            surveyAnswers.add(wsSurveyAnswer.toAnswer());
        }
        question.setAnswers(surveyAnswers);
        return question;
    }

}
