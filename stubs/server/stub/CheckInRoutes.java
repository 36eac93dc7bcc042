package stub;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presentation check-ins. A self check-in (checkIn2019-01.asp, the attendee's accountIdUser) or an
 * attendant's scan (checkIn2021-01.asp, the attendee's badge in scanURL) is recorded per event and
 * presentation; a second check-in of the same attendee is refused. The docking status
 * (checkInDocking2018-01.asp) answers how many were checked in.
 */
final class CheckInRoutes {
    private CheckInRoutes() {
    }

    static void register(StubServer stub) {
        Map<String, Set<String>> checkIns = new ConcurrentHashMap<>();
        StubServer.Route checkIn = request -> {
            Map<String, String> q = request.query;
            String presentation = q.get("presentationID");
            if (q.get("eventID") == null || presentation == null || presentation.isEmpty()) {
                return StubServer.Reply.json("{\"status\":false,\"msg\":\"\"}");
            }
            String attendee = "Attendant".equals(q.get("source")) ? q.get("scanURL").trim() : q.get("accountIdUser");
            boolean added = checkIns.computeIfAbsent(q.get("eventID") + "/" + presentation, k -> ConcurrentHashMap.newKeySet())
                    .add(attendee);
            return StubServer.Reply.json(added
                    ? "{\"status\":true,\"msg\":\"Checked in to presentation " + presentation + ".\"}"
                    : "{\"status\":false,\"msg\":\"Already checked in to presentation " + presentation + ".\"}");
        };
        stub.route("/app/checkins/checkIn2019-01.asp", checkIn);
        stub.route("/app/checkins/checkIn2021-01.asp", checkIn);
        stub.route("/app/checkins/checkInDocking2018-01.asp", request -> {
            Set<String> done = checkIns.get(request.query.get("EventID") + "/" + request.query.get("presentationID"));
            return StubServer.Reply.json("{\"checkedIn\":" + (done == null ? 0 : done.size()) + "}");
        });
    }
}
