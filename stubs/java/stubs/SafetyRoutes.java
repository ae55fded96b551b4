package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Safety: the centre's injury reports ("injuryReports": listed by status, read, added one for each
 * child of a comma-joined childId, changed, deleted, and the parent's viewed mark and signature),
 * the parents of a child, the hazard logs ("hazardLogs") and the staff reflections
 * ("staffReflections"). A report's status is "draft" when its draft is "yes", else "completed"
 * once the parent has signed it, else "pending".
 */
final class SafetyRoutes {
    private SafetyRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.get("tasks/centresincidentreports/{centreId}/{uid}/{tkn}/{status}", request -> {
            JsonArray reports = new JsonArray();
            for (JsonElement record : store.where("injuryReports", "centreId", request.p("centreId"))) {
                if (request.p("status").equals(status(record.getAsJsonObject()))) {
                    reports.add(record);
                }
            }
            return reports;
        });
        server.get("tasks/injuryreport/get/{centreId}/{uid}/{tkn}/{id}", request -> report(store, request.p("id"), request.p("centreId")));
        server.post("tasks/injuryreport/add", request -> {
            JsonObject body = part(request, "injury");
            JsonObject fields = fields(body);
            fields.addProperty("centreId", text(body, "CentreId"));
            fields.addProperty("staffId", text(body, "UserId"));
            String[] names = text(body, "child").split(",");
            String[] ids = text(body, "childId").split(",");
            for (int i = 0; i < ids.length; i++) {
                JsonObject report = fields.deepCopy();
                report.addProperty("childId", ids[i]);
                report.addProperty("child", i < names.length ? names[i] : "");
                store.add("injuryReports", report);
            }
            return answer("added");
        });
        server.post("tasks/injuryreport/update", request -> {
            JsonObject body = part(request, "injury");
            report(store, text(body, "id"), text(body, "CentreId"));
            store.update("injuryReports", "id", text(body, "id"), fields(body));
            return answer("updated");
        });
        server.post("tasks/injuryreport/delete/{centreId}/{uid}/{tkn}/{id}", request -> {
            report(store, request.p("id"), request.p("centreId"));
            store.remove("injuryReports", "id", request.p("id"));
            return answer("deleted");
        });
        server.post("tasks/incidentreport/update", request -> {
            JsonObject body = part(request, "incident");
            report(store, text(body, "Id"), text(body, "CentreId"));
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                String key = entry.getKey();
                if (!key.equals("Id") && !key.equals("UserId") && !key.equals("Token") && !key.equals("CentreId")) {
                    fields.add(Character.toLowerCase(key.charAt(0)) + key.substring(1), entry.getValue());
                }
            }
            store.update("injuryReports", "id", text(body, "Id"), fields);
            return answer("updated");
        });
        server.get("children/parents/{childId}/{centreId}/{uid}/{tkn}", request -> {
            JsonArray parents = new JsonArray();
            for (JsonElement record : store.where("children", "id", request.p("childId"))) {
                JsonObject child = record.getAsJsonObject();
                if (request.p("centreId").equals(text(child, "centreId"))) {
                    for (JsonElement user : store.where("users", "id", text(child, "parentId"))) {
                        user.getAsJsonObject().remove("password");
                        user.getAsJsonObject().remove("token");
                        parents.add(user);
                    }
                }
            }
            return parents;
        });
        server.get("tasks/hazardlogs/{centreId}/{uid}/{tkn}", request -> store.where("hazardLogs", "centreId", request.p("centreId")));
        server.get("staff/reflections/get/{centreId}/{uid}/{tkn}", request -> store.where("staffReflections", "centreId", request.p("centreId")));
        server.post("staff/reflection/add", request -> {
            JsonObject body = part(request, "reflection");
            JsonObject staff = store.find("users", "id", text(body, "UserId"));
            JsonObject reflection = new JsonObject();
            reflection.addProperty("centreId", text(body, "CentreId"));
            reflection.addProperty("staffId", text(body, "UserId"));
            reflection.addProperty("staffName", staff == null ? "" : text(staff, "name"));
            reflection.addProperty("reflection", reflectionText(body));
            store.add("staffReflections", reflection);
            return answer("added");
        });
        server.post("staff/reflection/update", request -> {
            JsonObject body = part(request, "reflection");
            JsonObject fields = new JsonObject();
            fields.addProperty("reflection", reflectionText(body));
            if (store.update("staffReflections", "id", text(body, "Id"), fields) == 0) {
                throw new StubServer.Refused(404, "No such reflection");
            }
            return answer("updated");
        });
    }

    private static String status(JsonObject report) {
        if ("yes".equals(text(report, "draft"))) {
            return "draft";
        }
        return text(report, "parentSignature").isEmpty() ? "pending" : "completed";
    }

    private static JsonObject report(Store store, String id, String centreId) {
        for (JsonElement record : store.where("injuryReports", "id", id)) {
            if (centreId.equals(text(record.getAsJsonObject(), "centreId"))) {
                return record.getAsJsonObject();
            }
        }
        throw new StubServer.Refused(404, "No such report");
    }

    private static JsonObject part(StubServer.Request request, String name) {
        JsonObject part = request.body.getAsJsonObject(name);
        if (part == null) {
            throw new StubServer.Refused(400, "No " + name);
        }
        return part;
    }

    /** A report's own fields as the app sends them, without the sender's session and the reply's fields. */
    private static JsonObject fields(JsonObject body) {
        JsonObject fields = body.deepCopy();
        for (String key : new String[] {"CentreId", "UserId", "Token", "id", "message", "result", "groupTitle", "isChecked"}) {
            fields.remove(key);
        }
        return fields;
    }

    private static String reflectionText(JsonObject body) {
        String text = text(body, "Reflection").trim();
        if (text.isEmpty()) {
            throw new StubServer.Refused(400, "A reflection needs its text");
        }
        return text;
    }

    private static JsonObject answer(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        answer.addProperty("result", "success");
        return answer;
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
