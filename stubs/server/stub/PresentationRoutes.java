package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presentation endpoints: view reports are recorded and listed back (GET), slide
 * data is kept per presentation as given (PUT) and returned to the app (GET). The presentation's
 * PDF, handout and slide files are documents put under /files/.
 */
final class PresentationRoutes {
    private PresentationRoutes() {
    }

    static void register(StubServer stub) {
        List<Map<String, String>> views = new ArrayList<>();
        Map<String, byte[]> slides = new ConcurrentHashMap<>();
        stub.route("/reporting/views", request -> StubServer.record(request, views));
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
}
