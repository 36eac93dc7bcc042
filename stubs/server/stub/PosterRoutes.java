package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Posters and bookmarks:
 *  - POST /stub/posters?eventID=E: gives the stub a poster of event E (url-encoded columns, posterID first);
 *  - GET /app/posters/posterDocking2017-01.asp?AppEventID=E&…: the event's posters as XML;
 *  - GET /app/posters/posters.zip?eventID=E: the same XML in a zip;
 *  - /sync: sync posts (dataType, dataId, postData) are recorded and listed back (GET); a postData with eventID,
 *    accountID and bookmarked (1/0) also sets that bookmark;
 *  - GET /app/bookmarks?eventID=E&accountID=A&dataType=T: the account's bookmarks, as JSON.
 * Poster images, photos and audio are documents put at app/posters/images|photos|audio/….
 */
final class PosterRoutes {
    private final Map<String, List<Map<String, String>>> posters = new ConcurrentHashMap<>();
    /** eventID|accountID|dataType to the bookmarked ids. */
    private final Map<String, Set<String>> bookmarks = new ConcurrentHashMap<>();

    static void register(StubServer stub) {
        PosterRoutes routes = new PosterRoutes();
        stub.route("/stub/posters", request -> {
            routes.posters.computeIfAbsent(request.query.get("eventID"), e -> new ArrayList<>()).add(StubServer.parse(request.text()));
            return StubServer.Reply.text(200, "stored");
        });
        stub.route("/app/posters/posterDocking2017-01.asp", request ->
                new StubServer.Reply(200, "text/xml", routes.xml(request.query.get("AppEventID"))));
        stub.route("/app/posters/posters.zip", request -> new StubServer.Reply(200, "application/zip", routes.zip(request.query.get("eventID"))));
        List<Map<String, String>> syncs = new ArrayList<>();
        stub.route("/sync", request -> {
            Map<String, String> form = request.form();
            Map<String, String> change = StubServer.parse(form.get("postData"));
            if (request.method.equals("POST") && change.containsKey("bookmarked")) {
                Set<String> ids = routes.bookmarks(change.get("eventID"), change.get("accountID"), form.get("dataType"));
                if ("1".equals(change.get("bookmarked"))) {
                    ids.add(form.get("dataId"));
                } else {
                    ids.remove(form.get("dataId"));
                }
            }
            return StubServer.record(request, syncs);
        });
        stub.route("/app/bookmarks", request -> {
            String type = request.query.get("dataType");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String id : routes.bookmarks(request.query.get("eventID"), request.query.get("accountID"), type)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("dataType", type);
                row.put("dataId", id);
                rows.add(row);
            }
            return StubServer.Reply.json(StubServer.json(rows));
        });
    }

    private Set<String> bookmarks(String eventId, String accountId, String dataType) {
        return bookmarks.computeIfAbsent(eventId + "|" + accountId + "|" + dataType, k -> java.util.Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private byte[] xml(String eventId) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<posters>\n");
        for (Map<String, String> poster : posters.getOrDefault(eventId, List.of())) {
            xml.append("<poster>");
            poster.forEach((column, value) -> xml.append('<').append(column).append('>').append(escape(value)).append("</").append(column).append('>'));
            xml.append("</poster>\n");
        }
        return xml.append("</posters>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] zip(String eventId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("posters.xml"));
            zip.write(xml(eventId));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
