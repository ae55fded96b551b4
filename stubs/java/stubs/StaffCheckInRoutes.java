package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Staff checking in and out of the centre (a "timesheets" entry is open while checked in, in the
 * room checked into), by the signed-in staff member or by PIN on the attendance screen; the rooms
 * to check into; and the centre's responsible person of the day ("responsiblePersons").
 */
final class StaffCheckInRoutes {
    private StaffCheckInRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // CheckInType SIGNIN opens a shift (or moves the open one to RoomName); SIGNOUT ends it.
        server.post("staff/checkinout/admin", request -> {
            JsonObject staff = store.find("users", "id", request.field("StaffId"));
            if (staff == null) {
                throw new StubServer.Refused(404, "No such staff member");
            }
            return checkInOut(store, staff, "SIGNIN".equals(request.field("CheckInType")), request.field("RoomName"));
        });
        // A PIN checks its staff member in, or out when checked in.
        server.post("staff/checkinout/pin", request -> {
            JsonObject staff = AttendanceRoutes.userByPin(store, request.field("CentreId"), request.field("Pin"));
            if (staff == null || !"staff".equals(AttendanceRoutes.text(staff, "userType"))) {
                return result("invalid_pin");
            }
            return checkInOut(store, staff, openShift(store, staff) == null, "");
        });
        server.get("staff/rooms/{centreId}/{uid}/{tkn}", request -> store.where("rooms", "centreId", request.p("centreId")));
        // By PIN (attendance screen) or by the signed-in staff member with their signature.
        server.post("staff/rp/signin", request -> {
            JsonObject staff = request.body.has("Pin")
                    ? AttendanceRoutes.userByPin(store, request.field("CentreId"), request.field("Pin"))
                    : store.find("users", "id", request.field("StaffId"));
            if (staff == null || !"staff".equals(AttendanceRoutes.text(staff, "userType"))) {
                return result("invalid_pin");
            }
            JsonObject person = new JsonObject();
            person.addProperty("centreId", request.field("CentreId"));
            person.addProperty("staffId", AttendanceRoutes.text(staff, "id"));
            person.addProperty("staffName", AttendanceRoutes.text(staff, "name"));
            person.addProperty("signature", request.field("Signature"));
            person.addProperty("date", LocalDate.now().toString());
            store.add("responsiblePersons", person);
            return result("success");
        });
        // Today's latest responsible person, or an empty record when there is none.
        server.get("staff/responsibleperson/{uid}/{tkn}/{centreId}", request -> {
            JsonObject latest = new JsonObject();
            for (JsonElement element : store.where("responsiblePersons", "centreId", request.p("centreId"))) {
                if (LocalDate.now().toString().equals(AttendanceRoutes.text(element.getAsJsonObject(), "date"))) {
                    latest = element.getAsJsonObject();
                }
            }
            return latest;
        });
    }

    private static JsonObject checkInOut(Store store, JsonObject staff, boolean isCheckIn, String roomName) {
        JsonObject shift = openShift(store, staff);
        JsonObject time = new JsonObject();
        time.addProperty("date", System.currentTimeMillis());
        if (!isCheckIn) {
            if (shift != null) {
                JsonObject end = new JsonObject();
                end.add("endDate", time);
                store.update("timesheets", "id", AttendanceRoutes.text(shift, "id"), end);
            }
            return result("signed_out");
        }
        String room = roomName.isEmpty() ? AttendanceRoutes.text(staff, "roomName") : roomName;
        if (shift != null) {
            JsonObject move = new JsonObject();
            move.addProperty("roomName", room);
            store.update("timesheets", "id", AttendanceRoutes.text(shift, "id"), move);
        } else {
            JsonObject entry = new JsonObject();
            entry.addProperty("centreId", AttendanceRoutes.text(staff, "centreId"));
            entry.addProperty("staffId", AttendanceRoutes.text(staff, "id"));
            entry.addProperty("roomName", room);
            entry.add("startDate", time);
            store.add("timesheets", entry);
        }
        return result("signed_in");
    }

    private static JsonObject openShift(Store store, JsonObject staff) {
        for (JsonElement element : store.where("timesheets", "staffId", AttendanceRoutes.text(staff, "id"))) {
            if (!element.getAsJsonObject().has("endDate")) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject result(String result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        return answer;
    }
}
