package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The home screen's tabs: the centre's timeline and new posts, the centre's events by month, and a
 * staff member's centre status, timesheet, roster and the staff at the centre now.
 */
final class HomeRoutes {
    private static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private HomeRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // Newest first; a filter other than "-" keeps the posts tagged with it.
        server.get("timeline/getfiltered/{centreid}/{uid}/{tkn}/{filterby}/{limit}/{skip}", request -> {
            String filter = request.p("filterby");
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement element : store.where("timeline", "centreId", request.p("centreid"))) {
                JsonObject post = element.getAsJsonObject();
                if ("-".equals(filter) || isTagged(post, filter)) {
                    posts.add(post);
                }
            }
            posts.sort(Comparator.comparingLong((JsonObject post) -> time(post, "postDate")).reversed());
            int skip = Integer.parseInt(request.p("skip"));
            int limit = Integer.parseInt(request.p("limit"));
            JsonArray page = new JsonArray();
            for (int i = skip; i < posts.size() && i < skip + limit; i++) {
                page.add(posts.get(i));
            }
            return page;
        });
        server.post("media/post", request -> {
            JsonObject body = request.body.getAsJsonObject("post");
            if (body == null) {
                throw new StubServer.Refused(400, "No post");
            }
            JsonObject post = new JsonObject();
            post.addProperty("centreId", text(body, "CentreId"));
            post.addProperty("userId", text(body, "UserId"));
            post.addProperty("userName", text(body, "UserName"));
            post.addProperty("post", text(body, "Post"));
            post.addProperty("mediaUrl", text(body, "MediaUrl"));
            post.addProperty("mediaType", text(body, "MediaType"));
            JsonObject postDate = new JsonObject();
            postDate.addProperty("date", System.currentTimeMillis());
            post.add("postDate", postDate);
            JsonObject added = store.add("timeline", post);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", added.get("id").getAsString());
            answer.addProperty("result", "success");
            return answer;
        });
        // month is 1 for January.
        server.get("events/get/{year}/{month}/{centreid}/{uid}/{tkn}", request -> {
            int year = Integer.parseInt(request.p("year"));
            int month = Integer.parseInt(request.p("month")) - 1;
            Calendar day = Calendar.getInstance();
            JsonArray events = new JsonArray();
            for (JsonElement element : store.where("events", "centreId", request.p("centreid"))) {
                day.setTimeInMillis(time(element.getAsJsonObject(), "startDate"));
                if (day.get(Calendar.YEAR) == year && day.get(Calendar.MONTH) == month) {
                    events.add(element);
                }
            }
            return events;
        });
        // signed_in while the staff member has a timesheet entry without an end.
        server.get("staff/centrestatus/{staffId}/{tkn}/{centreId}", request -> {
            JsonObject status = new JsonObject();
            status.addProperty("id", request.p("staffId"));
            status.addProperty("result",
                    openShift(store, request.p("centreId"), request.p("staffId")) != null ? "signed_in" : "signed_out");
            return status;
        });
        server.get("staff/timesheet/{centreId}/{uid}/{tkn}/{startDate}", request ->
                staffWeek(store, "timesheets", request.p("centreId"), request.p("uid"), request.p("startDate")));
        server.get("staff/roster/{centreId}/{uid}/{tkn}/{weekStarting}", request ->
                staffWeek(store, "rosters", request.p("centreId"), request.p("uid"), request.p("weekStarting")));
        // The centre's staff who are signed in, each with the room of their open timesheet entry.
        server.get("staff/location/{centreId}/{uid}/{tkn}", request -> {
            JsonArray staff = new JsonArray();
            for (JsonElement element : store.where("users", "centreId", request.p("centreId"))) {
                JsonObject user = element.getAsJsonObject();
                if (!"staff".equals(text(user, "userType"))) {
                    continue;
                }
                JsonObject shift = openShift(store, request.p("centreId"), text(user, "id"));
                if (shift != null) {
                    user.remove("password");
                    user.remove("token");
                    user.addProperty("roomName", text(shift, "roomName"));
                    staff.add(user);
                }
            }
            return staff;
        });
    }

    /** The staff member's records of the collection in the week from weekStart (yyyy-MM-dd). */
    private static JsonArray staffWeek(Store store, String collection, String centreId, String staffId,
                                       String weekStart) {
        long from;
        try {
            from = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(weekStart).getTime();
        } catch (ParseException e) {
            throw new StubServer.Refused(400, "Bad date: " + weekStart);
        }
        JsonArray week = new JsonArray();
        for (JsonElement element : store.where(collection, "staffId", staffId)) {
            JsonObject record = element.getAsJsonObject();
            long start = time(record, "startDate");
            if (centreId.equals(text(record, "centreId")) && start >= from && start < from + WEEK_MILLIS) {
                week.add(record);
            }
        }
        return week;
    }

    private static JsonObject openShift(Store store, String centreId, String staffId) {
        for (JsonElement element : store.where("timesheets", "staffId", staffId)) {
            JsonObject record = element.getAsJsonObject();
            if (centreId.equals(text(record, "centreId")) && !record.has("endDate")) {
                return record;
            }
        }
        return null;
    }

    private static boolean isTagged(JsonObject post, String tag) {
        JsonElement tags = post.get("tags");
        if (tags == null || !tags.isJsonArray()) {
            return false;
        }
        for (JsonElement element : tags.getAsJsonArray()) {
            if (element.getAsString().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private static long time(JsonObject record, String field) {
        JsonObject date = record.getAsJsonObject(field);
        return date == null ? 0L : date.get("date").getAsLong();
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
