package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/** Sign-in, and the centre record that the app reads its config flags from. */
final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.post("users/signin", request -> {
            JsonObject user = store.find("users", "username", request.field("Username"));
            if (user == null || !user.get("password").getAsString().equals(request.field("Password"))) {
                throw new StubServer.Refused(401, "Wrong user name or password");
            }
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            store.update("users", "id", user.get("id").getAsString(), token);
            JsonObject signedIn = store.find("users", "id", user.get("id").getAsString());
            signedIn.remove("password");
            return signedIn;
        });
        server.get("centres/get/{centreId}", request -> {
            JsonArray centres = store.where("centres", "id", request.p("centreId"));
            if (centres.size() == 0) {
                throw new StubServer.Refused(404, "No such centre");
            }
            return centres;
        });
    }
}
