/*
 * Wraps the lead-retrieval service calls behind one lazily created singleton. Most methods build a
 * Retrofit call and enqueue it with a BaseReponseApiCallback, so the listener later receives the
 * unwrapped data or an error. The Background variants instead execute on the caller's thread and
 * return the data, or null. Two Retrofit instances, one for the mobile API and one for the public
 * endpoint used for downloads, get clients built from one OkHttp builder. That builder's
 * interceptor attaches Basic credentials from the stored session token, logs in again through
 * FiraUsersApi when the token is invalid, and retries a request once after a 401.
 */
package com.gardevan.leadretrieval.api;

import android.text.TextUtils;

import com.gardevan.leadretrieval.api.requests.CreateTagRequest;
import com.gardevan.leadretrieval.api.requests.DocumentsSendRequest;
import com.gardevan.leadretrieval.api.requests.LoginRequest;
import com.gardevan.leadretrieval.api.requests.ManualLeadRequest;
import com.gardevan.leadretrieval.api.requests.SendEmailRequest;
import com.gardevan.leadretrieval.api.requests.SendGdprByEmailRequest;
import com.gardevan.leadretrieval.api.requests.VisitRequest;
import com.gardevan.leadretrieval.configuration.EndpointConfiguration;
import com.gardevan.leadretrieval.managers.FiraUserSessionManager;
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
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class LeadRetrievalApi extends BaseApi {
    private static LeadRetrievalApi myInstance;
    /**
     * Retrofit interface on the mobile API base URL; every reply it declares is a BaseResponse
     * envelope.
     */
    private LeadRetrievalApiInterface apiInterface;
    /**
     * Retrofit interface on the public base URL, used here only by downloadDocument.
     */
    private LeadRetrievalPublicApiInterface publicApiInterface;

    /**
     * The first call constructs both Retrofit interfaces and captures the FiraUserSessionManager
     * singleton for the interceptor.
     */
    public static LeadRetrievalApi getInstance(){
        if (myInstance == null){
            myInstance = new LeadRetrievalApi();
        }
        return myInstance;
    }

    private LeadRetrievalApi(){
        createApiInterfaces();
    }

    /**
     * Each asynchronous method follows one pattern: build the call from the interface, then
     * enqueue it so the listener is called later with the unwrapped data or an error message and
     * code.
     */
    public void validate(String companyCode, final ApiListener<WSCompanyCode> listener) {
        Call<BaseResponse<WSCompanyCode>> call = apiInterface.validateCompanyCode(companyCode);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    /**
     * The three login methods share one endpoint and differ only in which LoginRequest factory
     * builds the body.
     */
    public void loginAnonymous(final String companyCode, ApiListener<WSSession> listener) {
        Call<BaseResponse<WSSession>> call = apiInterface.login(LoginRequest.getLoginAnonymous(companyCode));

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void loginBarcode(final String companyCode, String barcode, ApiListener<WSSession> listener) {
        Call<BaseResponse<WSSession>> call = apiInterface.login(LoginRequest.getLoginBarcode(companyCode, barcode));

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void loginBadgeId(final String companyCode, String badgeId, ApiListener<WSSession> listener) {
        Call<BaseResponse<WSSession>> call = apiInterface.login(LoginRequest.getLoginBadgeId(companyCode, badgeId));

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }
    public void logout(String token,ApiListener<WSLogout> listener) {
        Call<BaseResponse<WSLogout>> call = apiInterface.logout(token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    /**
     * Blocking counterpart of logout. It returns the envelope's data, or null when there is no
     * body, which with Retrofit covers every non-2xx reply. Network failures surface as
     * IOException.
     */
    public WSLogout logout(String token) throws IOException {
        Call<BaseResponse<WSLogout>> call = apiInterface.logout(token);
        retrofit2.Response<BaseResponse<WSLogout>> response = call.execute();
        if (response.body() != null) {
            return response.body().data;
        } else return null;
    }

    public void getSession(String token, final ApiListener<WSScannerSession> listener) {
        Call<BaseResponse<WSScannerSession>> call = apiInterface.getSession(token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void performVisit(final VisitRequest request, String token, final ApiListener<WSVisit> listener) {
        // The token fills the first of the interface's two token parameters and null fills the
        // second. performVisitBackground and the other Background methods pass them the other way
        // round, so each pair must keep its own order.
        Call<BaseResponse<WSVisit>> call = apiInterface.visit(request, token, null);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    /**
     * Runs on the calling thread, so it must be called off the main thread. The token goes in the
     * second token slot, unlike in performVisit.
     */
    public WSVisit performVisitBackground(final VisitRequest request, String token) throws IOException {
        Call<BaseResponse<WSVisit>> call = apiInterface.visit(request, null, token);
        retrofit2.Response<BaseResponse<WSVisit>> response = call.execute();
        if (response.body() != null) {
            return response.body().data;
        } else return null;
    }

    public void getVisitTags(final String visitId, final String token, ApiListener<List<WSVisitTag>> listener) {
        Call<BaseResponse<List<WSVisitTag>>> call = apiInterface.getVisitTags(visitId, token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void updateVisitTags(final String visitId, final List<CreateTagRequest> tags, final String token, ApiListener<List<WSVisitTag>> listener) {
        Call<BaseResponse<List<WSVisitTag>>> call = apiInterface.updateVisitTags(visitId, tags, token, null);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    /**
     * Same slot swap as performVisitBackground: null first, then token.
     */
    public List<WSVisitTag> updateVisitTagsBakground(final String visitId, final List<CreateTagRequest> tags, final String token) throws IOException {
        Call<BaseResponse<List<WSVisitTag>>> call = apiInterface.updateVisitTags(visitId, tags, null, token);
        retrofit2.Response<BaseResponse<List<WSVisitTag>>> response = call.execute();

        // An error reply gives null here, and its error body is not read.
        if (response.body() != null) {
            return response.body().data;
        } else return null;
    }

    public void getVisitSurveysByAttendee(String attendeeId, String token, ApiListener<List<WSVisitSurveyAttendeeResponse>> listener) {
        Call<BaseResponse<List<WSVisitSurveyAttendeeResponse>>> call = apiInterface.getVisitSurveysByAttendee(attendeeId, token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void saveVisitSurvey(String visitId, WSSurveyVisit surveyVisit, String token, ApiListener<WSSurveyVisit> listener) {
        // Token first and null second, mirroring saveVisitSurveyBackground, which passes them
        // reversed.
        Call<BaseResponse<WSSurveyVisit>> call = apiInterface.saveVisitSurvey(visitId, surveyVisit, token, null);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public WSSurveyVisit saveVisitSurveyBackground(String visitId, WSSurveyVisit surveyVisit, String token) throws IOException {
        Call<BaseResponse<WSSurveyVisit>> call = apiInterface.saveVisitSurvey(visitId, surveyVisit, null, token);
        retrofit2.Response<BaseResponse<WSSurveyVisit>> response = call.execute();

        if (response.body() != null) {
            return response.body().data;
        } else return null;
    }

    public void saveVisitGdpr(String visitId, WSGdprVisit gdprVisit, String token, ApiListener<WSGdprVisit> listener) {
        // Same slot order as saveVisitSurvey; saveVisitGdprBackground swaps the two arguments.
        Call<BaseResponse<WSGdprVisit>> call = apiInterface.saveVisitGdpr (visitId, gdprVisit, token, null);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public WSGdprVisit saveVisitGdprBackground(String visitId, WSGdprVisit gdprVisit, String token) throws IOException {
        Call<BaseResponse<WSGdprVisit>> call = apiInterface.saveVisitGdpr (visitId, gdprVisit, null, token);
        retrofit2.Response<BaseResponse<WSGdprVisit>> response = call.execute();

        if (response.body() != null) {
            return response.body().data;
        } else return null;
    }

    /**
     * manualLead takes a single token parameter and has no Background variant.
     */
    public void manualLead(final ManualLeadRequest request, final String token, ApiListener<WSVisit> listener) {
        Call<BaseResponse<WSVisit>> call = apiInterface.manualLead(request, token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void getTags(String token, ApiListener<List<WSTag>> listener) {
        Call<BaseResponse<List<WSTag>>> call = apiInterface.getTags(token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    /**
     * Both createTag and deleteTag hand the listener a list of tags, not the single tag that was
     * changed.
     */
    public void createTag(CreateTagRequest createTagRequest, String token, ApiListener<List<WSTag>> listener) {
        Call<BaseResponse<List<WSTag>>> call = apiInterface.createTag(createTagRequest, token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void deleteTag(String tagId, String token, ApiListener<List<WSTag>> listener) {
        Call<BaseResponse<List<WSTag>>> call = apiInterface.deleteTag(tagId, token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void getComment(String idLocator, String token, ApiListener<WSComment> listener) {
        Call<BaseResponse<WSComment>> call = apiInterface.getComment(idLocator, token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void updateComment(String idLocator, WSComment comment, String token, ApiListener<WSComment> listener) {
        // Token first and null second; updateCommentBackground passes null first and the token
        // second.
        Call<BaseResponse<WSComment>> call = apiInterface.updateComment(idLocator, comment, token, null);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public WSComment updateCommentBackground(String idLocator, WSComment comment, String token) throws IOException {
        Call<BaseResponse<WSComment>> call = apiInterface.updateComment(idLocator, comment, null, token);
        retrofit2.Response<BaseResponse<WSComment>> response = call.execute();
        if (response.body() != null) {
            return response.body().data;
        } else return null;
    }

    public void getDocuments(String token, ApiListener<List<WSDocument>> listener) {
        Call<BaseResponse<List<WSDocument>>> call = apiInterface.getDocuments(token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void sendDocuments(DocumentsSendRequest request, String token, ApiListener<List<String>> listener) {
        Call<BaseResponse<List<String>>> call = apiInterface.sendDocuments(request, token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void sendEmail(SendEmailRequest request, String token, ApiListener<Boolean> listener) {
        Call<BaseResponse<Boolean>> call = apiInterface.sendEmail(request, token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    public void sendGdprByEmail(SendGdprByEmailRequest request, String token, ApiListener<Boolean> listener) {
        Call<BaseResponse<Boolean>> call = apiInterface.sendGdprByEmail(request, token);

        call.enqueue(new BaseReponseApiCallback<>(listener));
    }

    /**
     * Uses the public interface and plain ApiCallback, because the reply is a raw ResponseBody
     * with no envelope. The listener receives an open body, which it must read and close. A
     * non-2xx reply becomes the unknown-error code.
     */
    public void downloadDocument(String documentId, ApiListener<ResponseBody> listener) {
        Call<ResponseBody> call = publicApiInterface.downloadDocument(documentId);

        call.enqueue(new ApiCallback<>(listener));
    }

    private void createApiInterfaces() {
        OkHttpClient.Builder okBuilder = getDefaultOkHttpClientBuilder();
        // The interceptor is added before either client is built, so both clients carry it,
        // including the one for the public download endpoint.
        setFiraAuthenticationInterceptor(okBuilder, FiraUserSessionManager.getInstance());

        GsonBuilder gsonBuilder = new GsonBuilder();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EndpointConfiguration.getEndpointMobileApi())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .client(okBuilder.build())
                .build();
        this.apiInterface = retrofit.create(LeadRetrievalApiInterface.class);

        // Building twice from the same builder yields two separate clients with identical settings
        // and the same interceptor.
        Retrofit publicRetrofit = new Retrofit.Builder()
                .baseUrl(EndpointConfiguration.getEndpointPublic())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .client(okBuilder.build())
                .build();
        this.publicApiInterface = publicRetrofit.create(LeadRetrievalPublicApiInterface.class);
    }

    /**
     * Registered as an application interceptor, so it runs once per call before OkHttp's own
     * handling.
     */
    private void setFiraAuthenticationInterceptor (OkHttpClient.Builder builder, final FiraUserSessionManager session) {
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                // Holds the original request; it is reassigned below to the authorized version, so
                // that the retry builds on it.
                Request request = chain.request();

                // A refresh before sending happens only when the session reports the token
                // invalid. A failed refresh is ignored here, and the request goes out with
                // whatever token the session still holds, or with none.
                if (!session.isTokenValid()){
                    Timber.d("Updating token expired...");
                    updateToken(session, chain);
                }

                Timber.d("Intercepting request...");
                Request.Builder requestBuilder = request.newBuilder();
                // Without a token, the request is sent with no Authorization or Content-Type
                // header added here.
                if (session.getToken() != null ) {
                    Timber.d("Adding token");
                    requestBuilder.header("Content-Type", "application/json");
                    // The Basic credentials pair the fixed user name with the session token as the
                    // password. header() replaces any value already set under that name.
                    requestBuilder.header("Authorization", Credentials.basic("example_mobile_user", session.getToken()));
                } else {
                    Timber.d("No session token available");
                }
                // Sets the original method and body again on the builder, so the request keeps the
                // verb and payload it came with.
                requestBuilder.method(request.method(), request.body());
                request = requestBuilder.build();
                Response response = chain.proceed(request);
                // On 401, refresh the token once and retry the request with the new credentials
                if (response != null && response.code() == 401) {
                    // The retry happens only when the refresh yields a non-empty token; otherwise
                    // the original 401 response is returned. Whatever the retry produces, even a
                    // second 401, goes back to the caller unchanged.
                    if (updateToken(session, chain)){
                        // OkHttp sends a new request only once the 401 response is closed.
                        response.close();
                        Request.Builder newRequest = request.newBuilder();
                        newRequest.header("Content-Type", "application/json");
                        newRequest.header("Authorization", Credentials.basic("example_mobile_user", session.getToken()));
                        return chain.proceed(newRequest.build());
                    }
                }

                return response;
            }
        });
    }

    /**
     * Synchronized on the singleton, so concurrent requests that hit an invalid token or a 401 run
     * their logins one after another. It blocks on FiraUsersApi.login inside the interceptor's
     * thread.
     */
    private synchronized boolean updateToken(FiraUserSessionManager session, Interceptor.Chain chain){
        Timber.d("REFRESHING TOKEN!");
        String token = FiraUsersApi.getInstance().login();
        // A null reply from a failed login and an empty string both return false, and leave the
        // stored token as it was.
        if (!TextUtils.isEmpty(token)){
            session.setToken(token);
            return true;
        } else {
            Timber.d("updateToken failed!!");
            return false;
        }
    }

}
