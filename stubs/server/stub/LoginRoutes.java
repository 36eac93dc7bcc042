package stub;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The event launchpad's login: POST /launchpad/login with aid, eventID and clientID answers the
 * account stored for that event and id (the document launchpad/accounts/EVENT/AID, put by a test or
 * the start), or {"error": ...} for an id it does not know.
 */
final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(StubServer stub) {
        stub.route("/launchpad/login", request -> {
            Map<String, String> form = request.form();
            StubServer.Reply account = stub.document("launchpad/accounts/" + form.get("eventID") + "/" + form.get("aid"));
            return account != null ? StubServer.Reply.json(new String(account.body, StandardCharsets.UTF_8))
                    : StubServer.Reply.json("{\"error\":\"No account was found for id " + form.get("aid") + ".\"}");
        });
    }
}
