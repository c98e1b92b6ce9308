/*
 * Converts a survey visit from the app's model into the shape exchanged with the web service,
 * whose fields Gson maps to the JSON keys surveyId, answers and visitId. createFromSurveyVisit
 * walks the visit's questions, looks each one up in the given Survey to learn its type, and turns
 * every answer value into its own WSSurveyVisitAnswer. The result has a survey id and an answers
 * list but no visitId.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.model.SurveyQuestion;
import com.gardevan.leadretrieval.model.SurveyVisit;
import com.gardevan.leadretrieval.model.SurveyVisitAnswer;
import com.gardevan.leadretrieval.model.SurveyVisitQuestion;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WSSurveyVisit implements Serializable {
	@SerializedName("surveyId")
	private String surveyId;

	@SerializedName("answers")
	private List<WSSurveyVisitAnswer> answers;

	@SerializedName("visitId")
	private String visitId;

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public List<WSSurveyVisitAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(List<WSSurveyVisitAnswer> answers) {
		this.answers = answers;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	/**
	 * Flattens the visit into one answer entry per value. The survey supplies each question's
	 * type, matched by question id; a question the survey no longer has is skipped.
	 */
	public static WSSurveyVisit createFromSurveyVisit(SurveyVisit visit, Survey survey) {
		WSSurveyVisit r = new WSSurveyVisit();
		// Only the survey id and answers are filled in here; visitId stays null unless a caller
		// sets it afterwards.
		r.setSurveyId(visit.getSurveyID());
		List<WSSurveyVisitAnswer> answers = new ArrayList<>();
		if(visit.getQuestions()!=null) {
			for (SurveyVisitQuestion question : visit.getQuestions()) {
				SurveyQuestion surveyQuestion = null;
				// A survey with no question list leaves surveyQuestion null for every visit
				// question, so the result then has an empty answers list.
				if(survey.getQuestions()!=null) {
					for (SurveyQuestion question1 : survey.getQuestions()) {
						// The lookup calls equals on the survey question's id, so each survey
						// question needs a non-null id; the first match wins.
						if (question1.getId().equals(question.getId())) {
							surveyQuestion = question1;
							break;
						}
					}
				}
				if(surveyQuestion==null)continue;
				if(question.getAnswers()!=null) {
					for(SurveyVisitAnswer answer: question.getAnswers()) {
						if(answer.getValues()!=null) {
							// Example: a question with answers whose values are ["a","b"] and
							// ["c"] yields three entries, all with the same questionId.
							for (String value : answer.getValues()) {
								WSSurveyVisitAnswer answer1 = new WSSurveyVisitAnswer();
								answer1.setQuestionId(question.getId());
								// Selection questions store the value as an answer id and text
								// questions as answer text; a question of any other type still
								// adds an entry, holding only its questionId.
								if(surveyQuestion.isTypeSelection())answer1.setAnswerId(value);
								else if(surveyQuestion.isTypeText())answer1.setAnswerText(value);
								answers.add(answer1);
							}
						}
					}
				}
			}
		}
		r.setAnswers(answers);
		return r;
	}
}
