package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sync endpoint (POST app/sync: eventID, clientID, dataType, dataId, postData): stores each
 * record (for example the attendee profile, dataType "AccountProfile") under event, type and id,
 * replacing the earlier copy. GET app/sync with eventID, dataType and dataId returns its fields as
 * JSON, or 404.
 */
final class SyncRoutes {
    private SyncRoutes() {
    }

    static void register(StubServer stub) {
        Map<String, Map<String, String>> records = new ConcurrentHashMap<>();
        stub.route("/app/sync", request -> {
            Map<String, String> form = request.form();
            String key = form.get("eventID") + "/" + form.get("dataType") + "/" + form.get("dataId");
            if (request.method.equals("POST")) {
                records.put(key, form);
                return StubServer.Reply.json("{\"status\":true}");
            }
            Map<String, String> record = records.get(key);
            return record == null ? StubServer.Reply.text(404, "no record " + key) : StubServer.Reply.json(json(record));
        });
    }

    private static String json(Map<String, String> record) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> field : record.entrySet()) {
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(quote(field.getKey())).append(':').append(quote(field.getValue()));
        }
        return out.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
