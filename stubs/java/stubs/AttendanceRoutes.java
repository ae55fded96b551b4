package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Children's attendance ("attendances": a record a child and day, with its sign-in/out entries),
 * the parents' PINs of the attendance screen, the notes left for a child for a day ("childNotes"),
 * and the notices sent to the centre's staff when a parent signs children in or out.
 */
final class AttendanceRoutes {
    private AttendanceRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // A parent's PIN gives the parent with their children (each told whether signed in now);
        // a staff member's PIN gives the staff member, who has no children.
        server.post("users/pin/check", request -> {
            JsonObject answer = new JsonObject();
            JsonObject user = userByPin(store, request.field("CentreId"), request.field("Pin"));
            if (user == null) {
                answer.addProperty("result", "invalid_pin");
                return answer;
            }
            if ("staff".equals(text(user, "userType"))) {
                answer.addProperty("staffId", text(user, "id"));
                answer.addProperty("staffName", text(user, "name"));
                answer.addProperty("result", "no_children");
                return answer;
            }
            JsonArray children = new JsonArray();
            for (JsonElement element : store.where("children", "parentId", text(user, "id"))) {
                JsonObject child = element.getAsJsonObject();
                JsonObject today = day(store, text(child, "id"), LocalDate.now().toString());
                child.addProperty("isSignedIn", today != null && isOpen(today));
                children.add(child);
            }
            answer.addProperty("parentId", text(user, "id"));
            answer.addProperty("parentName", text(user, "name"));
            answer.addProperty("token", text(user, "token"));
            answer.addProperty("result", children.size() == 0 ? "no_children" : "");
            answer.add("children", children);
            return answer;
        });
        server.get("children/notes/{centreId}/{uid}/{tkn}/{childId}/{date}", request -> {
            JsonArray notes = new JsonArray();
            for (JsonElement note : store.where("childNotes", "childId", request.p("childId"))) {
                JsonObject record = note.getAsJsonObject();
                if (request.p("date").equals(text(record, "date")) && request.p("centreId").equals(text(record, "centreId"))) {
                    notes.add(record);
                }
            }
            return notes;
        });
        // previous: days up to today, newest first; upcoming: later days, soonest first;
        // notattending: the days marked not attending, newest first.
        server.get("children/attendances/{filterBy}/{centreId}/{childId}/{uid}/{tkn}/{skip}/{limit}", request -> {
            String today = LocalDate.now().toString();
            String filter = request.p("filterBy");
            List<JsonObject> days = new ArrayList<>();
            for (JsonElement element : store.where("attendances", "childId", request.p("childId"))) {
                JsonObject day = element.getAsJsonObject();
                int order = text(day, "attendanceDate").compareTo(today);
                boolean wanted = "upcoming".equals(filter) ? order > 0
                        : "notattending".equals(filter) ? !day.get("isAttending").getAsBoolean()
                        : order <= 0;
                if (wanted && request.p("centreId").equals(text(day, "centreId"))) {
                    days.add(day);
                }
            }
            Comparator<JsonObject> byDate = Comparator.comparing(day -> text(day, "attendanceDate"));
            days.sort("upcoming".equals(filter) ? byDate : byDate.reversed());
            int skip = Integer.parseInt(request.p("skip"));
            int limit = Integer.parseInt(request.p("limit"));
            JsonArray page = new JsonArray();
            for (int i = skip; i < days.size() && i < skip + limit; i++) {
                page.add(days.get(i));
            }
            return page;
        });
        // Each of the parent's children with the day's record (a blank one when there is none).
        server.get("parents/children/attendances/{centreId}/{uid}/{tkn}/{attendanceDate}", request -> {
            JsonArray days = new JsonArray();
            for (JsonElement element : store.where("children", "parentId", request.p("uid"))) {
                JsonObject child = element.getAsJsonObject();
                if (request.p("centreId").equals(text(child, "centreId"))) {
                    JsonObject day = day(store, text(child, "id"), request.p("attendanceDate"));
                    days.add(day != null ? day : newDay(child, request.p("attendanceDate")));
                }
            }
            return days;
        });
        // SignatureIn signs in (a new entry) unless signed in already; SignatureOut signs the open
        // entry out; Signature fills the day's missing signature (in, then out).
        server.post("children/attendance/update", request -> {
            JsonObject body = request.body.getAsJsonObject("attendance");
            JsonObject day = dayFor(store, body);
            JsonArray entries = day.getAsJsonArray("attendances");
            JsonObject last = entries.size() == 0 ? null : entries.get(entries.size() - 1).getAsJsonObject();
            String result;
            if (body.has("SignatureIn")) {
                if (last != null && isOpen(day)) {
                    result = "signed_in_already";
                } else {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("signatureIn", text(body, "SignatureIn"));
                    entry.addProperty("signInTime", System.currentTimeMillis());
                    for (String field : new String[]{"ParentId", "ParentName", "Comments", "EstimatedPickup", "PersonPickup", "Medication"}) {
                        if (body.has(field)) {
                            entry.add(Character.toLowerCase(field.charAt(0)) + field.substring(1), body.get(field));
                        }
                    }
                    if (body.has("Sunscreen")) {
                        entry.add("sunscreen", body.get("Sunscreen"));
                    }
                    entries.add(entry);
                    day.addProperty("isAttending", true);
                    result = "signed_in";
                }
            } else if (body.has("SignatureOut")) {
                if (last != null && isOpen(day)) {
                    last.addProperty("signatureOut", text(body, "SignatureOut"));
                    last.addProperty("signOutTime", System.currentTimeMillis());
                    result = "signed_out";
                } else {
                    result = "signed_out_already";
                }
            } else if (body.has("Signature")) {
                if (last == null) {
                    last = new JsonObject();
                    entries.add(last);
                }
                last.addProperty(text(last, "signatureIn").isEmpty() ? "signatureIn" : "signatureOut", text(body, "Signature"));
                result = "signature_updated";
            } else {
                throw new StubServer.Refused(400, "A signature is required");
            }
            store.update("attendances", "id", text(day, "id"), day);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", text(day, "id"));
            answer.addProperty("result", result);
            return answer;
        });
        // The day is not attended: the parent's signature stands for both of its signatures.
        server.post("children/nonattendance", request -> {
            JsonObject body = request.body.getAsJsonObject("attendance");
            JsonObject day = dayFor(store, body);
            JsonObject entry = new JsonObject();
            entry.addProperty("signatureIn", text(body, "Signature"));
            entry.addProperty("signatureOut", text(body, "Signature"));
            JsonArray entries = new JsonArray();
            entries.add(entry);
            day.add("attendances", entries);
            day.addProperty("isAttending", false);
            day.addProperty("comments", text(body, "Comments"));
            day.addProperty("roomId", text(body, "RoomId"));
            day.addProperty("signInParentId", text(body, "SignInParentId"));
            day.addProperty("signInParent", text(body, "SignInParent"));
            store.update("attendances", "id", text(day, "id"), day);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", text(day, "id"));
            answer.addProperty("result", "success");
            return answer;
        });
    }

    /** A notice to each of the centre's staff, under the type posted (a parent's sign-in or out). */
    static JsonObject notifyStaff(Store store, StubServer.Request request) {
        for (JsonElement element : store.where("users", "centreId", request.field("CentreId"))) {
            JsonObject staff = element.getAsJsonObject();
            if ("staff".equals(text(staff, "userType"))) {
                JsonObject notification = new JsonObject();
                notification.addProperty("centreId", request.field("CentreId"));
                notification.addProperty("userId", text(staff, "id"));
                notification.addProperty("fromUserId", request.field("UserId"));
                notification.addProperty("type", request.field("Type"));
                notification.addProperty("title", request.field("UserName") + " signed children in or out");
                notification.addProperty("isRead", false);
                store.add("notifications", notification);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        return answer;
    }

    static JsonObject userByPin(Store store, String centreId, String pin) {
        if (pin.isEmpty()) {
            return null;
        }
        for (JsonElement element : store.where("users", "pin", pin)) {
            if (centreId.equals(text(element.getAsJsonObject(), "centreId"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The child's record of the posted day, made when there is none; the child and day are required. */
    private static JsonObject dayFor(Store store, JsonObject body) {
        if (body == null || text(body, "AttendanceDate").isEmpty()) {
            throw new StubServer.Refused(400, "A child and a day are required");
        }
        JsonObject child = store.find("children", "id", text(body, "ChildId"));
        if (child == null) {
            throw new StubServer.Refused(404, "No such child");
        }
        JsonObject day = day(store, text(child, "id"), text(body, "AttendanceDate"));
        return day != null ? day : store.add("attendances", newDay(child, text(body, "AttendanceDate")));
    }

    private static JsonObject day(Store store, String childId, String date) {
        for (JsonElement element : store.where("attendances", "childId", childId)) {
            if (date.equals(text(element.getAsJsonObject(), "attendanceDate"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject newDay(JsonObject child, String date) {
        JsonObject day = new JsonObject();
        day.addProperty("centreId", text(child, "centreId"));
        day.addProperty("childId", text(child, "id"));
        day.addProperty("child", text(child, "name"));
        day.addProperty("roomId", text(child, "roomId"));
        day.addProperty("attendanceDate", date);
        day.addProperty("isAttending", true);
        day.add("attendances", new JsonArray());
        return day;
    }

    /** Signed in on the day and not yet out. */
    private static boolean isOpen(JsonObject day) {
        JsonArray entries = day.getAsJsonArray("attendances");
        if (entries == null || entries.size() == 0) {
            return false;
        }
        JsonObject last = entries.get(entries.size() - 1).getAsJsonObject();
        return !text(last, "signatureIn").isEmpty() && text(last, "signatureOut").isEmpty();
    }

    static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
