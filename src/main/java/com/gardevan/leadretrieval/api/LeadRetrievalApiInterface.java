/*
 * Declares the token-authenticated Retrofit endpoints of the lead-retrieval service, each
 * returning a Call whose body Gson parses into a BaseResponse wrapping the payload type shown.
 * Code validation and login need no token; every other call names the session token, which logout
 * puts in the URL path and all the rest send as the "token" header. Writes that record a visit,
 * its survey, GDPR consent, visit tags or a comment also send a "backgroundToken" header, while
 * reads, manual leads, tag management, documents and email send only the token.
 */
package com.gardevan.leadretrieval.api;

import com.gardevan.leadretrieval.api.requests.CreateTagRequest;
import com.gardevan.leadretrieval.api.requests.DocumentsSendRequest;
import com.gardevan.leadretrieval.api.requests.LoginRequest;
import com.gardevan.leadretrieval.api.requests.ManualLeadRequest;
import com.gardevan.leadretrieval.api.requests.SendEmailRequest;
import com.gardevan.leadretrieval.api.requests.SendGdprByEmailRequest;
import com.gardevan.leadretrieval.api.requests.VisitRequest;
import com.gardevan.leadretrieval.objects.wsresponses.BaseResponse;
import com.gardevan.leadretrieval.objects.wsresponses.WSScannerSession;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSComment;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSCompanyCode;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSDocument;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSGdprVisit;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSLogout;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSession;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSSurveyVisit;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSTag;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisit;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisitSurveyAttendeeResponse;
import com.gardevan.leadretrieval.objects.wsresponses.data.WSVisitTag;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Api retrofit exchange web services with leadretrieval
 */
public interface LeadRetrievalApiInterface {

    // Auth

    @GET("code/{companyCode}/validate")
    Call<BaseResponse<WSCompanyCode>> validateCompanyCode(@Path("companyCode") String companyCode);

    /**
     * The body comes from one of the LoginRequest factories, so it carries the company code and
     * device identifiers.
     */
    @POST("login")
    Call<BaseResponse<WSSession>> login(@Body LoginRequest loginRequest);

    /**
     * The token is a path segment here, so it becomes part of the request URL rather than a
     * header.
     */
    @DELETE("logout/{token}")
    Call<BaseResponse<WSLogout>> logout(@Path("token") String token);


    // Visits

    @POST("visits")
    Call<BaseResponse<WSVisit>> visit(@Body VisitRequest visitRequest, @Header("token") String token, @Header("backgroundToken") String backgroundToken);

    /**
     * The body and the response payload share the WSSurveyVisit type; visitId fills the path
     * placeholder.
     */
    @POST("visits/{visitId}/surveys")
    Call<BaseResponse<WSSurveyVisit>> saveVisitSurvey(@Path("visitId") String visitId, @Body WSSurveyVisit surveyVisit, @Header("token") String token, @Header("backgroundToken") String backgroundToken);

    /**
     * Same shape as the survey call: a WSGdprVisit goes out and a WSGdprVisit comes back for the
     * visit in the path.
     */
    @POST("visits/{visitId}/gdpr")
    Call<BaseResponse<WSGdprVisit>> saveVisitGdpr(@Path("visitId") String visitId, @Body WSGdprVisit gdprVisit, @Header("token") String token, @Header("backgroundToken") String backgroundToken);

    /**
     * Read-only, so only the session token is sent, without backgroundToken.
     */
    @GET("visits/{visitId}/tags")
    Call<BaseResponse<List<WSVisitTag>>> getVisitTags(@Path("visitId") String visitId, @Header("token") String token);

    /**
     * The body is a JSON array with one CreateTagRequest per tag, each copied from a Tag's name,
     * category and id.
     */
    @POST("visits/{visitId}/tags")
    Call<BaseResponse<List<WSVisitTag>>> updateVisitTags(@Path("visitId") String visitId, @Body List<CreateTagRequest> tags, @Header("token") String token, @Header("backgroundToken") String backgroundToken);

    /**
     * Returns the same WSVisit payload as visit(), but takes contact details instead of a
     * VisitRequest and sends no backgroundToken.
     */
    @POST("manuallead")
    Call<BaseResponse<WSVisit>> manualLead(@Body ManualLeadRequest manualLeadRequest, @Header("token") String token);


    // Comments

    @POST("comments/idLocator/{idLocator}")
    Call<BaseResponse<WSComment>> updateComment(@Path("idLocator") String idLocator, @Body WSComment comment, @Header("token") String token, @Header("backgroundToken") String backgroundToken);

    /**
     * Shares its path with updateComment; GET reads the comment for an idLocator and POST writes
     * it.
     */
    @GET("comments/idLocator/{idLocator}")
    Call<BaseResponse<WSComment>> getComment(@Path("idLocator") String idLocator, @Header("token") String token);


    // Tags

    @GET("tags")
    Call<BaseResponse<List<WSTag>>> getTags(@Header("token") String token);

    /**
     * A single tag is sent, yet the payload is a list of WSTag, as for getTags and deleteTag.
     */
    @POST("tags")
    Call<BaseResponse<List<WSTag>>> createTag(@Body CreateTagRequest tag, @Header("token") String token);

    /**
     * The tag id is a String path segment, and the reply again carries a list of WSTag.
     */
    @DELETE("tags/{tagId}")
    Call<BaseResponse<List<WSTag>>> deleteTag(@Path("tagId") String tagId, @Header("token") String token);


    // Session
    @GET("session")
    Call<BaseResponse<WSScannerSession>> getSession(@Header("token") String token);


    // Surveys
    @GET("surveys/attendees/{attendeeId}")
    Call<BaseResponse<List<WSVisitSurveyAttendeeResponse>>> getVisitSurveysByAttendee(@Path("attendeeId") String attendeeId, @Header("token") String token);


    // Documents
    @GET("documents")
    Call<BaseResponse<List<WSDocument>>> getDocuments(@Header("token") String token);

    /**
     * Document ids go in the body as Long values, while the reply payload is a list of Strings.
     */
    @POST("documents/send")
    Call<BaseResponse<List<String>>> sendDocuments(@Body DocumentsSendRequest request, @Header("token") String token);


    // Send email
    @POST("sendmail")
    Call<BaseResponse<Boolean>> sendEmail(@Body SendEmailRequest request, @Header("token") String token);

    /**
     * Only a destination address is sent; the payload is a Boolean.
     */
    @POST("sendmail/gdpr")
    Call<BaseResponse<Boolean>> sendGdprByEmail(@Body SendGdprByEmailRequest request, @Header("token") String token);
}
