package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presentation endpoints: view reports and sync posts are recorded and listed back (GET), slide
 * data is kept per presentation as given (PUT) and returned to the app (GET). The presentation's
 * PDF, handout and slide files are documents put under /files/.
 */
final class PresentationRoutes {
    private PresentationRoutes() {
    }

    static void register(StubServer stub) {
        List<Map<String, String>> views = new ArrayList<>();
        List<Map<String, String>> syncs = new ArrayList<>();
        Map<String, byte[]> slides = new ConcurrentHashMap<>();
        stub.route("/reporting/views", request -> record(request, views));
        stub.route("/sync", request -> record(request, syncs));
        stub.route("/presentations/slides", request -> {
            String id = request.query.get("harvesterID");
            if (request.method.equals("PUT")) {
                slides.put(id, request.body);
                return StubServer.Reply.text(200, "stored");
            }
            byte[] data = slides.get(id);
            return data == null ? StubServer.Reply.text(404, "no slides for " + id) : new StubServer.Reply(200, "application/json", data);
        });
    }

    /** Keeps a posted form; a GET lists those kept. */
    private static StubServer.Reply record(StubServer.Request request, List<Map<String, String>> kept) {
        synchronized (kept) {
            if (request.method.equals("POST")) {
                kept.add(request.form());
                return StubServer.Reply.json("{\"status\":\"ok\"}");
            }
            StringBuilder json = new StringBuilder("[");
            for (Map<String, String> form : kept) {
                json.append(json.length() > 1 ? "," : "").append("{");
                String sep = "";
                for (Map.Entry<String, String> field : form.entrySet()) {
                    json.append(sep).append(quote(field.getKey())).append(":").append(quote(field.getValue()));
                    sep = ",";
                }
                json.append("}");
            }
            return StubServer.Reply.json(json.append("]").toString());
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
