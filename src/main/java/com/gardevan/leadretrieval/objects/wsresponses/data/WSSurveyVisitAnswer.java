package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer entry of WSSurveyVisit: answerId for selection questions, answerText for text and
 * date questions. Unset keys are left out of the JSON.
 */
public class WSSurveyVisitAnswer implements Serializable {
	@SerializedName("questionId")
	private String questionId;

	@SerializedName("answerId")
	private String answerId;

	@SerializedName("answerText")
	private String answerText;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}
}
