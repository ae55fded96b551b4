/*
 * Registers request handlers on the StubServer that keep children's daily records in the Store's
 * "dailyRecords" collection, each marked with a kind. Listings return only records whose
 * attendanceDate equals today's date on the system clock, so earlier days drop out on their own.
 * The five record endpoints share one handler built by record. It checks that the child belongs to
 * the given centre, and reads an optional "h:mm a" time, falling back to the current time. It then
 * stores the body's value under "position", along with that time formatted and as epoch
 * milliseconds. Sunscreen and attendance entries go onto day sheets through
 * ReportRoutes.addToSheet. A checklist tick is stored under the id "<item>@<date>", and each
 * update first removes that tick, so unticking leaves none.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;

/**
 * The children's daily reports: the records that staff take on the report pages ("dailyRecords":
 * nappy changes, sleep checks, temperatures, bottles and daily information, each with its child,
 * room, value, day and time), sunscreen and attendance entries on the children's day sheets
 * ("reports"), bottle receipts, medication records, the centre's checklist with the days' ticks,
 * CCS entitlements, the children that no post tags, and parents' hand-over forms.
 */
final class DailyRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    private DailyRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        record(server, "tasks/nappychanges/update", "nappy", "Type");
        record(server, "tasks/sleepcheck/updatev2", "sleep", "Position");
        record(server, "tasks/temperature/update", "temperature", "Temperature");
        record(server, "tasks/bottles/update", "bottles", "Amount");
        record(server, "tasks/dailyinformationv3/update", "dailyinfo", "Notes");
        server.get("tasks/nappychanges/{centreId}/{uid}/{tkn}/{roomId}", request -> {
            JsonArray children = new JsonArray();
            for (JsonElement element : store.where("children", "centreId", request.p("centreId"))) {
                JsonObject child = element.getAsJsonObject();
                if (!inRoom(child, "roomId", request.p("roomId"))) {
                    continue;
                }
                StringJoiner nappy = new StringJoiner(", ");
                for (JsonElement change : today(store, "nappy", request.p("centreId"), "childId", text(child, "id"))) {
                    JsonObject record = change.getAsJsonObject();
                    nappy.add(text(record, "position") + " at " + text(record, "time"));
                }
                child.addProperty("nappy", nappy.toString());
                child.add("sleep", today(store, "sleep", request.p("centreId"), "childId", text(child, "id")));
                children.add(child);
            }
            return children;
        });
        server.get("tasks/nappychangestoday/{centreId}/{uid}/{tkn}/{roomName}", request ->
                today(store, "nappy", request.p("centreId"), "roomName", request.p("roomName")));
        server.get("tasks/temperature/{centreId}/{uid}/{tkn}", request ->
                today(store, "temperature", request.p("centreId"), "roomId", "all"));
        server.get("tasks/bottles/{centreId}/{roomId}/{uid}/{tkn}", request ->
                today(store, "bottles", request.p("centreId"), "roomId", request.p("roomId")));
        server.get("tasks/dailyinformation/{centreId}/{roomId}/{uid}/{tkn}", request ->
                today(store, "dailyinfo", request.p("centreId"), "roomId", request.p("roomId")));
        server.post("tasks/bottles/delete", request -> {
            if (store.remove("dailyRecords", "id", text(part(request, "bottles"), "Id")) == 0) {
                throw new StubServer.Refused(404, "No such record");
            }
            return answer("deleted");
        });
        server.post("tasks/sunscreen/update", request -> {
            JsonObject body = part(request, "sunscreen");
            JsonObject entry = entry(body);
            entry.addProperty("attendanceDate", LocalDate.now().toString());
            entry.addProperty("position", text(body, "AppliedTime"));
            ReportRoutes.addToSheet(store, text(body, "CentreId"), entry);
            return answer("recorded");
        });
        server.get("tasks/sunscreen/report/{centreId}/{uid}/{tkn}", request -> {
            JsonArray applied = new JsonArray();
            for (JsonElement sheet : store.where("reports", "centreId", request.p("centreId"))) {
                for (JsonElement entry : sheet.getAsJsonObject().getAsJsonArray("attendances")) {
                    JsonObject record = entry.getAsJsonObject();
                    if (LocalDate.now().toString().equals(text(record, "attendanceDate")) && record.has("position")) {
                        applied.add(record);
                    }
                }
            }
            return applied;
        });
        server.post("tasks/attendances/update", request -> {
            JsonObject body = part(request, "attendance");
            JsonObject entry = entry(body);
            entry.addProperty("attendanceDate", text(body, "AttendanceDate"));
            entry.addProperty("isAttending", true);
            ReportRoutes.addToSheet(store, text(body, "CentreId"), entry);
            return answer("recorded");
        });
        server.post("tasks/bottles/receipt", request -> {
            JsonObject receipt = part(request, "bottles");
            receipt.remove("Token");
            receipt.addProperty("date", LocalDate.now().toString());
            store.add("bottleReceipts", receipt);
            return answer("recorded");
        });
        server.get("media/nottagged/{centreId}/{uid}/{tkn}", request -> {
            Set<String> tagged = new HashSet<>();
            for (JsonElement post : store.where("timeline", "centreId", request.p("centreId"))) {
                JsonElement tags = post.getAsJsonObject().get("tags");
                if (tags != null && tags.isJsonArray()) {
                    tags.getAsJsonArray().forEach(tag -> tagged.add(tag.getAsString()));
                }
            }
            JsonArray children = new JsonArray();
            for (JsonElement child : store.where("children", "centreId", request.p("centreId"))) {
                if (!tagged.contains(text(child.getAsJsonObject(), "id"))) {
                    children.add(child);
                }
            }
            return children;
        });
        server.get("children/medication/{centreid}/{uid}/{tkn}/{childId}", request -> {
            JsonArray medications = new JsonArray();
            for (JsonElement record : store.where("medications", "childId", request.p("childId"))) {
                if (request.p("centreid").equals(text(record.getAsJsonObject(), "centreId"))) {
                    medications.add(record);
                }
            }
            return medications;
        });
        server.post("children/medication/update/{id}", request -> {
            JsonObject body = part(request, "medication");
            JsonObject fields = new JsonObject();
            if (body.has("IsCompleted")) {
                fields.addProperty("isCompleted", body.get("IsCompleted").getAsBoolean());
                fields.addProperty("administeredBy", text(body, "AdministeredBy"));
            }
            if (body.has("ParentSignature")) {
                fields.addProperty("parentSignature", text(body, "ParentSignature"));
            }
            if (store.update("medications", "id", request.p("id"), fields) == 0) {
                throw new StubServer.Refused(404, "No such medication record");
            }
            return answer("updated");
        });
        // The filter "staff" gives only the signed-in staff member's items; a tick is kept as "<item>@<date>".
        server.get("tasks/checklistbydate/{centreId}/{uid}/{tkn}/{filter}/{date}", request -> {
            JsonArray items = new JsonArray();
            for (JsonElement element : store.where("checklists", "centreId", request.p("centreId"))) {
                JsonObject item = element.getAsJsonObject();
                if (request.p("filter").equals("staff") && !request.p("uid").equals(text(item, "staffId"))) {
                    continue;
                }
                JsonObject tick = store.find("checklistTicks", "id", text(item, "id") + "@" + request.p("date"));
                item.addProperty("isChecked", tick != null);
                if (tick != null) {
                    item.addProperty("checkedBy", text(tick, "checkedBy"));
                }
                items.add(item);
            }
            return items;
        });
        server.post("tasks/checklist/update", request -> {
            JsonObject body = part(request, "checklist");
            String id = text(body, "Id") + "@" + text(body, "Date");
            store.remove("checklistTicks", "id", id);
            if (body.get("IsChecked").getAsBoolean()) {
                JsonObject tick = new JsonObject();
                tick.addProperty("id", id);
                tick.addProperty("checkedBy", text(body, "CheckedBy"));
                store.add("checklistTicks", tick);
            }
            return answer("updated");
        });
        // A parent sees the entitlements of their own children, staff those of every child.
        server.get("children/ccsentitlements/{centreId}/{uid}/{tkn}", request -> {
            JsonObject user = store.find("users", "id", request.p("uid"));
            boolean parent = user == null || "parent".equals(text(user, "userType"));
            JsonArray entitlements = new JsonArray();
            for (JsonElement element : store.where("ccsEntitlements", "centreId", request.p("centreId"))) {
                JsonObject child = store.find("children", "id", text(element.getAsJsonObject(), "childId"));
                if (!parent || (child != null && request.p("uid").equals(text(child, "parentId")))) {
                    entitlements.add(element);
                }
            }
            return entitlements;
        });
        server.post("children/handover/add", request -> {
            JsonObject form = part(request, "handover");
            form.remove("Token");
            form.addProperty("date", LocalDate.now().toString());
            store.add("handovers", form);
            return answer("recorded");
        });
    }

    /** A page's record endpoint: the value under [valueKey] of the body's [key] part, for its child, now. */
    private static void record(StubServer server, String path, String key, String valueKey) {
        Store store = server.store;
        server.post(path, request -> {
            JsonObject body = part(request, key);
            JsonObject child = store.find("children", "id", text(body, "ChildId"));
            if (child == null || !text(child, "centreId").equals(text(body, "CentreId"))) {
                throw new StubServer.Refused(404, "No such child");
            }
            LocalDateTime time = LocalDateTime.now();
            try {
                time = LocalDate.now().atTime(LocalTime.parse(text(body, "Time").toUpperCase(Locale.US), TIME));
            } catch (RuntimeException e) {
                // No time given, or not one of "h:mm a": the record is taken now.
            }
            JsonObject record = entry(body);
            record.addProperty("kind", key);
            record.addProperty("centreId", text(body, "CentreId"));
            record.addProperty("roomId", text(child, "roomId"));
            record.addProperty("roomName", text(child, "roomName"));
            record.addProperty("position", text(body, valueKey));
            record.addProperty("attendanceDate", LocalDate.now().toString());
            record.addProperty("time", time.format(TIME));
            JsonObject timestamp = new JsonObject();
            timestamp.addProperty("date", time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            record.add("timestamp", timestamp);
            store.add("dailyRecords", record);
            return answer("recorded");
        });
    }

    /** Today's records of a kind at the centre whose field has the value ("all" or "-" for any). */
    private static JsonArray today(Store store, String kind, String centreId, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : store.where("dailyRecords", "kind", kind)) {
            JsonObject record = element.getAsJsonObject();
            if (centreId.equals(text(record, "centreId")) && LocalDate.now().toString().equals(text(record, "attendanceDate"))
                    && inRoom(record, field, value)) {
                found.add(record);
            }
        }
        return found;
    }

    private static boolean inRoom(JsonObject record, String field, String value) {
        return value.equals("all") || value.equals("-") || value.equals(text(record, field));
    }

    /** The entry of a record for its child, by its staff member. */
    private static JsonObject entry(JsonObject body) {
        JsonObject entry = new JsonObject();
        entry.addProperty("childId", text(body, "ChildId"));
        entry.addProperty("child", text(body, "Child"));
        entry.addProperty("staffId", text(body, "StaffId"));
        entry.addProperty("appliedBy", text(body, "Staff"));
        return entry;
    }

    private static JsonObject part(StubServer.Request request, String key) {
        JsonObject part = request.body.getAsJsonObject(key);
        if (part == null) {
            throw new StubServer.Refused(400, "No " + key);
        }
        return part;
    }

    private static JsonObject answer(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        return answer;
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
