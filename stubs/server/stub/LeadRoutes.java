package stub;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Lead retrieval on the stub back end: keeps the leads the app scans (each gets a lead id) and the
 * profile, rating, notes, answers and tags sent for them, and lists an event's leads. A scan needs a
 * licence (licenseId above 0) and takes the lead's profile from the event's attendees, the document
 * leads/attendees/EVENT (one attendee a line, url-encoded lead fields: accountID, fn, ln, org, pos,
 * email, ...). Updates are answered with the marker text the app checks ("Quillbrook"). The license
 * endpoints (activate, validate, relinquish; registering a device is activating) always refuse.
 */
final class LeadRoutes {
    private static final Set<String> ROUTING_FIELDS = Set.of("leadId", "eventId", "leadConfigId");
    private static final String NO_LICENSE = "No lead-retrieval license is available for this device";

    private final Map<String, Map<String, String>> leads = new LinkedHashMap<>();
    private final StubServer stub;

    private LeadRoutes(StubServer stub) {
        this.stub = stub;
    }

    static void register(StubServer stub) {
        LeadRoutes routes = new LeadRoutes(stub);
        stub.route("/leads/scan", routes::scan);
        for (String part : new String[] {"notes", "questions", "tags", "rating", "profile"}) {
            stub.route("/leads/" + part, routes::update);
        }
        stub.route("/leads/list", routes::list);
        for (String action : new String[] {"activate", "validate", "relinquish"}) {
            stub.route("/leads/license/" + action,
                    request -> StubServer.Reply.text(403, NO_LICENSE));
        }
    }

    /** Keeps a scanned lead (once per attendee and event) with the attendee's profile and answers its lead id. */
    private synchronized StubServer.Reply scan(StubServer.Request request) {
        Map<String, String> form = request.form();
        if (!form.getOrDefault("licenseId", "").matches("0*[1-9][0-9]*")) {
            return StubServer.Reply.text(403, NO_LICENSE);
        }
        Map<String, String> lead = leads.values().stream()
                .filter(l -> l.get("accountID").equals(form.get("leadAccountId")) && l.get("eventId").equals(form.get("eventId")))
                .findFirst().orElse(null);
        if (lead == null) {
            lead = new LinkedHashMap<>();
            lead.put("id", String.valueOf(leads.size() + 1));
            lead.put("accountID", form.get("leadAccountId"));
            lead.put("eventId", form.get("eventId"));
            lead.put("dateScanned", form.get("leadDateScanned"));
            Map<String, String> attendee = attendee(form.get("eventId"), form.get("leadAccountId"));
            if (!attendee.isEmpty()) {
                attendee.forEach(lead::putIfAbsent);
                names(lead);
            }
            leads.put(lead.get("id"), lead);
        }
        return StubServer.Reply.json("{\"leadId\":\"" + lead.get("id") + "\",\"leadAccountId\":" + StubServer.quote(lead.get("accountID")) + "}");
    }

    /** Stores the sent fields on the lead; a profile also sets the full names built from them. */
    private synchronized StubServer.Reply update(StubServer.Request request) {
        Map<String, String> form = request.form();
        Map<String, String> lead = leads.get(form.get("leadId"));
        if (lead == null) {
            return StubServer.Reply.text(404, "Unknown lead " + form.get("leadId"));
        }
        form.forEach((key, value) -> {
            if (!ROUTING_FIELDS.contains(key)) {
                lead.put(key, value);
            }
        });
        if (request.path.endsWith("/profile")) {
            names(lead);
        }
        return StubServer.Reply.text(200, "Quillbrook: saved");
    }

    /** Sets the full names built from the lead's first and last name. */
    private static void names(Map<String, String> lead) {
        lead.put("fulln", lead.getOrDefault("fn", "") + " " + lead.getOrDefault("ln", ""));
        lead.put("fulln2", lead.getOrDefault("ln", "") + ", " + lead.getOrDefault("fn", ""));
    }

    /** The attendee [accountId] of the event's attendees document, or no fields. */
    private Map<String, String> attendee(String eventId, String accountId) {
        StubServer.Reply attendees = stub.document("leads/attendees/" + eventId);
        return attendees == null ? Map.of() : new String(attendees.body, StandardCharsets.UTF_8).lines().map(StubServer::parse)
                .filter(a -> accountId.equals(a.get("accountID"))).findFirst().orElse(Map.of());
    }

    /** The leads of the event, as a JSON array. */
    private synchronized StubServer.Reply list(StubServer.Request request) {
        return StubServer.Reply.json(StubServer.json(leads.values().stream()
                .filter(lead -> lead.get("eventId").equals(request.query.get("eventId")))
                .collect(Collectors.toList())));
    }
}
