/*
 * Reads a list of attendee visits that carry survey answers and converts them into app Visit
 * objects. convertToVisits calls toVisit on each item, toVisit formats the date and asks the
 * nested survey for a SurveyVisit, and each nested question converts its answers through
 * toSurveyVisitAnswer. The private nested classes mirror the response's survey, question and
 * answer structure.
 */
package com.gardevan.leadretrieval.objects.wsresponses.data;

import com.gardevan.leadretrieval.model.SurveyVisit;
import com.gardevan.leadretrieval.model.SurveyVisitAnswer;
import com.gardevan.leadretrieval.model.SurveyVisitQuestion;
import com.gardevan.leadretrieval.model.Visit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WSVisitSurveyAttendeeResponse {
	private String attendeeId;
	private Long visitDate;
	private String scanner;
	private SurveyVisitAR survey;

	/**
	 * visitDate is read as milliseconds since the epoch, because Date.setTime expects that. It is
	 * formatted in the device's default time zone with two spaces between date and time: 0 in UTC
	 * gives "01/01/1970  00:00". A null visitDate gives an empty string.
	 */
	public String getDate(){
		String date="";
		if (visitDate!=null){
			Date visitDate2 = new Date();
			visitDate2.setTime(visitDate);
			date= new SimpleDateFormat("dd/MM/yyyy  HH:mm").format(visitDate2);
		}
		return date;
	}

	private Visit toVisit(){
		Visit v = new Visit();
		v.setScanner(scanner);
		v.setUsername(attendeeId);
		v.setDate(getDate());
		// survey must be present in the response, since its toSurveyVisit method is called
		// directly.
		v.setSurvey(survey.toSurveyVisit());
		return v;
	}

	/**
	 * Every answer entry of a question is collapsed into one SurveyVisitAnswer whose values keep
	 * their order, so [{value:"a"},{value:"b"}] gives a single answer with values ["a","b"]. A
	 * null list still gives one answer, with its values left unset.
	 */
	private static List<SurveyVisitAnswer> toSurveyVisitAnswer(List<SurveyVisitAnswerAR> answersAR ){
		List<SurveyVisitAnswer> a = new ArrayList<>();
		SurveyVisitAnswer ans = new SurveyVisitAnswer();
		if (answersAR!=null){
			List<String> values = new ArrayList<>();
			for (SurveyVisitAnswerAR surveyVisitAnswerAR : answersAR) {
				values.add(surveyVisitAnswerAR.value);
			}
			ans.setValues(values);
		}
		a.add(ans);
		return a;
	}

	private class SurveyVisitAnswerAR{
		private String value;
	}
	private class SurveyVisitQuestionAR{
		private String id;
		private List<SurveyVisitAnswerAR> answers;
		private SurveyVisitQuestion toSurveyVisitQuestion(){
			SurveyVisitQuestion v = new SurveyVisitQuestion();
			v.setId(id);
			v.setAnswers(WSVisitSurveyAttendeeResponse.toSurveyVisitAnswer(answers));
			return v;
		}
	}
	private class SurveyVisitAR{
		private String surveyId;
		private String description;
		private List<SurveyVisitQuestionAR> questions;
		private SurveyVisit toSurveyVisit(){
			SurveyVisit s = new SurveyVisit();
			s.setDescription(description);
			s.setSurveyID(surveyId);
			// The questions list is always non-null, even when the response has no questions.
			s.setQuestions(new ArrayList<>());
			if (questions!=null) {
				for (SurveyVisitQuestionAR surveyVisitQuestionAR : questions) {
					s.getQuestions().add(surveyVisitQuestionAR.toSurveyVisitQuestion());
				}
			}
			return s;
		}
	}

	public static List<Visit> convertToVisits(List<WSVisitSurveyAttendeeResponse> visits) {
		// A null input gives null, not an empty list, so callers must check for it.
		if(visits==null)return null;
		List<Visit> r = new ArrayList<>();
		for (WSVisitSurveyAttendeeResponse visit : visits) {
			r.add(visit.toVisit());
		}
		return r;
	}
}
