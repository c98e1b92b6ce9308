// Stand-in for the lead-retrieval backend and its users/token service, for the app's start and the
// tests (in-process) or run alone: one loopback HTTP server (JDK HttpServer + Gson) seeded from seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves under baseUrl() (the value of the leadretrieval.server setting):
 * users/v1/login/token (users service), v1/... (mobile API), v1/public/documents/download/{id}
 * and reports/{today|top|daily|tags}?token=...
 * Mobile and public calls carry Basic "example_mobile_user:&lt;users token&gt;" (checked on v1/,
 * not on v1/public/); the lead session travels in the "token" or "backgroundToken" header.
 * Success is {"data":...}; failure is {"message","code"}: 2 not found (404), 20 invalid session
 * (403), 401 only for a bad Basic credential.
 */
public class LeadServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Gson gson = new Gson();

    private LeadServer(int port) throws IOException {
        store = Store.fromSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "lead-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static LeadServer start(int port) throws IOException {
        LeadServer server = new LeadServer(port);
        server.http.start();
        return server;
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** java stubs.server.LeadServer [port]; runs until killed. */
    public static void main(String[] args) throws IOException {
        LeadServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Lead-retrieval stand-in server: -Dleadretrieval.server=" + server.baseUrl());
    }

    // ---- read access for tests ----

    public List<Store.Visit> visits() { return store.visits(); }

    public List<Store.VisitTag> visitTags(long visitId) { return store.visitTags(visitId); }

    public List<Store.Comment> comments() { return store.comments(); }

    public List<Store.VisitSurvey> surveys() { return store.surveys(); }

    public List<Store.GdprVisit> gdpr() { return store.gdpr(); }

    public List<Store.ManualLead> manualLeads() { return store.manualLeads(); }

    public List<Store.Tag> tags() { return store.tags(); }

    public List<Store.Mail> outbox() { return store.outbox(); }

    public List<Store.Logout> logouts() { return store.logouts(); }

    /** Every users token issued so far stops being accepted (backend answers 401 until a new login). */
    public void expireApiTokens() { store.expireApiTokens(); }

    /** While true, users/v1/login/token answers 401. */
    public void refuseUsersLogin(boolean refuse) { store.refuseUsersLogin(refuse); }

    /** How many users tokens were issued. */
    public int usersLogins() { return store.usersLogins(); }

    // ---- request bodies (keys as the app sends them) ----

    static class UsersLoginBody { String username, password, accountName; }

    static class LoginBody { String barcode, badgeId, companyCode, deviceImei, deviceMac, deviceId; }

    static class VisitBody { Integer visitType; String meetingName, idLocator; Long visitTime; }

    static class SurveyBody { String surveyId, visitId; List<Store.SurveyAnswer> answers; }

    static class GdprBody { boolean checkboxOneChecked, checkboxTwoChecked, checkboxThreeChecked, checkboxFourChecked; }

    static class TagBody { String name, categoryName, tagId; }

    static class ManualLeadBody { String idLocator, firstname, lastname, email, phoneNumber, company; }

    static class CommentBody { String comment; }

    static class DocumentsBody { String email; List<Long> documentIds; }

    static class MailBody { String destination, subject, content, ownEmail; }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/users/v1/")) {
                if (method.equals("POST") && path.equals("/users/v1/login/token")) {
                    UsersLoginBody b = parse(body, UsersLoginBody.class);
                    send(ex, 200, gson.toJson(store.usersLogin(b.username, b.password, b.accountName)));
                } else {
                    throw Store.notFound("Endpoint " + method + " " + path);
                }
            } else if (path.startsWith("/v1/public/")) {
                List<String> seg = segments(path.substring("/v1/public/".length()));
                if (method.equals("GET") && seg.size() == 3 && seg.get(0).equals("documents") && seg.get(1).equals("download")) {
                    Store.Document d = store.publicDocument(seg.get(2));
                    ex.getResponseHeaders().set("Content-Type", contentType(d.originalFileName));
                    ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + d.originalFileName + "\"");
                    byte[] bytes = d.content.getBytes(StandardCharsets.ISO_8859_1);
                    ex.sendResponseHeaders(200, bytes.length);
                    ex.getResponseBody().write(bytes);
                } else {
                    throw Store.notFound("Endpoint " + method + " " + path);
                }
            } else if (path.startsWith("/v1/")) {
                checkBasic(ex);
                JsonElement data = mobile(ex, method, segments(path.substring("/v1/".length())), body);
                JsonObject envelope = new JsonObject();
                envelope.add("data", data);
                send(ex, 200, gson.toJson(envelope));
            } else if (path.startsWith("/reports/")) {
                report(ex, path.substring("/reports/".length()));
            } else {
                throw Store.notFound("Endpoint " + method + " " + path);
            }
        } catch (Store.ApiError e) {
            sendError(ex, e.status, e.code, e.getMessage());
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException e) {
            sendError(ex, 400, 1, "Malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 500, 5, "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    /** Path segments, each percent-decoded ("+" stays "+"). */
    private static List<String> segments(String rawPath) throws UnsupportedEncodingException {
        List<String> r = new ArrayList<>();
        for (String s : rawPath.split("/", -1)) {
            r.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
        }
        return r;
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> r = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    r.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return r;
    }

    private <T> T parse(String body, Class<T> type) {
        T t = gson.fromJson(body, type);
        if (t == null) {
            throw Store.badRequest("A JSON body is required");
        }
        return t;
    }

    private void checkBasic(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String credential = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = credential.indexOf(':');
                if (colon >= 0 && store.apiCredentialValid(credential.substring(0, colon), credential.substring(colon + 1))) {
                    return;
                }
            } catch (IllegalArgumentException e) {
                // not Base64: unauthorized below
            }
        }
        throw new Store.ApiError(401, 401, "Unauthorized");
    }

    private Store.Scanner session(HttpExchange ex) {
        return store.sessionScanner(ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("backgroundToken"));
    }

    /** The mobile API; returns the value of "data". */
    private JsonElement mobile(HttpExchange ex, String method, List<String> seg, String body) throws IOException {
        String route = method + " " + seg.get(0) + (seg.size() > 1 ? "/" + seg.size() : "");
        switch (route) {
            case "GET code/3":
                if (!seg.get(2).equals("validate")) break;
                Store.CompanyCode cc = store.companyCode(seg.get(1));
                JsonObject companyCode = new JsonObject();
                companyCode.add("event", gson.toJsonTree(store.event(cc.eventId)));
                companyCode.add("group", group(store.group(cc.groupId)));
                return companyCode;
            case "POST login": {
                LoginBody b = parse(body, LoginBody.class);
                Store.Session s = store.login(b.companyCode, b.badgeId, b.barcode, b.deviceId);
                JsonObject session = new JsonObject();
                session.addProperty("token", s.token);
                session.addProperty("backgroundToken", s.backgroundToken);
                session.add("scanner", scanner(store.scanner(s.scannerId)));
                return session;
            }
            case "DELETE logout/2": {
                store.logout(seg.get(1));
                JsonObject logout = new JsonObject();
                logout.addProperty("data", seg.get(1));
                return logout;
            }
            case "POST visits": {
                VisitBody b = parse(body, VisitBody.class);
                return visit(store.visit(session(ex), b.idLocator, b.visitTime, b.visitType, b.meetingName));
            }
            case "POST visits/3":
                if (seg.get(2).equals("surveys")) {
                    Store.Scanner sc = session(ex);
                    SurveyBody b = parse(body, SurveyBody.class);
                    Store.VisitSurvey s = store.saveSurvey(sc, seg.get(1), b.surveyId, b.answers);
                    JsonObject surveyVisit = new JsonObject();
                    surveyVisit.addProperty("surveyId", s.surveyId);
                    surveyVisit.add("answers", gson.toJsonTree(s.answers));
                    surveyVisit.addProperty("visitId", String.valueOf(s.visitId));
                    return surveyVisit;
                } else if (seg.get(2).equals("gdpr")) {
                    Store.Scanner sc = session(ex);
                    GdprBody b = parse(body, GdprBody.class);
                    Store.GdprVisit g = store.saveGdpr(sc, seg.get(1), b.checkboxOneChecked, b.checkboxTwoChecked, b.checkboxThreeChecked, b.checkboxFourChecked);
                    JsonObject gdprVisit = gson.toJsonTree(g).getAsJsonObject();
                    gdprVisit.addProperty("visitId", String.valueOf(g.visitId));
                    return gdprVisit;
                } else if (seg.get(2).equals("tags")) {
                    Store.Scanner sc = session(ex);
                    List<String[]> entries = new ArrayList<>();
                    for (TagBody t : parse(body, TagBody[].class)) {
                        entries.add(new String[]{t.tagId, t.name, t.categoryName});
                    }
                    return visitTags(store.setVisitTags(sc, seg.get(1), entries));
                }
                break;
            case "GET visits/3":
                if (!seg.get(2).equals("tags")) break;
                return visitTags(store.visitTags(session(ex), seg.get(1)));
            case "POST manuallead": {
                Store.Scanner sc = session(ex);
                ManualLeadBody b = parse(body, ManualLeadBody.class);
                return visit(store.manualLead(sc, b.idLocator, b.firstname, b.lastname, b.email, b.phoneNumber, b.company));
            }
            case "POST comments/3":
            case "GET comments/3": {
                if (!seg.get(1).equals("idLocator")) break;
                Store.Scanner sc = session(ex);
                JsonObject comment = new JsonObject();
                if (method.equals("POST")) {
                    comment.addProperty("comment", store.saveComment(sc, seg.get(2), parse(body, CommentBody.class).comment).comment);
                } else {
                    comment.addProperty("comment", store.comment(sc, seg.get(2)));
                }
                return comment;
            }
            case "GET tags":
                return tags(store.tags(session(ex).groupId));
            case "POST tags": {
                Store.Scanner sc = session(ex);
                TagBody b = parse(body, TagBody.class);
                return tags(store.createTag(sc, b.name, b.categoryName, b.tagId));
            }
            case "DELETE tags/2":
                return tags(store.deleteTag(session(ex), seg.get(1)));
            case "GET session":
                return scannerSession(session(ex));
            case "GET surveys/3":
                if (!seg.get(1).equals("attendees")) break;
                // The app URL-encodes the id before Retrofit encodes the path again.
                return surveyHistory(session(ex), URLDecoder.decode(seg.get(2), "UTF-8"));
            case "GET documents": {
                JsonArray documents = new JsonArray();
                for (Store.Document d : store.documents(session(ex).groupId)) {
                    documents.add(document(d));
                }
                return documents;
            }
            case "POST documents/2": {
                if (!seg.get(1).equals("send")) break;
                Store.Scanner sc = session(ex);
                DocumentsBody b = parse(body, DocumentsBody.class);
                return gson.toJsonTree(store.sendDocuments(sc, b.email, b.documentIds));
            }
            case "POST sendmail": {
                Store.Scanner sc = session(ex);
                MailBody b = parse(body, MailBody.class);
                store.sendMail(sc, b.destination, b.subject, b.content, b.ownEmail);
                return gson.toJsonTree(true);
            }
            case "POST sendmail/2": {
                if (!seg.get(1).equals("gdpr")) break;
                Store.Scanner sc = session(ex);
                store.sendGdprMail(sc, parse(body, MailBody.class).destination);
                return gson.toJsonTree(true);
            }
            default:
                break;
        }
        throw Store.notFound("Endpoint " + method + " /v1/" + String.join("/", seg));
    }

    // ---- JSON of the app's WS* classes ----

    private static JsonObject group(Store.Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("code", g.code);
        o.addProperty("name", g.name);
        return o;
    }

    private static JsonObject scanner(Store.Scanner s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("groupId", s.groupId);
        o.addProperty("eventId", s.eventId);
        o.addProperty("scannerName", s.scannerName);
        o.addProperty("idLocator", s.idLocator);
        o.addProperty("deviceId", s.deviceId);
        o.addProperty("role", s.role);
        return o;
    }

    /** WSVisit: the visit id and the attendee profile (eventFields as JSON text). */
    private JsonObject visit(Store.Visit v) {
        Store.Attendee a = store.attendee(v.attendeeId);
        JsonObject attendee = new JsonObject();
        attendee.addProperty("id", a.id);
        attendee.addProperty("idLocator", a.idLocator);
        attendee.addProperty("title", a.title);
        attendee.addProperty("firstname", a.firstname);
        attendee.addProperty("lastname", a.lastname);
        attendee.addProperty("email", a.email);
        attendee.addProperty("country", a.country);
        attendee.addProperty("phoneNumber", a.phoneNumber);
        attendee.addProperty("foto", a.foto);
        attendee.addProperty("eventFields", a.eventFields != null ? a.eventFields.toString() : null);
        attendee.addProperty("company", a.company);
        attendee.addProperty("jobTitle", a.jobTitle);
        attendee.addProperty("companyActivity", a.companyActivity);
        attendee.addProperty("areaOfResponsibility", a.areaOfResponsibility);
        attendee.addProperty("jobFunction", a.jobFunction);
        attendee.addProperty("companySize", a.companySize);
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.add("attendee", attendee);
        return o;
    }

    private static JsonArray visitTags(List<Store.VisitTag> list) {
        JsonArray r = new JsonArray();
        for (Store.VisitTag t : list) {
            JsonObject o = new JsonObject();
            o.addProperty("categoryName", t.categoryName);
            o.addProperty("tagId", t.tagId);
            o.addProperty("tagName", t.tagName);
            r.add(o);
        }
        return r;
    }

    private static JsonArray tags(List<Store.Tag> list) {
        JsonArray r = new JsonArray();
        for (Store.Tag t : list) {
            JsonObject category = new JsonObject();
            category.addProperty("name", t.categoryName);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(t.id));
            o.addProperty("name", t.name);
            o.add("category", category);
            r.add(o);
        }
        return r;
    }

    /** WSScannerSession: scanner, surveys, workgroup, tags, gdpr. */
    private JsonObject scannerSession(Store.Scanner sc) {
        JsonObject o = new JsonObject();
        o.add("scanner", scanner(sc));
        JsonArray surveys = new JsonArray();
        for (Store.Survey s : store.surveys(sc.groupId)) {
            surveys.add(survey(s));
        }
        o.add("surveys", surveys);
        Store.Workgroup w = store.workgroup(sc);
        if (w != null) {
            JsonObject workgroup = gson.toJsonTree(w).getAsJsonObject();
            workgroup.addProperty("eventId", sc.eventId);
            o.add("workgroup", workgroup);
        }
        o.add("tags", tags(store.tags(sc.groupId)));
        Store.Gdpr g = store.gdprConfig(sc.groupId);
        if (g != null) {
            JsonObject gdpr = gson.toJsonTree(g).getAsJsonObject();
            gdpr.addProperty("eventId", sc.eventId);
            o.add("gdpr", gdpr);
        }
        return o;
    }

    /** WSSurvey; the app shows "name", and answers are listed only when visible. */
    private static JsonObject survey(Store.Survey s) {
        JsonArray questions = new JsonArray();
        for (Store.Question q : s.questions) {
            JsonArray answers = new JsonArray();
            for (Store.Answer a : q.answers) {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", a.id);
                answer.addProperty("name", a.name);
                answer.addProperty("description", a.name);
                answer.addProperty("visible", true);
                answers.add(answer);
            }
            JsonObject question = new JsonObject();
            question.addProperty("id", q.id);
            question.addProperty("name", q.name);
            question.addProperty("description", q.description != null ? q.description : q.name);
            question.addProperty("mandatory", q.mandatory);
            question.addProperty("visible", true);
            question.addProperty("questionType", q.questionType);
            question.add("answers", answers);
            questions.add(question);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        o.addProperty("description", s.description);
        o.addProperty("visible", true);
        o.add("questions", questions);
        return o;
    }

    /**
     * WSVisitSurveyAttendeeResponse. "attendeeId" carries the id of the scanner that filled the
     * survey, because the app compares it with its own scanner id.
     */
    private JsonArray surveyHistory(Store.Scanner sc, String attendeeKey) {
        JsonArray r = new JsonArray();
        for (Store.VisitSurvey vs : store.surveyHistory(sc, attendeeKey)) {
            Map<String, JsonArray> values = new LinkedHashMap<>();
            for (Store.SurveyAnswer a : vs.answers) {
                JsonArray answers = values.computeIfAbsent(a.questionId, k -> new JsonArray());
                String value = a.answerId != null ? a.answerId : a.answerText;
                if (value != null) {
                    JsonObject v = new JsonObject();
                    v.addProperty("value", value);
                    answers.add(v);
                }
            }
            JsonArray questions = new JsonArray();
            for (Map.Entry<String, JsonArray> e : values.entrySet()) {
                JsonObject q = new JsonObject();
                q.addProperty("id", e.getKey());
                q.add("answers", e.getValue());
                questions.add(q);
            }
            JsonObject survey = new JsonObject();
            survey.addProperty("surveyId", vs.surveyId);
            survey.addProperty("description", store.survey(vs.surveyId).name);
            survey.add("questions", questions);
            Store.Scanner by = store.scanner(vs.scannerId);
            JsonObject o = new JsonObject();
            o.addProperty("attendeeId", vs.scannerId);
            o.addProperty("visitDate", store.visitById(vs.visitId).visitTime);
            o.addProperty("scanner", by.scannerName);
            o.add("survey", survey);
            r.add(o);
        }
        return r;
    }

    private static JsonObject document(Store.Document d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("name", d.name);
        o.addProperty("fileName", d.fileName);
        o.addProperty("originalFileName", d.originalFileName);
        o.addProperty("publicIdentifier", d.publicIdentifier);
        o.addProperty("isFile", d.isFile);
        return o;
    }

    private static String contentType(String fileName) {
        String lower = fileName.toLowerCase();
        if (lower.endsWith(".pdf")) return "application/pdf";
        if (lower.endsWith(".txt")) return "text/plain";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---- reports ----

    private void report(HttpExchange ex, String name) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Store.Scanner sc;
        try {
            sc = store.sessionScanner(q.containsKey("token") ? q.get("token") : "", null);
        } catch (Store.ApiError e) {
            sendHtml(ex, 403, Reports.page(q.get("lang"), "Invalid session", "<p>Log in again to see the reports.</p>"));
            return;
        }
        String html = Reports.render(store, sc, name, q.get("date"), q.get("lang"));
        if (html == null) {
            sendHtml(ex, 404, Reports.page(q.get("lang"), "Not found", "<p>No such report.</p>"));
        } else {
            sendHtml(ex, 200, html);
        }
    }

    // ---- responses ----

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        write(ex, status, "application/json; charset=utf-8", json);
    }

    private static void sendHtml(HttpExchange ex, int status, String html) throws IOException {
        write(ex, status, "text/html; charset=utf-8", html);
    }

    private void sendError(HttpExchange ex, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("code", code);
        send(ex, status, gson.toJson(error));
    }

    private static void write(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
