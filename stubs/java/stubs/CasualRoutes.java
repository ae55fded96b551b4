package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Casual bookings: the parent's children with the centre's rooms, a room's free places for a week
 * (its places each weekday in "casualPlaces", less the days booked in "casualBookings"), booking
 * and cancelling a day, and the wait list of full days ("casualWaitlist"). A booking is refused
 * with a result code when the child already has that day, the room is full, or the parent pays
 * with loyalty points ("points" of the parent's user) and has none left.
 */
final class CasualRoutes {
    private CasualRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.get("bookings/children/{centreId}/{uid}/{tkn}", request -> {
            JsonArray children = new JsonArray();
            for (JsonElement element : store.where("children", "parentId", request.p("uid"))) {
                JsonObject child = element.getAsJsonObject();
                if (request.p("centreId").equals(text(child, "centreId"))) {
                    child.add("rooms", store.where("rooms", "centreId", request.p("centreId")));
                    children.add(child);
                }
            }
            return children;
        });
        server.get("bookings/vacancy/{centreId}/{uid}/{tkn}/{filter}/{weekStarting}", request -> {
            JsonArray days = new JsonArray();
            LocalDate monday = LocalDate.parse(request.p("weekStarting"));
            for (int i = 0; i < 7; i++) {
                String date = monday.plusDays(i).toString();
                JsonObject places = places(store, request.p("centreId"), request.p("filter"));
                int free = free(store, places, date);
                if (free > 0) {
                    JsonObject booking = new JsonObject();
                    booking.addProperty("attendanceDate", date);
                    booking.addProperty("roomId", request.p("filter"));
                    booking.addProperty("roomName", text(places, "roomName"));
                    JsonObject day = new JsonObject();
                    day.addProperty("attendanceDate", date);
                    day.addProperty("vacancy", free);
                    day.addProperty("fee", text(places, "fee"));
                    day.add("casualBooking", booking);
                    days.add(day);
                }
            }
            return days;
        });
        server.post("bookings/casualday", request -> {
            JsonObject booking = request.body.getAsJsonObject("booking");
            String date = text(booking, "AttendanceDate");
            JsonObject places = places(store, text(booking, "CentreId"), text(booking, "RoomId"));
            JsonObject parent = store.find("users", "id", text(booking, "ParentId"));
            int points = parent.has("points") ? parent.get("points").getAsInt() : 0;
            boolean usePoints = booking.has("UsePoints") && booking.get("UsePoints").getAsBoolean();
            String result;
            if (!find(store, "casualBookings", booking, false).isEmpty()) {
                result = "already_attending";
            } else if (free(store, places, date) <= 0) {
                result = "no_vacancy";
            } else if (usePoints && points < 1) {
                result = "insufficient_points";
            } else {
                if (usePoints) {
                    JsonObject left = new JsonObject();
                    left.addProperty("points", points - 1);
                    store.update("users", "id", text(parent, "id"), left);
                }
                JsonObject record = record(booking);
                record.addProperty("roomName", text(places, "roomName"));
                record.addProperty("usePoints", usePoints);
                store.add("casualBookings", record);
                result = "booked";
            }
            return answer(result);
        });
        server.get("bookings/booked/{centreId}/{uid}/{tkn}", request -> {
            JsonArray booked = new JsonArray();
            for (JsonElement element : store.where("casualBookings", "parentId", request.p("uid"))) {
                if (request.p("centreId").equals(text(element.getAsJsonObject(), "centreId"))) {
                    booked.add(element);
                }
            }
            return booked;
        });
        server.post("bookings/casualday/cancel", request -> {
            String id = find(store, "casualBookings", request.body.getAsJsonObject("booking"), true);
            if (id.isEmpty()) {
                return answer("not_found");
            }
            store.remove("casualBookings", "id", id);
            return answer("success");
        });
        server.post("bookings/waitlist", request -> {
            store.add("casualWaitlist", record(request.body.getAsJsonObject("booking")));
            return answer("success");
        });
    }

    /** The room's places record; "places" holds the places on each weekday, Monday first. */
    private static JsonObject places(Store store, String centreId, String roomId) {
        for (JsonElement element : store.where("casualPlaces", "roomId", roomId)) {
            if (centreId.equals(text(element.getAsJsonObject(), "centreId"))) {
                return element.getAsJsonObject();
            }
        }
        throw new StubServer.Refused(404, "No casual places in this room");
    }

    private static int free(Store store, JsonObject places, String date) {
        int free = places.getAsJsonArray("places").get(LocalDate.parse(date).getDayOfWeek().getValue() - 1).getAsInt();
        for (JsonElement element : store.where("casualBookings", "roomId", text(places, "roomId"))) {
            if (date.equals(text(element.getAsJsonObject(), "attendanceDate"))) {
                free--;
            }
        }
        return free;
    }

    /** The id of the child's booking on the request's day (in the request's room when inRoom), or "". */
    private static String find(Store store, String collection, JsonObject booking, boolean inRoom) {
        for (JsonElement element : store.where(collection, "childId", text(booking, "ChildId"))) {
            JsonObject record = element.getAsJsonObject();
            if (text(booking, "AttendanceDate").equals(text(record, "attendanceDate"))
                    && text(booking, "ParentId").equals(text(record, "parentId"))
                    && (!inRoom || text(booking, "RoomId").equals(text(record, "roomId")))) {
                return text(record, "id");
            }
        }
        return "";
    }

    private static JsonObject record(JsonObject booking) {
        JsonObject record = new JsonObject();
        record.addProperty("centreId", text(booking, "CentreId"));
        record.addProperty("parentId", text(booking, "ParentId"));
        record.addProperty("childId", text(booking, "ChildId"));
        record.addProperty("roomId", text(booking, "RoomId"));
        record.addProperty("attendanceDate", text(booking, "AttendanceDate"));
        return record;
    }

    private static JsonObject answer(String result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        return answer;
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
