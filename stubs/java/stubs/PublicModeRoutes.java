package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What the attendance screen offers everyone: visitors signing in and out ("visitors" are the
 * regular ones, "visitorLogs" the visits), the centre's UV alert, quality improvement plan ("qip"),
 * curriculum ("curriculum"), adding a child to the wait list
 * ("waitlist"), and a parent's medication form ("medications").
 */
final class PublicModeRoutes {
    private PublicModeRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.get("visitors/regular/{centreid}/{uid}/{tkn}", request -> store.where("visitors", "centreId", request.p("centreid")));
        // The visitors who are signed in now.
        server.get("visitors/get/{centreid}/{uid}/{tkn}", request -> {
            JsonArray visitors = new JsonArray();
            for (JsonElement element : store.where("visitorLogs", "centreId", request.p("centreid"))) {
                if (!element.getAsJsonObject().has("signatureOut")) {
                    visitors.add(element);
                }
            }
            return visitors;
        });
        // IsSignIn logs a new visit (a name is required); otherwise VisitorId's visit is signed out.
        server.post("visitors/log", request -> {
            if (request.body.get("IsSignIn").getAsBoolean()) {
                require(request, "Name");
                JsonObject visit = new JsonObject();
                visit.addProperty("centreId", request.field("CentreId"));
                for (String field : new String[]{"Name", "Address", "Company", "Wwcc", "Reason"}) {
                    visit.addProperty(field.toLowerCase(), request.field(field));
                }
                visit.addProperty("signatureIn", request.field("Signature"));
                visit.addProperty("signInTime", System.currentTimeMillis());
                store.add("visitorLogs", visit);
            } else {
                JsonObject visit = store.find("visitorLogs", "id", request.field("VisitorId"));
                if (visit == null || visit.has("signatureOut")) {
                    throw new StubServer.Refused(404, "No such visitor signed in");
                }
                JsonObject out = new JsonObject();
                out.addProperty("signatureOut", request.field("Signature"));
                out.addProperty("signOutTime", System.currentTimeMillis());
                store.update("visitorLogs", "id", request.field("VisitorId"), out);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "visitor_successfully_logged");
            return answer;
        });
        server.get("centres/weather/{CentreId}/{location}", request -> {
            JsonArray info = new JsonArray();
            JsonObject centre = store.find("centres", "id", request.p("CentreId"));
            if (centre != null && request.p("location").equals(AttendanceRoutes.text(centre, "location"))) {
                JsonObject uv = new JsonObject();
                uv.add("uv", centre.get("uv"));
                info.add(uv);
            }
            return info;
        });
        server.get("centres/qip/{centreid}/{uid}/{tkn}", request -> {
            JsonObject qip = store.find("qip", "centreId", request.p("centreid"));
            return qip != null ? qip : new JsonObject();
        });
        server.get("curriculum/get/{centreId}/{userId}/{token}/{filter}", request ->
                store.where("curriculum", "centreId", request.p("centreId")));
        server.post("waitlist/add", request -> {
            require(request, "ChildName", "ParentName", "Phone");
            return added(store.add("waitlist", fields(request)));
        });
        server.post("children/medication/add", request -> {
            require(request, "ChildId", "Medication", "Dosage");
            return added(store.add("medications", fields(request)));
        });
    }

    private static void require(StubServer.Request request, String... fields) {
        for (String field : fields) {
            if (request.field(field).trim().isEmpty()) {
                throw new StubServer.Refused(400, field + " is required");
            }
        }
    }

    /** The posted fields, named as the entities name them (first letter lower case). */
    private static JsonObject fields(StubServer.Request request) {
        JsonObject record = new JsonObject();
        request.body.entrySet().forEach(entry ->
                record.add(Character.toLowerCase(entry.getKey().charAt(0)) + entry.getKey().substring(1), entry.getValue()));
        return record;
    }

    private static JsonObject added(JsonObject record) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", AttendanceRoutes.text(record, "id"));
        answer.addProperty("result", "success");
        return answer;
    }
}
