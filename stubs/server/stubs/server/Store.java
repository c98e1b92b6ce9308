// In-memory data of the stand-in lead-retrieval server (see LeadServer): the seed read from
// seed.json, plus what the app sends (sessions, visits, tags, surveys, GDPR answers, notes, mails).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method that reads or changes state is synchronized on the store, because the app calls
 * from several threads. A record is never changed once stored; a change stores a new record, so
 * records handed out can be read without the lock. Failures are thrown as ApiError.
 */
public class Store {

    static final long API_TOKEN_TTL_MS = 24L * 3600 * 1000;

    /** A failure answered with the {"message","code"} envelope. */
    public static class ApiError extends RuntimeException {
        public final int status;
        public final int code;

        public ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError notFound(String what) {
        return new ApiError(404, 2, what + " not found");
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, 1, message);
    }

    static ApiError invalidSession() {
        return new ApiError(403, 20, "Invalid session");
    }

    // ---- seed (field names are the keys of seed.json) ----

    public static class Client { public String username, password, accountName; }

    public static class Event {
        public String id, code, edition, name, description;
        public long fromDateBackoffice, toDateBackoffice, fromDateMobile, toDateMobile;
        public boolean enabled;
        public String language, scanMode;
        public boolean allowAnonymousScanners;
        public String type;
    }

    public static class Group { public String id, code, name, eventId; }

    public static class CompanyCode { public String code, eventId, groupId; }

    public static class Staff { public String scannerId, groupId, registrationId, idLocator, name, role, workgroupId; }

    public static class Workgroup {
        public String id, groupId, surveyId, name;
        public boolean noFastScanModeAvailable, surveyIsMandatory;
    }

    public static class Attendee {
        public long id;
        public String eventId, idLocator, registrationNumber, title, firstname, lastname, email, country, phoneNumber, foto;
        public JsonObject eventFields;
        public String company, jobTitle, companyActivity, areaOfResponsibility, jobFunction, companySize;
    }

    public static class Survey { public String id, name, description; public List<String> groupIds; public List<Question> questions; }

    public static class Question {
        public String id, name, description, questionType;
        public boolean mandatory;
        public List<Answer> answers;

        boolean isSelection() {
            return "simple".equals(questionType) || "multiple".equals(questionType);
        }
    }

    public static class Answer { public String id, name; }

    public static class TagCategory { public String groupId, name; public List<Tag> tags; }

    public static class Tag {
        public long id;
        public String name, categoryName, groupId;

        Tag(long id, String name, String categoryName, String groupId) {
            this.id = id;
            this.name = name;
            this.categoryName = categoryName;
            this.groupId = groupId;
        }
    }

    public static class Gdpr {
        public String id, groupId;
        public boolean enabled, enabledForAdvancedScan, enabledForFastScan;
        public String description, urlDescription, url;
        public String checkboxText1, checkboxText2, checkboxText3, checkboxText4;
        public boolean checkboxText1Enabled, checkboxText2Enabled, checkboxText3Enabled, checkboxText4Enabled;
    }

    public static class Document {
        public String id, name, fileName, originalFileName, publicIdentifier, content;
        public boolean isFile;
        public List<String> groupIds;
    }

    static class Seed {
        Client client;
        List<Event> events;
        List<Group> groups;
        List<CompanyCode> companyCodes;
        List<Staff> staff;
        List<Workgroup> workgroups;
        List<Attendee> attendees;
        List<Survey> surveys;
        List<TagCategory> tagCategories;
        List<Gdpr> gdpr;
        List<Document> documents;
    }

    // ---- what the app creates ----

    public static class Scanner {
        public String id, groupId, eventId, scannerName, idLocator, deviceId, role, workgroupId;
    }

    /** A lead session; the background token outlives the logout of the token. */
    public static class Session {
        public String token, backgroundToken, scannerId;
    }

    public static class Visit {
        public long id, attendeeId;
        public String scannerId, groupId, eventId;
        /** Epoch milliseconds. */
        public long visitTime;
        public Integer visitType;
        public String meetingName;
    }

    public static class VisitTag {
        public long visitId, tagId;
        public String tagName, categoryName;
    }

    public static class SurveyAnswer { public String questionId, answerId, answerText; }

    public static class VisitSurvey {
        public long visitId, savedAt;
        public String surveyId, scannerId;
        public List<SurveyAnswer> answers;
    }

    public static class GdprVisit {
        public String id, gdprId, groupId, eventId;
        public long visitId;
        public boolean checkboxOneChecked, checkboxTwoChecked, checkboxThreeChecked, checkboxFourChecked;
    }

    public static class Comment {
        public String scannerId, eventId, key, comment;
        public long updatedAt;
    }

    public static class ManualLead {
        public long attendeeId, visitId;
        public String scannerId, idLocator, firstname, lastname, email, phoneNumber, company;
    }

    /** An e-mail the server would have sent; kind is "mail", "documents" or "gdpr". */
    public static class Mail {
        public String kind, scannerId, destination, subject, content, ownEmail;
        public List<Long> documentIds;
        public long time;
    }

    public static class Logout {
        public String token, scannerId;
        public long time;
    }

    private final Seed seed;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Long> apiTokens = new HashMap<>();
    private boolean refuseUsersLogin;
    private int usersLogins;

    private final Map<String, Scanner> scanners = new HashMap<>();
    private final Map<String, String> anonymousScanners = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> loggedOut = new HashMap<>();
    private final Map<String, String> backgroundTokens = new HashMap<>();
    private final Map<String, String> backgroundScanners = new HashMap<>();

    private final List<Attendee> attendees;
    private final List<Tag> tags = new ArrayList<>();
    private final List<Visit> visits = new ArrayList<>();
    private final Map<Long, List<VisitTag>> visitTags = new HashMap<>();
    private final List<VisitSurvey> visitSurveys = new ArrayList<>();
    private final List<GdprVisit> gdprVisits = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<ManualLead> manualLeads = new ArrayList<>();
    private final List<Mail> outbox = new ArrayList<>();
    private final List<Logout> logouts = new ArrayList<>();

    private long nextVisitId = 7001;
    private long nextAttendeeId = 8001;
    private long nextGdprVisitId = 9001;
    private long nextAnonymousScanner = 901;
    private long nextTagId = 1;

    Store(Seed seed) {
        this.seed = seed;
        this.attendees = new ArrayList<>(seed.attendees);
        for (TagCategory category : seed.tagCategories) {
            for (Tag tag : category.tags) {
                tags.add(new Tag(tag.id, tag.name, category.name, category.groupId));
                nextTagId = Math.max(nextTagId, tag.id + 1);
            }
        }
    }

    /** Reads seed.json next to this class on the class path. */
    static Store fromSeed() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("stubs/server/seed.json is not on the class path");
            }
            return new Store(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
        }
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- users/token service ----

    synchronized String usersLogin(String username, String password, String accountName) {
        Client c = seed.client;
        if (refuseUsersLogin || !c.username.equals(username) || !c.password.equals(password) || !c.accountName.equals(accountName)) {
            throw new ApiError(401, 401, "Invalid credentials");
        }
        String token = newToken();
        apiTokens.put(token, System.currentTimeMillis() + API_TOKEN_TTL_MS);
        usersLogins++;
        return token;
    }

    /** The Basic credential of every backend call: the client user name and a live users token. */
    synchronized boolean apiCredentialValid(String username, String token) {
        if (token.length() > 1 && token.startsWith("\"") && token.endsWith("\"")) {
            token = token.substring(1, token.length() - 1);
        }
        Long expiry = apiTokens.get(token);
        return seed.client.username.equals(username) && expiry != null && expiry > System.currentTimeMillis();
    }

    public synchronized void expireApiTokens() {
        apiTokens.clear();
    }

    public synchronized void refuseUsersLogin(boolean refuse) {
        refuseUsersLogin = refuse;
    }

    public synchronized int usersLogins() {
        return usersLogins;
    }

    // ---- company code, login, logout, session ----

    synchronized CompanyCode companyCode(String code) {
        for (CompanyCode cc : seed.companyCodes) {
            if (code != null && cc.code.equalsIgnoreCase(code.trim())) {
                return cc;
            }
        }
        throw notFound("Company code");
    }

    synchronized Event event(String id) {
        for (Event e : seed.events) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        throw notFound("Event");
    }

    synchronized Group group(String id) {
        for (Group g : seed.groups) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        throw notFound("Exhibitor");
    }

    /** Badge wins over barcode; both are matched against the staff's registration id or locator. */
    synchronized Session login(String companyCode, String badgeId, String barcode, String deviceId) {
        CompanyCode cc = companyCode(companyCode);
        Event event = event(cc.eventId);
        String badge = !blank(badgeId) ? badgeId.trim() : (!blank(barcode) ? barcode.trim() : null);
        Scanner scanner = new Scanner();
        if (badge != null) {
            Staff staff = null;
            for (Staff s : seed.staff) {
                if (s.groupId.equals(cc.groupId) && (badge.equals(s.registrationId) || badge.equals(s.idLocator))) {
                    staff = s;
                }
            }
            if (staff == null) {
                throw notFound("Badge");
            }
            scanner.id = staff.scannerId;
            scanner.scannerName = staff.name;
            scanner.idLocator = staff.idLocator;
            scanner.role = staff.role;
            scanner.workgroupId = staff.workgroupId;
        } else {
            if (!event.allowAnonymousScanners) {
                throw new ApiError(403, 3, "Anonymous login is not allowed for this event");
            }
            String key = cc.groupId + "|" + deviceId;
            String id = anonymousScanners.get(key);
            if (id == null) {
                id = String.valueOf(nextAnonymousScanner++);
                anonymousScanners.put(key, id);
            }
            scanner.id = id;
            scanner.scannerName = "";
            scanner.role = "user";
        }
        scanner.groupId = cc.groupId;
        scanner.eventId = cc.eventId;
        scanner.deviceId = deviceId;
        scanners.put(scanner.id, scanner);

        String backgroundKey = scanner.id + "|" + scanner.eventId;
        String background = backgroundTokens.get(backgroundKey);
        if (background == null) {
            background = newToken();
            backgroundTokens.put(backgroundKey, background);
            backgroundScanners.put(background, scanner.id);
        }
        Session session = new Session();
        session.token = newToken();
        session.backgroundToken = background;
        session.scannerId = scanner.id;
        sessions.put(session.token, session);
        return session;
    }

    /** Idempotent: an unknown or already closed token is recorded and answered the same way. */
    synchronized void logout(String token) {
        Session session = sessions.remove(token);
        Logout logout = new Logout();
        logout.token = token;
        logout.scannerId = session != null ? session.scannerId : loggedOut.get(token);
        logout.time = System.currentTimeMillis();
        logouts.add(logout);
        if (session != null) {
            loggedOut.put(token, session.scannerId);
        }
    }

    /** The token header wins; without it the background token is used. */
    synchronized Scanner sessionScanner(String token, String backgroundToken) {
        String scannerId = null;
        if (token != null) {
            Session session = sessions.get(token);
            scannerId = session != null ? session.scannerId : null;
        } else if (backgroundToken != null) {
            scannerId = backgroundScanners.get(backgroundToken);
        }
        if (scannerId == null) {
            throw invalidSession();
        }
        return scanners.get(scannerId);
    }

    synchronized Scanner scanner(String id) {
        return scanners.get(id);
    }

    synchronized Workgroup workgroup(Scanner scanner) {
        for (Workgroup w : seed.workgroups) {
            if (w.id.equals(scanner.workgroupId) && w.groupId.equals(scanner.groupId)) {
                return w;
            }
        }
        return null;
    }

    synchronized List<Survey> surveys(String groupId) {
        List<Survey> r = new ArrayList<>();
        for (Survey s : seed.surveys) {
            if (s.groupIds.contains(groupId)) {
                r.add(s);
            }
        }
        return r;
    }

    synchronized Gdpr gdprConfig(String groupId) {
        for (Gdpr g : seed.gdpr) {
            if (g.groupId.equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    // ---- attendees and visits ----

    /** By locator, then registration number, then numeric attendee id, within one event. */
    private Attendee findAttendee(String eventId, String key) {
        if (blank(key)) {
            return null;
        }
        key = key.trim();
        for (Attendee a : attendees) {
            if (a.eventId.equals(eventId) && key.equals(a.idLocator)) {
                return a;
            }
        }
        for (Attendee a : attendees) {
            if (a.eventId.equals(eventId) && key.equals(a.registrationNumber)) {
                return a;
            }
        }
        for (Attendee a : attendees) {
            if (a.eventId.equals(eventId) && key.equals(String.valueOf(a.id))) {
                return a;
            }
        }
        return null;
    }

    synchronized Attendee attendee(long id) {
        for (Attendee a : attendees) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /**
     * visitTime below 1e11 is taken as epoch seconds. A plain scan (no visit type) of an attendee
     * the scanner already has returns that visit, so retries do not duplicate leads.
     */
    synchronized Visit visit(Scanner scanner, String idLocator, Long visitTime, Integer visitType, String meetingName) {
        Attendee attendee = findAttendee(scanner.eventId, idLocator);
        if (attendee == null) {
            throw notFound("Attendee");
        }
        return createVisit(scanner, attendee, visitTime, visitType, meetingName);
    }

    private Visit createVisit(Scanner scanner, Attendee attendee, Long visitTime, Integer visitType, String meetingName) {
        if (visitType == null) {
            for (Visit v : visits) {
                if (v.visitType == null && v.scannerId.equals(scanner.id) && v.attendeeId == attendee.id) {
                    return v;
                }
            }
        }
        long time = visitTime == null || visitTime <= 0 ? System.currentTimeMillis() : visitTime;
        Visit v = new Visit();
        v.id = nextVisitId++;
        v.attendeeId = attendee.id;
        v.scannerId = scanner.id;
        v.groupId = scanner.groupId;
        v.eventId = scanner.eventId;
        v.visitTime = time < 100_000_000_000L ? time * 1000 : time;
        v.visitType = visitType;
        v.meetingName = meetingName;
        visits.add(v);
        return v;
    }

    /** A visit of the scanner's exhibitor and event, else not found. */
    private Visit requireVisit(Scanner scanner, String visitId) {
        for (Visit v : visits) {
            if (String.valueOf(v.id).equals(visitId) && v.groupId.equals(scanner.groupId) && v.eventId.equals(scanner.eventId)) {
                return v;
            }
        }
        throw notFound("Visit");
    }

    synchronized Visit manualLead(Scanner scanner, String idLocator, String firstname, String lastname, String email, String phoneNumber, String company) {
        if (blank(idLocator)) {
            throw badRequest("idLocator is required");
        }
        Attendee attendee = null;
        for (Attendee a : attendees) {
            if (a.eventId.equals(scanner.eventId) && idLocator.equals(a.idLocator)) {
                attendee = a;
            }
        }
        if (attendee == null) {
            attendee = new Attendee();
            attendee.id = nextAttendeeId++;
            attendee.eventId = scanner.eventId;
            attendee.idLocator = idLocator;
            attendee.firstname = firstname;
            attendee.lastname = lastname;
            attendee.email = email;
            attendee.phoneNumber = phoneNumber;
            attendee.company = company;
            attendees.add(attendee);
        }
        Visit visit = createVisit(scanner, attendee, null, null, null);
        ManualLead lead = new ManualLead();
        lead.attendeeId = attendee.id;
        lead.visitId = visit.id;
        lead.scannerId = scanner.id;
        lead.idLocator = idLocator;
        lead.firstname = firstname;
        lead.lastname = lastname;
        lead.email = email;
        lead.phoneNumber = phoneNumber;
        lead.company = company;
        manualLeads.add(lead);
        return visit;
    }

    // ---- surveys, GDPR, tags of a visit, comments ----

    /** Replaces the answers of (visit, survey); ids must belong to a survey of the exhibitor. */
    synchronized VisitSurvey saveSurvey(Scanner scanner, String visitId, String surveyId, List<SurveyAnswer> answers) {
        Visit visit = requireVisit(scanner, visitId);
        Survey survey = null;
        for (Survey s : surveys(scanner.groupId)) {
            if (s.id.equals(surveyId)) {
                survey = s;
            }
        }
        if (survey == null) {
            throw badRequest("Unknown survey " + surveyId);
        }
        List<SurveyAnswer> kept = new ArrayList<>();
        for (SurveyAnswer answer : answers != null ? answers : new ArrayList<SurveyAnswer>()) {
            Question question = null;
            for (Question q : survey.questions) {
                if (q.id.equals(answer.questionId)) {
                    question = q;
                }
            }
            if (question == null) {
                throw badRequest("Unknown question " + answer.questionId);
            }
            if (question.isSelection() && answer.answerId != null) {
                boolean known = false;
                for (Answer a : question.answers) {
                    known |= a.id.equals(answer.answerId);
                }
                if (!known) {
                    throw badRequest("Unknown answer " + answer.answerId);
                }
            }
            SurveyAnswer copy = new SurveyAnswer();
            copy.questionId = answer.questionId;
            copy.answerId = answer.answerId;
            copy.answerText = answer.answerText;
            kept.add(copy);
        }
        VisitSurvey record = new VisitSurvey();
        record.visitId = visit.id;
        record.surveyId = survey.id;
        record.scannerId = scanner.id;
        record.savedAt = System.currentTimeMillis();
        record.answers = kept;
        visitSurveys.removeIf(s -> s.visitId == visit.id && s.surveyId.equals(record.surveyId));
        visitSurveys.add(record);
        return record;
    }

    synchronized Survey survey(String id) {
        for (Survey s : seed.surveys) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The survey answers recorded for the attendee's visits by the scanner's exhibitor. */
    synchronized List<VisitSurvey> surveyHistory(Scanner scanner, String attendeeKey) {
        Attendee attendee = findAttendee(scanner.eventId, attendeeKey);
        if (attendee == null) {
            throw notFound("Attendee");
        }
        List<VisitSurvey> r = new ArrayList<>();
        for (VisitSurvey s : visitSurveys) {
            Visit v = visitById(s.visitId);
            if (v.attendeeId == attendee.id && v.groupId.equals(scanner.groupId) && v.eventId.equals(scanner.eventId)) {
                r.add(s);
            }
        }
        return r;
    }

    synchronized Visit visitById(long id) {
        for (Visit v : visits) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    /** Ids come from the exhibitor's GDPR configuration; an earlier answer keeps its id. */
    synchronized GdprVisit saveGdpr(Scanner scanner, String visitId, boolean one, boolean two, boolean three, boolean four) {
        Visit visit = requireVisit(scanner, visitId);
        Gdpr gdpr = gdprConfig(scanner.groupId);
        if (gdpr == null) {
            throw notFound("GDPR configuration");
        }
        GdprVisit record = new GdprVisit();
        for (GdprVisit g : gdprVisits) {
            if (g.visitId == visit.id) {
                record.id = g.id;
            }
        }
        if (record.id == null) {
            record.id = String.valueOf(nextGdprVisitId++);
        }
        record.gdprId = gdpr.id;
        record.visitId = visit.id;
        record.groupId = scanner.groupId;
        record.eventId = scanner.eventId;
        record.checkboxOneChecked = one;
        record.checkboxTwoChecked = two;
        record.checkboxThreeChecked = three;
        record.checkboxFourChecked = four;
        gdprVisits.removeIf(g -> g.visitId == visit.id);
        gdprVisits.add(record);
        return record;
    }

    synchronized List<VisitTag> visitTags(Scanner scanner, String visitId) {
        Visit visit = requireVisit(scanner, visitId);
        return visitTags(visit.id);
    }

    /**
     * Replaces the visit's tags. Each entry is found by tag id, else by category and name; entries
     * matching no tag of the exhibitor are skipped.
     */
    synchronized List<VisitTag> setVisitTags(Scanner scanner, String visitId, List<String[]> entries) {
        Visit visit = requireVisit(scanner, visitId);
        List<VisitTag> r = new ArrayList<>();
        for (String[] entry : entries) {
            String tagId = entry[0], name = entry[1], categoryName = entry[2];
            Tag found = null;
            for (Tag t : tags) {
                if (t.groupId.equals(scanner.groupId) && String.valueOf(t.id).equals(tagId != null ? tagId.trim() : null)) {
                    found = t;
                }
            }
            for (Tag t : tags) {
                if (found == null && t.groupId.equals(scanner.groupId) && t.name.equalsIgnoreCase(String.valueOf(name)) && t.categoryName.equalsIgnoreCase(String.valueOf(categoryName))) {
                    found = t;
                }
            }
            boolean duplicate = false;
            for (VisitTag vt : r) {
                duplicate |= found != null && vt.tagId == found.id;
            }
            if (found != null && !duplicate) {
                VisitTag vt = new VisitTag();
                vt.visitId = visit.id;
                vt.tagId = found.id;
                vt.tagName = found.name;
                vt.categoryName = found.categoryName;
                r.add(vt);
            }
        }
        visitTags.put(visit.id, r);
        return new ArrayList<>(r);
    }

    synchronized Comment saveComment(Scanner scanner, String key, String text) {
        Comment c = new Comment();
        c.scannerId = scanner.id;
        c.eventId = scanner.eventId;
        c.key = key;
        c.comment = text;
        c.updatedAt = System.currentTimeMillis();
        comments.removeIf(o -> o.scannerId.equals(c.scannerId) && o.eventId.equals(c.eventId) && o.key.equals(key));
        comments.add(c);
        return c;
    }

    synchronized String comment(Scanner scanner, String key) {
        for (Comment c : comments) {
            if (c.scannerId.equals(scanner.id) && c.eventId.equals(scanner.eventId) && c.key.equals(key)) {
                return c.comment;
            }
        }
        return null;
    }

    // ---- tags of the exhibitor ----

    synchronized List<Tag> tags(String groupId) {
        List<Tag> r = new ArrayList<>();
        for (Tag t : tags) {
            if (t.groupId.equals(groupId)) {
                r.add(t);
            }
        }
        return r;
    }

    private static void requireAdmin(Scanner scanner) {
        if (!"admin".equals(scanner.role)) {
            throw new ApiError(403, 3, "Only an admin can manage tags");
        }
    }

    /** A new tag when tagId is empty (its category is created with it), else a change of that tag. */
    synchronized List<Tag> createTag(Scanner scanner, String name, String categoryName, String tagId) {
        requireAdmin(scanner);
        if (blank(name) || blank(categoryName)) {
            throw badRequest("A tag needs a name and a category");
        }
        if (!blank(tagId)) {
            for (int i = 0; i < tags.size(); i++) {
                Tag t = tags.get(i);
                if (t.groupId.equals(scanner.groupId) && String.valueOf(t.id).equals(tagId.trim())) {
                    tags.set(i, new Tag(t.id, name.trim(), categoryName.trim(), t.groupId));
                    return tags(scanner.groupId);
                }
            }
            throw notFound("Tag");
        }
        for (Tag t : tags) {
            if (t.groupId.equals(scanner.groupId) && t.name.equalsIgnoreCase(name.trim()) && t.categoryName.equalsIgnoreCase(categoryName.trim())) {
                return tags(scanner.groupId);
            }
        }
        tags.add(new Tag(nextTagId++, name.trim(), categoryName.trim(), scanner.groupId));
        return tags(scanner.groupId);
    }

    synchronized List<Tag> deleteTag(Scanner scanner, String tagId) {
        requireAdmin(scanner);
        boolean removed = tags.removeIf(t -> t.groupId.equals(scanner.groupId) && String.valueOf(t.id).equals(tagId));
        if (!removed) {
            throw notFound("Tag");
        }
        return tags(scanner.groupId);
    }

    // ---- documents and mails ----

    synchronized List<Document> documents(String groupId) {
        List<Document> r = new ArrayList<>();
        for (Document d : seed.documents) {
            if (d.groupIds.contains(groupId)) {
                r.add(d);
            }
        }
        return r;
    }

    synchronized Document publicDocument(String publicIdentifier) {
        for (Document d : seed.documents) {
            if (d.isFile && d.publicIdentifier.equals(publicIdentifier)) {
                return d;
            }
        }
        throw notFound("Document");
    }

    /** Addresses separated by ";" or ","; each must look like an e-mail address. */
    private static List<String> addresses(String text) {
        List<String> r = new ArrayList<>();
        for (String part : (text == null ? "" : text).split("[;,]")) {
            if (!part.trim().isEmpty()) {
                if (!part.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw badRequest("Invalid e-mail address: " + part.trim());
                }
                r.add(part.trim());
            }
        }
        if (r.isEmpty()) {
            throw badRequest("An e-mail address is required");
        }
        return r;
    }

    private Mail mail(String kind, Scanner scanner, List<String> destination, String subject, String content) {
        Mail m = new Mail();
        m.kind = kind;
        m.scannerId = scanner.id;
        m.destination = String.join(";", destination);
        m.subject = subject;
        m.content = content;
        m.time = System.currentTimeMillis();
        return m;
    }

    synchronized List<String> sendDocuments(Scanner scanner, String email, List<Long> documentIds) {
        List<String> to = addresses(email);
        if (documentIds == null || documentIds.isEmpty()) {
            throw badRequest("No documents selected");
        }
        Map<Long, Document> byId = new LinkedHashMap<>();
        for (Document d : documents(scanner.groupId)) {
            byId.put(Long.parseLong(d.id), d);
        }
        StringBuilder content = new StringBuilder();
        for (Long id : documentIds) {
            Document d = byId.get(id);
            if (d == null) {
                throw notFound("Document " + id);
            }
            content.append(d.name).append(": ").append(d.isFile ? d.originalFileName : d.fileName).append('\n');
        }
        Mail m = mail("documents", scanner, to, "Documents from " + group(scanner.groupId).name, content.toString());
        m.documentIds = new ArrayList<>(documentIds);
        outbox.add(m);
        return to;
    }

    synchronized void sendMail(Scanner scanner, String destination, String subject, String content, String ownEmail) {
        Mail m = mail("mail", scanner, addresses(destination), subject, content);
        m.ownEmail = ownEmail;
        outbox.add(m);
    }

    synchronized void sendGdprMail(Scanner scanner, String destination) {
        Gdpr gdpr = gdprConfig(scanner.groupId);
        if (gdpr == null) {
            throw notFound("GDPR configuration");
        }
        outbox.add(mail("gdpr", scanner, addresses(destination), "Privacy information from " + group(scanner.groupId).name,
                gdpr.description + "\n" + gdpr.urlDescription + ": " + gdpr.url));
    }

    // ---- read access for reports and tests (copies) ----

    synchronized Client client() {
        return seed.client;
    }

    public synchronized List<Visit> visits() {
        return new ArrayList<>(visits);
    }

    public synchronized List<VisitTag> visitTags(long visitId) {
        List<VisitTag> r = visitTags.get(visitId);
        return r != null ? new ArrayList<>(r) : new ArrayList<VisitTag>();
    }

    public synchronized List<VisitSurvey> surveys() {
        return new ArrayList<>(visitSurveys);
    }

    public synchronized List<GdprVisit> gdpr() {
        return new ArrayList<>(gdprVisits);
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized List<ManualLead> manualLeads() {
        return new ArrayList<>(manualLeads);
    }

    public synchronized List<Tag> tags() {
        return new ArrayList<>(tags);
    }

    public synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    public synchronized List<Logout> logouts() {
        return new ArrayList<>(logouts);
    }
}
