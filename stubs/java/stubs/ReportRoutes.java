package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * The centre's rooms, and each child's daily report sheet: the reports of one day, by room, and a
 * report submitted for a child (stored on the child's sheet under the day it arrives).
 */
final class ReportRoutes {
    private ReportRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.get("centres/rooms/{centreId}/{uid}/{tkn}", request -> store.where("rooms", "centreId", request.p("centreId")));
        server.get("tasks/reports/{centreId}/{uid}/{tkn}/{date}/{room}", request -> {
            JsonArray sheets = new JsonArray();
            for (JsonElement element : store.where("reports", "centreId", request.p("centreId"))) {
                JsonObject sheet = element.getAsJsonObject();
                if (!request.p("room").equals("-") && !request.p("room").equals(text(sheet, "roomId"))) {
                    continue;
                }
                JsonArray ofDay = new JsonArray();
                for (JsonElement entry : sheet.getAsJsonArray("attendances")) {
                    if (request.p("date").equals(text(entry.getAsJsonObject(), "attendanceDate"))) {
                        ofDay.add(entry);
                    }
                }
                sheet.add("attendances", ofDay);
                sheets.add(sheet);
            }
            return sheets;
        });
        server.post("tasks/reports/add", request -> {
            JsonObject report = request.body.getAsJsonObject("sunscreen");
            if (report == null) {
                throw new StubServer.Refused(400, "No report");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("childId", text(report, "ChildId"));
            entry.addProperty("child", text(report, "Child"));
            entry.addProperty("attendanceDate", LocalDate.now().toString());
            entry.addProperty("position", text(report, "AppliedTime"));
            entry.addProperty("appliedBy", text(report, "AppliedBy"));
            addToSheet(store, text(report, "CentreId"), entry);
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "recorded");
            return answer;
        });
    }

    /** Adds an entry to the day's sheet of its child ("childId") at the centre. */
    static void addToSheet(Store store, String centreId, JsonObject entry) {
        JsonObject sheet = null;
        for (JsonElement element : store.where("reports", "childId", text(entry, "childId"))) {
            if (text(element.getAsJsonObject(), "centreId").equals(centreId)) {
                sheet = element.getAsJsonObject();
            }
        }
        if (sheet == null) {
            throw new StubServer.Refused(404, "No such child");
        }
        JsonArray entries = sheet.getAsJsonArray("attendances");
        entries.add(entry);
        JsonObject fields = new JsonObject();
        fields.add("attendances", entries);
        store.update("reports", "id", text(sheet, "id"), fields);
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
