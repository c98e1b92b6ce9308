/*
 * Tests lead surveys, documents and email end to end by clicking through the app, then checking
 * what the stub server's Store recorded. Most tests log in as badge B301, capture an attendee by
 * typed badge number and work from its short card. answers flattens a visit's survey-501 answers
 * into sorted strings, so assertions do not depend on send order. Host.run advances the app's
 * loopers between clicks, and Steps.until polls for asynchronous results. One test stops the
 * server and starts a new one, so later tests still have a server.
 */
package com.gardevan.leadretrieval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.model.Survey;
import com.gardevan.leadretrieval.model.SurveyQuestion;
import com.gardevan.leadretrieval.model.TempSurvey;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.view.activity.ContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.DocumentsActivity;
import com.gardevan.leadretrieval.view.activity.MainMenuActivity;
import com.gardevan.leadretrieval.view.activity.SendEmailActivity;
import com.gardevan.leadretrieval.view.activity.ShortContactDetailActivity;
import com.gardevan.leadretrieval.view.activity.SurveyDetailActivity;
import com.gardevan.leadretrieval.view.activity.SurveyListActivity;
import com.valrivia.leadretrieval.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class SurveyDocsMailTest {

    @Test
    public void surveyForLeadChecksMandatoryIsSentAndOpensReadOnly() {
        ShortContactDetailActivity card = captureLead("R5001");
        // Parsed to long so it can be compared with the visitId of the server's survey records.
        long visitId = Long.parseLong(card.myContact.getVisitId());
        SurveyDetailActivity survey = openSurvey(card);

        // Accepting with no answers is refused: the toast fills {0} with the first mandatory
        // question's text, and the server gets no answers.
        survey.findViewById(R.id.bttn_accept).performClick();
        Host.run(300);
        assertEquals(survey.getString(R.string.surveyDetail_mandatory_question).replace("{0}", "Interest level"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(answers(visitId).isEmpty());
        // So is a mandatory question without text, rather than the survey being sent.
        SurveyQuestion interest = DataSingleton.getSurveys().stream().filter(s -> s.getId().equals("501")).findFirst().get().getQuestions().get(0);
        interest.setDescription(null);
        survey.findViewById(R.id.bttn_accept).performClick();
        Host.run(300);
        assertEquals(survey.getString(R.string.surveyDetail_mandatory_question).replace("{0}", ""), ShadowToast.getTextOfLatestToast());
        // Checks every survey record for this visit, not only survey 501; the description is then
        // restored for the pages that follow.
        assertTrue(Host.server.surveys().stream().noneMatch(s -> s.visitId == visitId));
        interest.setDescription("Interest level");

        // Each page of the pager is found by its position as a string tag, "0" to "4".
        ViewPager pager = survey.findViewById(R.id.surveyDetail_pager);
        Steps.click(pager.findViewWithTag("0"), "High");
        next(survey);
        Steps.click(pager.findViewWithTag("1"), "Robots");
        Steps.click(pager.findViewWithTag("1"), "Sensors");
        next(survey);
        ((EditText) ((ViewGroup) pager.findViewWithTag("2")).getChildAt(0)).setText("50k EUR");
        next(survey);
        ((EditText) ((ViewGroup) pager.findViewWithTag("3")).getChildAt(0)).setText("Two welding cells");
        next(survey);
        // The page header reads position/total, then the question text.
        assertTrue(Host.screen().contains("5/5 | Follow-up date"));
        Steps.click(pager.findViewWithTag("4"), "Change date");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the month argument is one below the month number
        // that appears in the recorded answer.
        picker.updateDate(2026, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(200);
        survey.findViewById(R.id.bttn_accept).performClick();

        card = Host.runUntil(ShortContactDetailActivity.class);
        assertEquals(View.VISIBLE, card.findViewById(R.id.status_survey).getVisibility());
        // Choice questions record answer ids, and the multi-select question records one entry per
        // checked option; text and date questions record their text.
        assertEquals("[511:5111, 512:5121, 512:5122, 513:50k EUR, 514:Two welding cells, 515:15/06/2026]",
                answers(visitId).toString());

        card.findViewById(R.id.btn_view_contact_details).performClick();
        ContactDetailActivity detail = Host.runUntil(ContactDetailActivity.class);
        ((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTabByTag("qualification");
        // The qualification tab fills in after the tab switch, so the test waits until the survey
        // entry exists before clicking it.
        Steps.until(() -> detail.findViewById(R.id.lay_demographics_entry_personal) != null);
        detail.findViewById(R.id.lay_demographics_entry_personal).performClick();
        survey = Host.runUntil(SurveyDetailActivity.class);
        // Opened from the contact details, the survey is read-only: there is no accept button, and
        // the saved choice is checked but disabled.
        assertEquals(View.GONE, survey.findViewById(R.id.bttn_accept).getVisibility());
        CompoundButton high = (CompoundButton) Steps.find(survey.findViewById(R.id.surveyDetail_pager), "High");
        assertTrue(high.isChecked());
        assertFalse(high.isEnabled());
    }

    @Test
    public void surveyAnsweredAfterRotationIsSent() {
        ShortContactDetailActivity card = captureLead("R5003");
        long visitId = Long.parseLong(card.myContact.getVisitId());
        openSurvey(card);
        // recreate returns the new activity instance after the configuration change; answering on
        // the old reference would not test the restored screen.
        SurveyDetailActivity survey = (SurveyDetailActivity) Host.recreate();
        Host.run(200);
        Steps.click(survey.findViewById(R.id.surveyDetail_pager).findViewWithTag("0"), "Medium");
        survey.findViewById(R.id.bttn_accept).performClick();
        Host.runUntil(ShortContactDetailActivity.class);
        assertEquals("[511:5112]", answers(visitId).toString());
    }

    @Test
    public void storedVisitInAnotherOrderIsSentUnderItsOwnQuestions() {
        ShortContactDetailActivity card = captureLead("R5001");
        long visitId = Long.parseLong(card.myContact.getVisitId());
        // Two of the survey's five questions, the second one first.
        String stored = "{\"surveyId\":\"501\",\"questions\":[{\"id\":\"512\",\"answers\":[{\"values\":[\"5122\"]}]},"
                + "{\"id\":\"511\",\"answers\":[{\"values\":[\"5113\"]}]}]}";
        // The extras mirror those used when the survey is opened from the card, with editable set
        // and a stored visit whose questions appear in reverse order.
        Activity survey = Host.start(new Intent(Host.app(), SurveyDetailActivity.class).putExtra("editable", true)
                .putExtra("idSurvey", "501").putExtra("SURVEY_VISIT", stored).putExtra("FROM", ShortContactDetailActivity.class.toString())
                .putExtra("contactId", card.myContact.getId()).putExtra("contactIdLocator", card.myContact.getIdLocator())
                .putExtra("contactVisitId", card.myContact.getVisitId()));
        survey.findViewById(R.id.bttn_accept).performClick();
        Steps.until(() -> !answers(visitId).isEmpty());
        // Each stored answer goes out under its own question id, not under the question at the
        // same position in the survey.
        assertEquals("[511:5113, 512:5122]", answers(visitId).toString());
    }

    @Test
    public void surveyPreviewedFromTheListBecomesTheLeadsSurvey() {
        Steps.login("ACME-NFC", "B301");
        Host.current().findViewById(R.id.option_surveys).performClick();
        SurveyListActivity list = Host.runUntil(SurveyListActivity.class);
        ((Spinner) list.findViewById(R.id.spinner_surveys)).setSelection(1);
        Host.run(300);
        list.findViewById(R.id.bttn_surveyList_showSurvey).performClick();
        SurveyDetailActivity preview = Host.runUntil(SurveyDetailActivity.class);
        assertTrue(Host.screen().contains("1/2 | Send a quote"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Accepting the preview returns to the main menu, and the previewed survey is the one
        // opened for the next lead.
        preview.findViewById(R.id.bttn_accept).performClick();
        Host.runUntil(MainMenuActivity.class);

        openSurvey(Steps.capture("R5003"));
        assertTrue(Host.screen().contains("1/2 | Send a quote"));
    }

    @Test
    public void surveyChangedWhileFilledIsReportedOrSentWithTheQuestionsItKeeps() {
        ShortContactDetailActivity card = captureLead("R5001");
        long visitId = Long.parseLong(card.myContact.getVisitId());
        SurveyDetailActivity survey = openSurvey(card);
        ViewPager pager = survey.findViewById(R.id.surveyDetail_pager);
        Steps.click(pager.findViewWithTag("0"), "High");
        next(survey);
        Steps.click(pager.findViewWithTag("1"), "Robots");
        // Meanwhile the scanner data is refreshed: first without the survey, then with it edited,
        // its first question gone.
        List<Survey> edited = new Gson().fromJson(new Gson().toJson(DataSingleton.getSurveys()), new TypeToken<List<Survey>>() { }.getType());
        // With no surveys loaded, accepting fails with the save-error toast, and the latest dialog
        // is no longer showing.
        DataSingleton.setSurveys(new ArrayList<>());
        survey.findViewById(R.id.bttn_accept).performClick();
        Host.run(300);
        assertEquals(survey.getString(R.string.survey_saveError), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Question 511 is removed from the edited survey, so only the Robots answer to question
        // 512 is sent and the High answer is dropped.
        edited.stream().filter(s -> s.getId().equals("501")).findFirst().get().getQuestions().removeIf(q -> q.getId().equals("511"));
        DataSingleton.setSurveys(edited);
        survey.findViewById(R.id.bttn_accept).performClick();
        Host.runUntil(ShortContactDetailActivity.class);
        assertEquals("[512:5121]", answers(visitId).toString());
    }

    @Test
    public void surveyFilledOfflineIsKeptUnsynced() {
        ShortContactDetailActivity card = captureLead("R5002");
        long visitId = Long.parseLong(card.myContact.getVisitId());
        SurveyDetailActivity survey = openSurvey(card);
        Steps.click(survey.findViewById(R.id.surveyDetail_pager).findViewWithTag("0"), "Low");
        // Stopped after answering, so only the send fails; finally brings a server back even when
        // navigation throws.
        Host.server.stop();
        try {
            survey.findViewById(R.id.bttn_accept).performClick();
            card = Host.runUntil(ShortContactDetailActivity.class);
        } finally {
            // The server comes back, empty, on a new port for the tests that follow.
            Host.server = null;
            Host.startServer();
        }
        // The failed send shows the offline toast and keeps exactly one temp survey row, keyed by
        // the attendee id, holding the chosen answer and the visit id.
        assertEquals(card.getString(R.string.survey_save_offline), ShadowToast.getTextOfLatestToast());
        List<TempSurvey> unsynced = LeadRetrievalController.getInstance(Host.app()).getDbManager().getTempSurveyList();
        assertEquals(1, unsynced.size());
        assertEquals("LRN26ATTND0000000000005002", unsynced.get(0).getId());
        assertTrue(unsynced.get(0).getData().contains("\"answerId\":\"5113\"}],\"visitId\":\"" + visitId + "\""));
    }

    @Test
    public void documentsAreListedSentAndPreviewed() throws IOException {
        Steps.login("ACME-NFC", "B301");
        Host.current().findViewById(R.id.option_documents).performClick();
        DocumentsActivity docs = Host.runUntil(DocumentsActivity.class);
        ListView list = docs.findViewById(R.id.document_list);
        // The list fills in asynchronously; both document rows must exist before they are clicked.
        Steps.until(() -> list.getChildCount() == 2);
        assertTrue(Host.screen().contains("Price list | Preview | Product page | Preview"));
        // Clicking both rows selects both documents, which later appear as ids 701 and 702 in the
        // sent mail.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        docs.findViewById(R.id.send).performClick();
        docs.getFragmentManager().executePendingTransactions();
        DialogFragment emails = (DialogFragment) docs.getFragmentManager().findFragmentByTag("tagAlerta");
        ((EditText) emails.getDialog().findViewById(R.id.txt_emails)).setText("a@client.example; b@client.example");
        // The outbox size before sending is taken so that get(before) is this test's mail,
        // whatever earlier tests sent.
        int before = Host.server.outbox().size();
        emails.getDialog().findViewById(R.id.btn_send).performClick();
        Steps.until(() -> Host.server.outbox().size() > before);
        Store.Mail mail = Host.server.outbox().get(before);
        assertEquals("documents a@client.example;b@client.example [701, 702]", mail.kind + " " + mail.destination + " " + mail.documentIds);

        // The PDF document opens as an ACTION_VIEW intent through the FileProvider; Host.external
        // collects intents aimed outside the app.
        list.getChildAt(0).findViewById(R.id.btn_preview).performClick();
        Steps.until(() -> Host.external.size() == 1);
        Intent file = Host.external.get(0);
        assertEquals(Intent.ACTION_VIEW + " application/pdf com.valrivia.leadretrieval.fileprovider",
                file.getAction() + " " + file.getType() + " " + file.getData().getAuthority());
        // The URI path after "/external/" is relative to external storage, where the downloaded
        // file must start with the PDF header.
        String path = file.getData().getPath().substring("/external/".length());
        assertTrue(Files.readString(new File(Environment.getExternalStorageDirectory(), path).toPath()).startsWith("%PDF-1.4"));
        list.getChildAt(1).findViewById(R.id.btn_preview).performClick();
        Steps.until(() -> Host.external.size() == 2);
        // The second document is a web page and is opened by its URL.
        assertEquals("https://acme.example/products", Host.external.get(1).getDataString());

        // The address dialog comes back after a rotation.
        docs.findViewById(R.id.send).performClick();
        // Pending transactions run first so the dialog fragment exists before recreate; the new
        // activity's fragment manager brings it back showing.
        docs.getFragmentManager().executePendingTransactions();
        docs = (DocumentsActivity) Host.recreate();
        assertTrue(((DialogFragment) docs.getFragmentManager().findFragmentByTag("tagAlerta")).getDialog().isShowing());
    }

    @Test
    public void emailToLeadRefusesEmptyFieldsAndIsSent() {
        captureLead("R5001").findViewById(R.id.btn_send_email).performClick();
        Host.runUntil(SendEmailActivity.class);
        // After a rotation the screen still shows the lead it writes to.
        SendEmailActivity mail = (SendEmailActivity) Host.recreate();
        assertEquals("Nordic Foods", ((TextView) mail.findViewById(R.id.lbl_contactList_companyName)).getText().toString());
        EditText destination = mail.findViewById(R.id.txtDestination);
        EditText content = mail.findViewById(R.id.txt_content);
        int before = Host.server.outbox().size();

        // A whitespace-only field counts as empty: a blank destination gives email_wrong, and
        // blank content gives email_content_wrong.
        destination.setText(" ");
        content.setText("Thanks for visiting our stand.");
        mail.findViewById(R.id.btn_send).performClick();
        assertEquals(mail.getString(R.string.email_wrong), ShadowToast.getTextOfLatestToast());
        destination.setText("laura.martin@nordicfoods.example");
        content.setText(" ");
        mail.findViewById(R.id.btn_send).performClick();
        assertEquals(mail.getString(R.string.email_content_wrong), ShadowToast.getTextOfLatestToast());
        Host.run(500);
        // After giving the app time to answer, the outbox has not grown, so neither refused
        // attempt reached the server.
        assertEquals(before, Host.server.outbox().size());

        content.setText("Thanks for visiting our stand.");
        ((EditText) mail.findViewById(R.id.txt_subject)).setText("Acme follow-up");
        mail.findViewById(R.id.btn_send).performClick();
        // A successful send returns to the lead's card; the server records it with kind "mail",
        // unlike the "documents" kind of document mail.
        Host.runUntil(ShortContactDetailActivity.class);
        Store.Mail sent = Host.server.outbox().get(before);
        assertEquals("mail laura.martin@nordicfoods.example Acme follow-up Thanks for visiting our stand.",
                sent.kind + " " + sent.destination + " " + sent.subject + " " + sent.content);
    }

    /**
     * Keeps only survey 501 for this visit. Each answer becomes questionId:answerId, or
     * questionId:answerText when answerId is null, and the strings are sorted, so 511:5111 comes
     * before 512:5121.
     */
    private static List<String> answers(long visitId) {
        List<String> r = new ArrayList<>();
        for (Store.VisitSurvey s : Host.server.surveys()) {
            if (s.visitId == visitId && s.surveyId.equals("501")) {
                for (Store.SurveyAnswer a : s.answers) {
                    r.add(a.questionId + ":" + (a.answerId != null ? a.answerId : a.answerText));
                }
            }
        }
        Collections.sort(r);
        return r;
    }

    /**
     * Opens the survey list from the card and picks whichever survey the list has selected.
     */
    private static SurveyDetailActivity openSurvey(ShortContactDetailActivity card) {
        card.findViewById(R.id.btn_make_survey).performClick();
        Host.runUntil(SurveyListActivity.class).findViewById(R.id.bttn_surveyList_selectSurvey).performClick();
        return Host.runUntil(SurveyDetailActivity.class);
    }

    private static void next(Activity survey) {
        // The footer's next control moves the pager one page; the following run lets the new page
        // lay out before it is clicked.
        survey.findViewById(R.id.lay_footer_next).performClick();
        Host.run(200);
    }

    /** Logs in as B301 (ACME-NFC) by typed badge, then captures the attendee by typed badge number. */
    private static ShortContactDetailActivity captureLead(String badge) {
        Steps.login("ACME-NFC", "B301");
        return Steps.capture(badge);
    }
}
