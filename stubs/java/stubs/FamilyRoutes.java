package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Children and families: a child's goals ("childGoals"), documents ("childDocuments") and
 * developmental summaries ("devSummaries"), the children's dietary requirements (their tags), the
 * collage of the timeline's media, the centre's re-enrolment details ("reEnrolmentInfo") and the
 * re-enrolments sent ("reEnrolments"), a parent's own details (in "users") and the family members
 * they invite ("familyInvites").
 */
final class FamilyRoutes {
    private FamilyRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.get("children/goals/{centreId}/{uid}/{tkn}/{childId}", request ->
                inCentre(store.where("childGoals", "childId", request.p("childId")), request.p("centreId")));
        server.get("children/documents/{centreId}/{childId}/{uid}/{tkn}", request ->
                inCentre(store.where("childDocuments", "childId", request.p("childId")), request.p("centreId")));
        server.post("children/documents/add", request -> {
            if (store.find("children", "id", request.field("ChildId")) == null) {
                throw new StubServer.Refused(404, "No such child");
            }
            if (request.field("Title").isEmpty() || request.field("MediaUrl").isEmpty()) {
                throw new StubServer.Refused(400, "A document needs a title and a file");
            }
            JsonObject document = new JsonObject();
            document.addProperty("centreId", request.field("CentreId"));
            document.addProperty("childId", request.field("ChildId"));
            document.addProperty("userId", request.field("UserId"));
            document.addProperty("title", request.field("Title"));
            document.addProperty("date", request.field("Date"));
            document.addProperty("mediaUrl", request.field("MediaUrl"));
            return store.add("childDocuments", document);
        });
        server.get("children/devsummary/{centreId}/{childId}/{uid}/{tkn}", request ->
                inCentre(store.where("devSummaries", "childId", request.p("childId")), request.p("centreId")));
        server.post("children/devsummary/get", request -> {
            JsonObject summary = store.find("devSummaries", "id", request.field("Id"));
            if (summary == null) {
                throw new StubServer.Refused(404, "No such summary");
            }
            return summary;
        });
        server.get("tasks/allergies/{centreId}/{uid}/{tkn}", request -> {
            JsonArray children = new JsonArray();
            for (JsonElement child : store.where("children", "centreId", request.p("centreId"))) {
                JsonElement tags = child.getAsJsonObject().get("tags");
                if (tags != null && tags.isJsonArray() && tags.getAsJsonArray().size() > 0) {
                    children.add(child);
                }
            }
            return children;
        });
        // The media of the centre's timeline, newest first; a parent sees the posts tagged with
        // one of their children.
        server.get("timeline/getcollage/{centreid}/{uid}/{tkn}/{limit}/{skip}", request -> {
            JsonArray own = store.where("children", "parentId", request.p("uid"));
            JsonObject user = store.find("users", "id", request.p("uid"));
            boolean isParent = user != null && "parent".equals(text(user, "userType"));
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement element : store.where("timeline", "centreId", request.p("centreid"))) {
                JsonObject post = element.getAsJsonObject();
                if (!text(post, "mediaUrl").isEmpty() && (!isParent || isTaggedWithAny(post, own))) {
                    posts.add(post);
                }
            }
            posts.sort(Comparator.comparingLong((JsonObject post) -> post.getAsJsonObject("postDate").get("date").getAsLong()).reversed());
            int skip = Integer.parseInt(request.p("skip"));
            int limit = Integer.parseInt(request.p("limit"));
            JsonArray page = new JsonArray();
            for (int i = skip; i < posts.size() && i < skip + limit; i++) {
                page.add(posts.get(i));
            }
            return page;
        });
        server.get("centres/reenrolment/get/{centreid}/{uid}/{tkn}", request -> {
            JsonObject info = store.find("reEnrolmentInfo", "centreId", request.p("centreid"));
            if (info == null) {
                throw new StubServer.Refused(404, "No re-enrolment details");
            }
            return info;
        });
        server.post("centres/reenrolment/add", request -> {
            JsonObject enrolment = new JsonObject();
            for (String field : new String[] {"CentreId", "UserId", "FirstName", "LastName", "Dob", "LastDay", "Reason", "Year"}) {
                enrolment.addProperty(Character.toLowerCase(field.charAt(0)) + field.substring(1), request.field(field));
            }
            for (String field : new String[] {"RequireCare", "WillReturn", "NotRequireCare"}) {
                enrolment.addProperty(Character.toLowerCase(field.charAt(0)) + field.substring(1), request.body.get(field).getAsBoolean());
            }
            return store.add("reEnrolments", enrolment);
        });
        server.post("parents/family/invite", request -> {
            JsonObject family = request.body.getAsJsonObject("family");
            if (family == null || text(family, "Email").isEmpty()) {
                throw new StubServer.Refused(400, "An invitation needs an email address");
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("centreId", text(family, "CentreId"));
            invite.addProperty("parentId", text(family, "Id"));
            invite.addProperty("firstName", text(family, "Firstname"));
            invite.addProperty("surname", text(family, "Surname"));
            invite.addProperty("email", text(family, "Email"));
            invite.addProperty("relationship", text(family, "Relationship"));
            invite.addProperty("access", text(family, "Access"));
            return store.add("familyInvites", invite);
        });
        server.get("parents/details/{centreId}/{uid}/{tkn}", request -> {
            JsonObject parent = store.find("users", "id", request.p("uid"));
            if (parent == null) {
                throw new StubServer.Refused(404, "No such parent");
            }
            parent.remove("password");
            parent.remove("token");
            return parent;
        });
        server.post("parents/details/update", request -> {
            JsonObject parent = request.body.getAsJsonObject("parent");
            String id = parent == null ? "" : text(parent, "Id");
            if (store.find("users", "id", id) == null) {
                throw new StubServer.Refused(404, "No such parent");
            }
            JsonObject details = new JsonObject();
            details.addProperty("emailAddress", text(parent, "Email"));
            details.addProperty("address", text(parent, "Address"));
            details.addProperty("suburb", text(parent, "Suburb"));
            details.addProperty("state", text(parent, "State"));
            details.addProperty("postCode", text(parent, "Postcode"));
            details.addProperty("phone", text(parent, "Phone"));
            details.addProperty("workPhone", text(parent, "WorkPhone"));
            details.addProperty("homePhone", text(parent, "HomePhone"));
            details.addProperty("crn", text(parent, "Crn"));
            if (!text(parent, "Dob").isEmpty()) {
                JsonObject dob = new JsonObject();
                dob.addProperty("date", day(text(parent, "Dob")));
                details.add("dob", dob);
            }
            if (!text(parent, "PhotoId").isEmpty()) {
                details.addProperty("photoId", text(parent, "PhotoId"));
            }
            store.update("users", "id", id, details);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("result", "success");
            return answer;
        });
    }

    private static JsonArray inCentre(JsonArray records, String centreId) {
        JsonArray found = new JsonArray();
        for (JsonElement record : records) {
            if (centreId.equals(text(record.getAsJsonObject(), "centreId"))) {
                found.add(record);
            }
        }
        return found;
    }

    private static boolean isTaggedWithAny(JsonObject post, JsonArray children) {
        JsonElement tags = post.get("tags");
        if (tags == null || !tags.isJsonArray()) {
            return false;
        }
        for (JsonElement child : children) {
            if (tags.getAsJsonArray().contains(child.getAsJsonObject().get("id"))) {
                return true;
            }
        }
        return false;
    }

    /** A yyyy-MM-dd date as the time of its midnight, UTC. */
    private static long day(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            throw new StubServer.Refused(400, "Not a date: " + date);
        }
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
