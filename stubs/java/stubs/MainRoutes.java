package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The home screen's own calls: the user's notifications, the centre's daily post limit, and the
 * children that the menu lists.
 */
final class MainRoutes {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private MainRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        // A parent gets their own children, staff the centre's.
        server.get("children/get/{centreId}/{uid}/{tkn}", request -> {
            JsonObject user = store.find("users", "id", request.p("uid"));
            boolean parent = user != null && "parent".equals(user.get("userType").getAsString());
            JsonArray children = new JsonArray();
            for (JsonElement child : store.where("children", "centreId", request.p("centreId"))) {
                if (!parent || request.p("uid").equals(child.getAsJsonObject().get("parentId").getAsString())) {
                    children.add(child);
                }
            }
            return children;
        });
        server.get("children/getbyparent/{centreId}/{uid}/{tkn}", request -> {
            JsonArray children = new JsonArray();
            for (JsonElement child : store.where("children", "parentId", request.p("uid"))) {
                if (request.p("centreId").equals(child.getAsJsonObject().get("centreId").getAsString())) {
                    children.add(child);
                }
            }
            return children;
        });
        // notificationType "-" is every type.
        server.get("notifications/get/{centreid}/{uid}/{tkn}/{notificationType}/{limit}/{skip}", request -> {
            String type = request.p("notificationType");
            int skip = Integer.parseInt(request.p("skip"));
            int limit = Integer.parseInt(request.p("limit"));
            JsonArray page = new JsonArray();
            int index = 0;
            for (JsonElement element : store.where("notifications", "userId", request.p("uid"))) {
                JsonObject notification = element.getAsJsonObject();
                boolean wanted = request.p("centreid").equals(notification.get("centreId").getAsString())
                        && ("-".equals(type) || type.equals(notification.get("type").getAsString()));
                if (wanted && index++ >= skip && page.size() < limit) {
                    page.add(notification);
                }
            }
            return page;
        });
        // "over" once the centre has as many posts in the last day as its postLimit; the message
        // is the whole hours since its last post.
        server.get("media/checklimit/{centreid}", request -> {
            JsonObject centre = store.find("centres", "id", request.p("centreid"));
            if (centre == null) {
                throw new StubServer.Refused(404, "No such centre");
            }
            long now = System.currentTimeMillis();
            long last = 0;
            int today = 0;
            for (JsonElement element : store.where("timeline", "centreId", request.p("centreid"))) {
                long posted = element.getAsJsonObject().getAsJsonObject("postDate").get("date").getAsLong();
                last = Math.max(last, posted);
                if (now - posted < DAY_MILLIS) {
                    today++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", today >= centre.get("postLimit").getAsInt() ? "over" : "ok");
            answer.addProperty("message", String.valueOf(last == 0 ? 0 : (now - last) / (60 * 60 * 1000)));
            return answer;
        });
    }
}
