// HTML report pages of the stand-in lead-retrieval server (reports/{today|top|daily|tags}),
// computed from the stored visits and visit tags of the viewer's exhibitor and event.
package stubs.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Reports {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private Reports() {
    }

    /** The page for name, or null for an unknown report. date is yyyyMMdd (daily; default today). */
    static String render(Store store, Store.Scanner viewer, String name, String date, String lang) {
        List<Store.Visit> visits = new ArrayList<>();
        for (Store.Visit v : store.visits()) {
            if (v.groupId.equals(viewer.groupId) && v.eventId.equals(viewer.eventId)) {
                visits.add(v);
            }
        }
        switch (name) {
            case "today":
                return page(lang, "Leads today", day(store, viewer, visits, LocalDate.now()));
            case "daily":
                LocalDate day;
                try {
                    day = date == null ? LocalDate.now() : LocalDate.parse(date, DAY);
                } catch (DateTimeParseException e) {
                    return page(lang, "Daily report", "<p>Invalid date " + esc(date) + "</p>");
                }
                return page(lang, "Leads on " + day, hours(visits, day) + day(store, viewer, visits, day));
            case "top":
                return page(lang, "Top scanners", top(store, visits));
            case "tags":
                return page(lang, "Leads by tag", tags(store, visits));
            default:
                return null;
        }
    }

    static String page(String lang, String title, String body) {
        return "<!DOCTYPE html><html lang=\"" + esc(lang == null ? "en" : lang) + "\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static LocalDate dayOf(Store.Visit v) {
        return Instant.ofEpochMilli(v.visitTime).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String day(Store store, Store.Scanner viewer, List<Store.Visit> visits, LocalDate day) {
        StringBuilder rows = new StringBuilder();
        int count = 0;
        int mine = 0;
        for (Store.Visit v : visits) {
            if (dayOf(v).equals(day)) {
                count++;
                if (v.scannerId.equals(viewer.id)) {
                    mine++;
                }
                ZonedDateTime time = Instant.ofEpochMilli(v.visitTime).atZone(ZoneId.systemDefault());
                Store.Attendee a = store.attendee(v.attendeeId);
                rows.append("<tr><td>").append(time.format(DateTimeFormatter.ofPattern("HH:mm"))).append("</td><td>")
                        .append(esc(person(a))).append("</td><td>").append(esc(a.company)).append("</td><td>")
                        .append(esc(scannerName(store, v.scannerId))).append("</td></tr>");
            }
        }
        if (count == 0) {
            return "<p>No leads.</p>";
        }
        return "<p>" + count + " leads, " + mine + " by you.</p>"
                + "<table><tr><th>Time</th><th>Lead</th><th>Company</th><th>Scanned by</th></tr>" + rows + "</table>";
    }

    private static String hours(List<Store.Visit> visits, LocalDate day) {
        Map<Integer, Integer> perHour = new TreeMap<>();
        for (Store.Visit v : visits) {
            if (dayOf(v).equals(day)) {
                perHour.merge(Instant.ofEpochMilli(v.visitTime).atZone(ZoneId.systemDefault()).getHour(), 1, Integer::sum);
            }
        }
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<Integer, Integer> e : perHour.entrySet()) {
            rows.append("<tr><td>").append(String.format("%02d:00", e.getKey())).append("</td><td>").append(e.getValue()).append("</td></tr>");
        }
        return perHour.isEmpty() ? "" : "<table><tr><th>Hour</th><th>Leads</th></tr>" + rows + "</table>";
    }

    private static String top(Store store, List<Store.Visit> visits) {
        Map<String, Integer> perScanner = new LinkedHashMap<>();
        for (Store.Visit v : visits) {
            perScanner.merge(v.scannerId, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(perScanner.entrySet());
        ranking.sort((x, y) -> y.getValue() - x.getValue());
        StringBuilder rows = new StringBuilder();
        int place = 1;
        for (Map.Entry<String, Integer> e : ranking) {
            rows.append("<tr><td>").append(place++).append("</td><td>").append(esc(scannerName(store, e.getKey())))
                    .append("</td><td>").append(e.getValue()).append("</td></tr>");
        }
        return ranking.isEmpty() ? "<p>No leads.</p>"
                : "<table><tr><th>#</th><th>Scanner</th><th>Leads</th></tr>" + rows + "</table>";
    }

    private static String tags(Store store, List<Store.Visit> visits) {
        Map<String, List<String>> leadsPerTag = new LinkedHashMap<>();
        for (Store.Visit v : visits) {
            for (Store.VisitTag t : store.visitTags(v.id)) {
                leadsPerTag.computeIfAbsent(t.categoryName + " / " + t.tagName, k -> new ArrayList<>())
                        .add(person(store.attendee(v.attendeeId)));
            }
        }
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, List<String>> e : leadsPerTag.entrySet()) {
            rows.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(e.getValue().size())
                    .append("</td><td>").append(esc(String.join(", ", e.getValue()))).append("</td></tr>");
        }
        return leadsPerTag.isEmpty() ? "<p>No tagged leads.</p>"
                : "<table><tr><th>Tag</th><th>Leads</th><th>Who</th></tr>" + rows + "</table>";
    }

    private static String person(Store.Attendee a) {
        String name = ((a.firstname == null ? "" : a.firstname) + " " + (a.lastname == null ? "" : a.lastname)).trim();
        return name.isEmpty() ? a.idLocator : name;
    }

    private static String scannerName(Store store, String scannerId) {
        Store.Scanner s = store.scanner(scannerId);
        return s == null || s.scannerName == null || s.scannerName.isEmpty() ? "Anonymous scanner " + scannerId : s.scannerName;
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
