package stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Lead retrieval on the stub back end: keeps the leads the app scans (each gets a lead id) and the
 * profile, rating, notes, answers and tags sent for them, and lists an event's leads. Updates are
 * answered with the marker text the app checks ("Quillbrook"). The license endpoints (activate,
 * validate, relinquish; registering a device is activating) always refuse.
 */
final class LeadRoutes {
    private static final Set<String> ROUTING_FIELDS = Set.of("leadId", "eventId", "leadConfigId");

    private final Map<String, Map<String, String>> leads = new LinkedHashMap<>();

    static void register(StubServer stub) {
        LeadRoutes routes = new LeadRoutes();
        stub.route("/leads/scan", routes::scan);
        for (String part : new String[] {"notes", "questions", "tags", "rating", "profile"}) {
            stub.route("/leads/" + part, routes::update);
        }
        stub.route("/leads/list", routes::list);
        for (String action : new String[] {"activate", "validate", "relinquish"}) {
            stub.route("/leads/license/" + action,
                    request -> StubServer.Reply.text(403, "No lead-retrieval license is available for this device"));
        }
    }

    /** Keeps a scanned lead (once per attendee and event) and answers its lead id. */
    private synchronized StubServer.Reply scan(StubServer.Request request) {
        Map<String, String> form = request.form();
        Map<String, String> lead = leads.values().stream()
                .filter(l -> l.get("accountID").equals(form.get("leadAccountId")) && l.get("eventId").equals(form.get("eventId")))
                .findFirst().orElse(null);
        if (lead == null) {
            lead = new LinkedHashMap<>();
            lead.put("id", String.valueOf(leads.size() + 1));
            lead.put("accountID", form.get("leadAccountId"));
            lead.put("eventId", form.get("eventId"));
            lead.put("dateScanned", form.get("leadDateScanned"));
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
            lead.put("fulln", lead.getOrDefault("fn", "") + " " + lead.getOrDefault("ln", ""));
            lead.put("fulln2", lead.getOrDefault("ln", "") + ", " + lead.getOrDefault("fn", ""));
        }
        return StubServer.Reply.text(200, "Quillbrook: saved");
    }

    /** The leads of the event, as a JSON array. */
    private synchronized StubServer.Reply list(StubServer.Request request) {
        return StubServer.Reply.json(StubServer.json(leads.values().stream()
                .filter(lead -> lead.get("eventId").equals(request.query.get("eventId")))
                .collect(Collectors.toList())));
    }
}
