/*
 * Registers request handlers on the StubServer that read and write JSON records in its shared
 * Store, covering library items, the book catalogue, swap-shop items, documents, feedback,
 * websites and videos. Each write handler takes the body's "item" object (400 when it is absent),
 * copies its capitalised fields into lowercase stored fields through text, which turns a missing
 * or null field into "", and answers {"id", "result": "success"} through done. Lookups of a single
 * record go through existing, which refuses with 404 when nothing matches. List handlers filter
 * the records in memory, sort them, then cut a slice with page from skip up to skip plus limit.
 * For example, skip 20 and limit 10 over 25 records gives records 20 to 24. The market list always
 * uses a fixed page size of 20.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The centre's content: the library (items, tags, comments, borrowing and likes, and the book
 * catalogue that a scanned ISBN is looked up in), the swap shop (items and comments), the centre's
 * and the staff's documents with their acknowledgements and feedback, helpful websites and the
 * schooling online videos. Writes come as {"item": {...}} with the app's capitalised field names.
 */
final class ContentRoutes {
    private static final int MARKET_PAGE = 20;

    private ContentRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.get("library/tags/{centreId}/{uid}/{tkn}", request -> {
            TreeSet<String> tags = new TreeSet<>();
            for (JsonElement item : store.where("libraryItems", "centreId", request.p("centreId"))) {
                JsonArray itemTags = item.getAsJsonObject().getAsJsonArray("tags");
                if (itemTags != null) {
                    itemTags.forEach(tag -> tags.add(tag.getAsString()));
                }
            }
            JsonArray answer = new JsonArray();
            tags.forEach(answer::add);
            return answer;
        });
        // filter: "all", "keyword_<text>" (in the title or author) or a tag; sortBy: "latest" or "title".
        server.get("library/items/{centreId}/{uid}/{tkn}/{filter}/{sortBy}/{limit}/{skip}", request -> {
            String filter = request.p("filter");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement element : store.where("libraryItems", "centreId", request.p("centreId"))) {
                JsonObject item = element.getAsJsonObject();
                if (filter.equals("all") || (filter.startsWith("keyword_") ? mentions(item, filter.substring(8))
                        : item.getAsJsonArray("tags").contains(new JsonPrimitive(filter)))) {
                    items.add(item);
                }
            }
            items.sort("title".equals(request.p("sortBy"))
                    ? Comparator.comparing((JsonObject item) -> text(item, "title").toLowerCase(Locale.ROOT))
                    : Comparator.comparingLong((JsonObject item) -> item.get("addedDate").getAsLong()).reversed());
            return page(items, Integer.parseInt(request.p("skip")), Integer.parseInt(request.p("limit")));
        });
        server.get("library/entries/{centreId}/{itemId}/{uid}/{tkn}", request -> {
            JsonObject item = store.find("libraryItems", "id", request.p("itemId"));
            if (item == null) {
                throw new StubServer.Refused(404, "No such item");
            }
            JsonArray entries = new JsonArray();
            entries.add(item);
            entries.addAll(store.where("libraryComments", "itemId", request.p("itemId")));
            return entries;
        });
        server.post("library/add", request -> {
            JsonObject body = item(request);
            if (text(body, "Title").trim().isEmpty()) {
                throw new StubServer.Refused(400, "A title is required");
            }
            JsonObject record = new JsonObject();
            record.addProperty("centreId", text(body, "CentreId"));
            record.addProperty("title", text(body, "Title"));
            record.addProperty("description", text(body, "Description"));
            record.addProperty("author", text(body, "Author"));
            record.addProperty("thumbnail", text(body, "Thumbnail"));
            record.addProperty("isbnNumber", text(body, "IsbnNumber"));
            record.addProperty("bibKey", "ISBN:" + text(body, "IsbnNumber"));
            record.add("tags", new JsonArray());
            record.addProperty("isChecked", false);
            record.addProperty("borrowedBy", "");
            record.addProperty("likes", 0);
            record.addProperty("addedDate", System.currentTimeMillis());
            return done(store.add("libraryItems", record));
        });
        server.post("library/comment", request -> {
            JsonObject body = item(request);
            JsonObject comment = new JsonObject();
            comment.addProperty("itemId", text(body, "Id"));
            comment.addProperty("userId", text(body, "UserId"));
            comment.addProperty("author", text(body, "Username"));
            comment.addProperty("description", text(body, "Message"));
            return done(store.add("libraryComments", comment));
        });
        // Borrowing an item that is out answers "not_available".
        server.post("library/status", request -> {
            JsonObject body = item(request);
            JsonObject item = existing(store, "libraryItems", "id", text(body, "Id"));
            boolean borrow = "borrowed".equals(text(body, "Status"));
            JsonObject answer = new JsonObject();
            answer.addProperty("id", text(body, "Id"));
            if (borrow && item.get("isChecked").getAsBoolean()) {
                answer.addProperty("result", "not_available");
                return answer;
            }
            JsonObject change = new JsonObject();
            change.addProperty("isChecked", borrow);
            change.addProperty("borrowedBy", borrow ? text(body, "UserId") : "");
            store.update("libraryItems", "id", text(body, "Id"), change);
            answer.addProperty("result", "updated");
            return answer;
        });
        server.post("library/like", request -> {
            JsonObject body = item(request);
            JsonObject item = existing(store, "libraryItems", "id", text(body, "Id"));
            JsonObject change = new JsonObject();
            change.addProperty("likes", item.get("likes").getAsInt() + 1);
            store.update("libraryItems", "id", text(body, "Id"), change);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", text(body, "Id"));
            answer.addProperty("result", "updated");
            return answer;
        });
        // The book catalogue: the book of the key asked for, under that key; nothing when unknown.
        server.get("api/books", request -> {
            JsonObject answer = new JsonObject();
            JsonObject book = store.find("books", "bib_key", request.p("bibkeys"));
            if (book != null) {
                answer.add(request.p("bibkeys"), book);
            }
            return answer;
        });

        // filter: "latest", "oldest", "free", "myitems" (the user's) or "centre" (the user's centre).
        server.get("market/items/{centreId}/{uid}/{tkn}/{filter}/{skip}", request -> {
            String filter = request.p("filter");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement element : store.all("marketItems")) {
                JsonObject item = element.getAsJsonObject();
                if ((!"free".equals(filter) || "free".equalsIgnoreCase(text(item, "price")))
                        && (!"myitems".equals(filter) || request.p("uid").equals(text(item, "userId")))
                        && (!"centre".equals(filter) || request.p("centreId").equals(text(item, "centreId")))) {
                    items.add(item);
                }
            }
            Comparator<JsonObject> byDate = Comparator.comparingLong((JsonObject item) -> item.get("postDate").getAsLong());
            items.sort("oldest".equals(filter) ? byDate : byDate.reversed());
            return page(items, Integer.parseInt(request.p("skip")), MARKET_PAGE);
        });
        server.get("market/item/{centreId}/{itemId}/{uid}/{tkn}", request ->
                existing(store, "marketItems", "id", request.p("itemId")));
        server.get("market/comments/{centreId}/{itemId}/{uid}/{tkn}", request ->
                store.where("marketComments", "itemId", request.p("itemId")));
        server.post("market/comments", request -> {
            JsonObject body = item(request);
            existing(store, "marketItems", "id", text(body, "Id"));
            JsonObject comment = new JsonObject();
            comment.addProperty("itemId", text(body, "Id"));
            comment.addProperty("userId", text(body, "UserId"));
            comment.addProperty("userName", text(body, "Username"));
            comment.addProperty("comment", text(body, "Comment"));
            return store.add("marketComments", comment);
        });
        server.post("market/items/add", request -> {
            JsonObject body = item(request);
            JsonObject record = marketFields(body);
            record.addProperty("centreId", text(body, "CentreId"));
            record.addProperty("userId", text(body, "UserId"));
            record.addProperty("userName", text(body, "Username"));
            record.add("viewed", new JsonArray());
            record.addProperty("postDate", System.currentTimeMillis());
            return done(store.add("marketItems", record));
        });
        // Only the lister may change an item.
        server.post("market/items/update", request -> {
            JsonObject body = item(request);
            JsonObject item = existing(store, "marketItems", "id", text(body, "Id"));
            if (!text(item, "userId").equals(text(body, "UserId"))) {
                throw new StubServer.Refused(403, "Only the lister may change the item");
            }
            store.update("marketItems", "id", text(body, "Id"), marketFields(body));
            return done(item);
        });

        server.get("centres/policies/{centreId}/{uid}/{tkn}", request -> documents(store, request.p("centreId"), "centre"));
        server.get("staff/documents/{centreId}/{uid}/{tkn}", request -> documents(store, request.p("centreId"), "staff"));
        server.get("centre/documents/{centreId}/{docId}/{uid}/{tkn}", request ->
                existing(store, "documents", "docId", request.p("docId")));
        server.post("centre/documents/acknowledge", request -> acknowledge(store, item(request)));
        server.post("staff/documents/acknowledge", request -> acknowledge(store, item(request)));
        server.post("centres/policies/feedback", request -> feedback(store, item(request), "document"));
        server.post("staff/documents/feedback", request -> feedback(store, item(request), "staffdocument"));
        server.post("curriculum/updatefamilyfeedback", request -> feedback(store, item(request), "program"));

        server.get("centres/usefulwebsites/{centreId}/{uid}/{tkn}", request ->
                store.where("usefulWebsites", "centreId", request.p("centreId")));
        server.get("centres/youtubefeed/{centreId}/{uid}/{tkn}", request ->
                store.where("youtubeFeeds", "centreId", request.p("centreId")));
    }

    private static JsonArray documents(Store store, String centreId, String kind) {
        JsonArray documents = new JsonArray();
        for (JsonElement document : store.where("documents", "centreId", centreId)) {
            if (kind.equals(text(document.getAsJsonObject(), "kind"))) {
                documents.add(document);
            }
        }
        return documents;
    }

    /** Adds the user to the document's track (as staffId for staff, userId for parents), once. */
    private static JsonObject acknowledge(Store store, JsonObject body) {
        JsonObject document = existing(store, "documents", "docId", text(body, "DocId"));
        String field = "staff".equals(text(body, "UserType")) ? "staffId" : "userId";
        JsonArray track = document.getAsJsonArray("track");
        for (JsonElement entry : track) {
            if (text(entry.getAsJsonObject(), field).equals(text(body, "UserId"))) {
                return done(document);
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty(field, text(body, "UserId"));
        track.add(entry);
        JsonObject change = new JsonObject();
        change.add("track", track);
        store.update("documents", "docId", text(body, "DocId"), change);
        return done(document);
    }

    private static JsonObject feedback(Store store, JsonObject body, String about) {
        if (text(body, "Feedback").trim().isEmpty()) {
            throw new StubServer.Refused(400, "Feedback is required");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("about", about);
        feedback.addProperty("targetId", text(body, "Id"));
        feedback.addProperty("centreId", text(body, "CentreId"));
        feedback.addProperty("userId", text(body, "UserId"));
        feedback.addProperty("userName", text(body, "Username"));
        feedback.addProperty("feedback", text(body, "Feedback"));
        return done(store.add("feedback", feedback));
    }

    /** The fields of a market item that its lister sets; a title and a price are required. */
    private static JsonObject marketFields(JsonObject body) {
        if (text(body, "Title").trim().isEmpty() || text(body, "Price").trim().isEmpty()) {
            throw new StubServer.Refused(400, "A title and a price are required");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("category", text(body, "Category"));
        fields.addProperty("title", text(body, "Title"));
        fields.addProperty("description", text(body, "Description"));
        fields.addProperty("price", text(body, "Price"));
        fields.addProperty("mediaurl", text(body, "MediaUrl"));
        return fields;
    }

    private static boolean mentions(JsonObject item, String keyword) {
        String wanted = keyword.toLowerCase(Locale.ROOT);
        return text(item, "title").toLowerCase(Locale.ROOT).contains(wanted)
                || text(item, "author").toLowerCase(Locale.ROOT).contains(wanted);
    }

    private static JsonArray page(List<JsonObject> records, int skip, int limit) {
        JsonArray page = new JsonArray();
        for (int i = skip; i < records.size() && i < skip + limit; i++) {
            page.add(records.get(i));
        }
        return page;
    }

    private static JsonObject item(StubServer.Request request) {
        JsonObject item = request.body.getAsJsonObject("item");
        if (item == null) {
            throw new StubServer.Refused(400, "No item");
        }
        return item;
    }

    private static JsonObject existing(Store store, String collection, String field, String value) {
        JsonObject record = store.find(collection, field, value);
        if (record == null) {
            throw new StubServer.Refused(404, "No such record");
        }
        return record;
    }

    private static JsonObject done(JsonObject record) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", record.has("id") ? record.get("id").getAsString() : text(record, "docId"));
        answer.addProperty("result", "success");
        return answer;
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
