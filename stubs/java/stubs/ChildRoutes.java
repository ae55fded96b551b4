package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A child's detail for a day (the child with that day's nappy changes and sleep checks from
 * "dailyStats", and the child's parents), and the child's injury reports ("injuryReports").
 */
final class ChildRoutes {
    private ChildRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.get("children/dailystats/{centreId}/{uid}/{tkn}/{childId}/{date}", request -> {
            JsonObject child = null;
            for (JsonElement record : store.where("children", "id", request.p("childId"))) {
                if (request.p("centreId").equals(text(record.getAsJsonObject(), "centreId"))) {
                    child = record.getAsJsonObject();
                }
            }
            if (child == null) {
                throw new StubServer.Refused(404, "No such child");
            }
            for (JsonElement record : store.where("dailyStats", "childId", request.p("childId"))) {
                JsonObject day = record.getAsJsonObject();
                if (request.p("date").equals(text(day, "date"))) {
                    if (day.has("nappy")) {
                        child.add("nappy", day.get("nappy"));
                    }
                    if (day.has("sleep")) {
                        child.add("sleep", day.get("sleep"));
                    }
                }
            }
            JsonArray parents = new JsonArray();
            for (JsonElement record : store.where("users", "id", text(child, "parentId"))) {
                JsonObject parent = record.getAsJsonObject();
                parent.remove("password");
                parent.remove("token");
                parents.add(parent);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("id", request.p("childId"));
            detail.add("child", child);
            detail.add("parents", parents);
            return detail;
        });
        server.get("tasks/injuryreport/child/{centreId}/{uid}/{tkn}/{childId}", request -> {
            JsonArray reports = new JsonArray();
            for (JsonElement record : store.where("injuryReports", "childId", request.p("childId"))) {
                if (request.p("centreId").equals(text(record.getAsJsonObject(), "centreId"))) {
                    reports.add(record);
                }
            }
            return reports;
        });
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
