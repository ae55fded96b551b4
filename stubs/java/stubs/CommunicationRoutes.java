package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Staff communication: the message board ("messages", with their likes, comments and readers),
 * push notifications as sent ("pushNotifications"), newsletters ("newsletters") and who opened
 * them ("newsletterReads"), the staff diary ("staffDiaries"), the centre's staff, staff meetings
 * ("meetings"), boards with their lists and cards ("boards", "boardLists", "boardCards") and
 * children's private notes ("privateNotes").
 */
final class CommunicationRoutes {
    private CommunicationRoutes() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        registerMessageBoard(server, store);
        registerStaff(server, store);
        registerBoards(server, store);

        server.post("notifications/push", request -> {
            if (!request.field("Type").isEmpty()) {
                return AttendanceRoutes.notifyStaff(store, request);
            }
            JsonObject body = part(request, "notification");
            required(body, "Message", "MessageFor");
            JsonObject push = new JsonObject();
            push.addProperty("centreId", text(body, "CentreId"));
            push.addProperty("userId", text(body, "UserId"));
            push.addProperty("message", text(body, "Message"));
            push.addProperty("messageFor", text(body, "MessageFor"));
            push.add("date", now());
            return done(store.add("pushNotifications", push));
        });
        server.get("children/getdailydiary/{centreid}/{uid}/{tkn}",
                request -> store.where("newsletters", "centreId", request.p("centreid")));
        server.post("newsletter/track", request -> {
            JsonObject body = part(request, "user");
            JsonObject read = new JsonObject();
            read.addProperty("centreId", text(body, "CentreId"));
            read.addProperty("userId", text(body, "Id"));
            read.addProperty("documentId", text(body, "DocumentId"));
            read.addProperty("userType", text(body, "UserType"));
            return done(store.add("newsletterReads", read));
        });
        server.get("tasks/privatenotes/{centreId}/{uid}/{tkn}/{childId}", request -> {
            JsonArray notes = new JsonArray();
            for (JsonElement note : store.where("privateNotes", "childId", request.p("childId"))) {
                if (request.p("centreId").equals(text(note.getAsJsonObject(), "centreId"))) {
                    notes.add(note);
                }
            }
            return notes;
        });
        server.post("tasks/privatenotes/add", request -> {
            JsonObject body = part(request, "notes");
            required(body, "Notes", "ChildId");
            JsonObject note = new JsonObject();
            note.addProperty("centreId", text(body, "CentreId"));
            note.addProperty("childId", text(body, "ChildId"));
            note.addProperty("child", text(body, "Child"));
            note.addProperty("staffId", text(body, "StaffId"));
            note.addProperty("staff", text(body, "Staff"));
            note.addProperty("notes", text(body, "Notes"));
            note.addProperty("mediaUrl", text(body, "MediaUrl"));
            note.add("timestamp", now());
            return done(store.add("privateNotes", note));
        });
    }

    /** Newest first; a filter other than "-" keeps the messages whose text holds it. */
    private static void registerMessageBoard(StubServer server, Store store) {
        server.get("staff/messageboard/{centreId}/{uid}/{tkn}/{limit}/{skip}/{filter}", request -> {
            String filter = request.p("filter").toLowerCase(Locale.ROOT);
            List<JsonObject> messages = new ArrayList<>();
            for (JsonElement element : store.where("messages", "centreId", request.p("centreId"))) {
                JsonObject message = element.getAsJsonObject();
                if ("-".equals(filter) || text(message, "post").toLowerCase(Locale.ROOT).contains(filter)) {
                    messages.add(message);
                }
            }
            messages.sort(Comparator.comparingLong((JsonObject message) ->
                    message.getAsJsonObject("postDate").get("date").getAsLong()).reversed());
            int skip = Integer.parseInt(request.p("skip"));
            int limit = Integer.parseInt(request.p("limit"));
            JsonArray page = new JsonArray();
            for (int i = skip; i < messages.size() && i < skip + limit; i++) {
                page.add(messages.get(i));
            }
            return page;
        });
        server.get("staff/messageboard/message/{centreId}/{uid}/{tkn}/{messageId}",
                request -> message(store, request.p("messageId")));
        server.get("staff/messageboard/unread/{centreId}/{uid}/{tkn}", request -> {
            JsonArray unread = new JsonArray();
            for (JsonElement message : store.where("messages", "centreId", request.p("centreId"))) {
                if (!contains(message.getAsJsonObject().getAsJsonArray("readBy"), request.p("uid"))) {
                    unread.add(message);
                }
            }
            return unread;
        });
        server.post("staff/messageboard/markallread", request -> {
            JsonObject body = part(request, "message");
            String userId = text(body, "UserId");
            for (JsonElement element : store.where("messages", "centreId", text(body, "CentreId"))) {
                JsonObject message = element.getAsJsonObject();
                JsonArray readBy = message.getAsJsonArray("readBy");
                if (!contains(readBy, userId)) {
                    readBy.add(userId);
                    set(store, "messages", message, "readBy", readBy);
                }
            }
            return done(null);
        });
        server.post("staff/messageboard/add", request -> {
            JsonObject body = part(request, "message");
            required(body, "Message");
            JsonObject message = new JsonObject();
            message.addProperty("centreId", text(body, "CentreId"));
            message.addProperty("userId", text(body, "UserId"));
            message.addProperty("userName", text(body, "StaffName"));
            copyMessage(body, message);
            message.add("postDate", now());
            message.add("likes", new JsonArray());
            message.add("comments", new JsonArray());
            JsonArray readBy = new JsonArray();
            readBy.add(text(body, "UserId"));
            message.add("readBy", readBy);
            return done(store.add("messages", message));
        });
        server.post("staff/messageboard/update", request -> {
            JsonObject body = part(request, "message");
            required(body, "Message");
            JsonObject message = ownMessage(store, body);
            copyMessage(body, message);
            store.update("messages", "id", text(message, "id"), message);
            return done(message);
        });
        server.post("staff/messageboard/delete", request -> {
            JsonObject message = ownMessage(store, part(request, "message"));
            store.remove("messages", "id", text(message, "id"));
            return done(message);
        });
        // A like from a staff member who already likes the message takes the like back.
        server.post("staff/messageboard/like", request -> {
            JsonObject body = part(request, "message");
            JsonObject message = message(store, text(body, "Id"));
            JsonArray likes = message.getAsJsonArray("likes");
            JsonArray changed = new JsonArray();
            for (JsonElement like : likes) {
                if (!like.getAsString().equals(text(body, "UserId"))) {
                    changed.add(like);
                }
            }
            if (changed.size() == likes.size()) {
                changed.add(text(body, "UserId"));
            }
            set(store, "messages", message, "likes", changed);
            return done(message);
        });
        server.post("staff/messageboard/comment", request -> {
            JsonObject body = part(request, "message");
            required(body, "Comment");
            JsonObject message = message(store, text(body, "Id"));
            JsonObject comment = new JsonObject();
            comment.addProperty("userId", text(body, "UserId"));
            comment.addProperty("userName", text(body, "StaffName"));
            comment.addProperty("post", text(body, "Comment"));
            JsonArray comments = message.getAsJsonArray("comments");
            comments.add(comment);
            set(store, "messages", message, "comments", comments);
            return done(message);
        });
    }

    /** The staff list, the staff diary and staff meetings. */
    private static void registerStaff(StubServer server, Store store) {
        server.get("staff/get/{centreId}/{uid}/{tkn}", request -> {
            JsonArray staff = new JsonArray();
            for (JsonElement element : store.where("users", "centreId", request.p("centreId"))) {
                JsonObject user = element.getAsJsonObject();
                if ("staff".equals(text(user, "userType"))) {
                    user.remove("password");
                    user.remove("token");
                    staff.add(user);
                }
            }
            return staff;
        });
        server.get("staff/diary/{centreId}/{uid}/{tkn}",
                request -> store.where("staffDiaries", "centreId", request.p("centreId")));
        server.post("staff/diary/add", request -> {
            JsonObject body = part(request, "staffDiary");
            required(body, "Title", "StartDateTime", "EndDateTime");
            JsonObject diary = new JsonObject();
            diary.addProperty("centreId", text(body, "CentreId"));
            diary.addProperty("userId", text(body, "UserId"));
            diary.addProperty("title", text(body, "Title"));
            diary.addProperty("type", text(body, "Type"));
            diary.addProperty("startDateTime", text(body, "StartDateTime"));
            diary.addProperty("endDateTime", text(body, "EndDateTime"));
            diary.addProperty("description", text(body, "Description"));
            diary.addProperty("mediaUrl", text(body, "MediaUrl"));
            diary.add("staffIds", array(body, "StaffIdArray"));
            return done(store.add("staffDiaries", diary));
        });
        server.get("staff/meetings/{centreId}/{uid}/{tkn}",
                request -> store.where("meetings", "centreId", request.p("centreId")));
        server.post("staff/meetings/add", request -> {
            JsonObject body = part(request, "welreVan");
            required(body, "MeetingDate", "MeetingTime", "Agenda", "Notes");
            JsonObject meeting = new JsonObject();
            meeting.addProperty("centreId", text(body, "CentreId"));
            meeting.addProperty("staffId", text(body, "StaffId"));
            meeting.addProperty("staff", text(body, "Staff"));
            copyMeeting(body, meeting);
            meeting.add("attending", new JsonArray());
            meeting.add("apologies", new JsonArray());
            meeting.add("staffAgendas", new JsonArray());
            return done(store.add("meetings", meeting));
        });
        // With a StaffAgenda the staff member's own agenda is added; otherwise the details change.
        server.post("staff/meetings/update", request -> {
            JsonObject body = part(request, "welreVan");
            JsonObject meeting = meeting(store, text(body, "Id"));
            meeting.addProperty("mediaUrl", text(body, "MediaUrl"));
            meeting.add("staffRequireIds", array(body, "StaffIdArray"));
            meeting.add("staffRequireNames", array(body, "StaffNameArray"));
            if (body.has("StaffAgenda")) {
                required(body, "StaffAgenda");
                meeting.getAsJsonArray("staffAgendas").add(attendee(body, "agenda", text(body, "StaffAgenda")));
            } else {
                required(body, "MeetingDate", "MeetingTime", "Agenda", "Notes");
                copyMeeting(body, meeting);
                meeting.addProperty("minutes", text(body, "Minutes"));
                meeting.addProperty("nextMeeting", text(body, "NextMeeting"));
            }
            store.update("meetings", "id", text(meeting, "id"), meeting);
            return done(meeting);
        });
        // A staff member is among the attending or the apologies, never both.
        server.post("staff/meetings/attendance", request -> {
            JsonObject body = part(request, "welreVan");
            JsonObject meeting = meeting(store, text(body, "Id"));
            for (String list : new String[]{"attending", "apologies"}) {
                JsonArray kept = new JsonArray();
                for (JsonElement entry : meeting.getAsJsonArray(list)) {
                    if (!text(entry.getAsJsonObject(), "staffId").equals(text(body, "StaffId"))) {
                        kept.add(entry);
                    }
                }
                meeting.add(list, kept);
            }
            boolean attending = body.has("IsAttending") && body.get("IsAttending").getAsBoolean();
            meeting.getAsJsonArray(attending ? "attending" : "apologies").add(attendee(body, null, null));
            store.update("meetings", "id", text(meeting, "id"), meeting);
            return done(meeting);
        });
    }

    /** A board, its lists in the order they were added, and each list's cards in their order. */
    private static void registerBoards(StubServer server, Store store) {
        // The boards that the staff member made or is on.
        server.get("staff/boards/{centreId}/{uid}/{tkn}/{filter}", request -> {
            JsonArray boards = new JsonArray();
            for (JsonElement element : store.where("boards", "centreId", request.p("centreId"))) {
                JsonObject board = element.getAsJsonObject();
                boolean member = request.p("uid").equals(text(board, "userId"));
                for (JsonElement staff : board.getAsJsonArray("staff")) {
                    member |= request.p("uid").equals(text(staff.getAsJsonObject(), "id"));
                }
                if (member) {
                    boards.add(board);
                }
            }
            return boards;
        });
        server.post("staff/boards/add", request -> {
            JsonObject body = part(request, "board");
            required(body, "Title");
            JsonObject board = new JsonObject();
            board.addProperty("centreId", text(body, "CentreId"));
            board.addProperty("userId", text(body, "UserId"));
            copyBoard(body, board);
            return done(store.add("boards", board));
        });
        server.post("staff/boards/update", request -> {
            JsonObject body = part(request, "board");
            required(body, "Title");
            JsonObject board = record(store, "boards", text(body, "BoardId"));
            copyBoard(body, board);
            store.update("boards", "id", text(board, "id"), board);
            return done(board);
        });
        server.get("staff/boards/lists/{centreId}/{uid}/{tkn}/{boardId}/{filter}", request -> {
            JsonObject board = record(store, "boards", request.p("boardId"));
            JsonArray lists = new JsonArray();
            for (JsonElement element : store.where("boardLists", "boardId", request.p("boardId"))) {
                JsonObject list = element.getAsJsonObject();
                List<JsonObject> cards = new ArrayList<>();
                for (JsonElement card : store.where("boardCards", "listId", text(list, "id"))) {
                    cards.add(card.getAsJsonObject());
                }
                cards.sort(Comparator.comparingInt(card -> card.get("position").getAsInt()));
                JsonArray cardOnList = new JsonArray();
                cards.forEach(cardOnList::add);
                list.add("cardOnList", cardOnList);
                lists.add(list);
            }
            board.add("boardLists", lists);
            return board;
        });
        server.post("staff/boards/lists/add", request -> {
            JsonObject body = part(request, "list");
            required(body, "Name");
            record(store, "boards", text(body, "BoardId"));
            JsonObject list = new JsonObject();
            list.addProperty("boardId", text(body, "BoardId"));
            list.addProperty("name", text(body, "Name"));
            JsonObject added = store.add("boardLists", list);
            set(store, "boardLists", added, "listId", text(added, "id"));
            return done(added);
        });
        server.post("staff/boards/lists/update", request -> {
            JsonObject body = part(request, "list");
            required(body, "Name");
            JsonObject list = record(store, "boardLists", text(body, "ListId"));
            set(store, "boardLists", list, "name", text(body, "Name"));
            return done(list);
        });
        // List1 to List4 hold the card ids of the board's lists, in the lists' order.
        server.post("staff/boards/cards/order", request -> {
            JsonObject body = part(request, "card");
            JsonArray lists = store.where("boardLists", "boardId", text(body, "BoardId"));
            for (int i = 0; i < lists.size() && i < 4; i++) {
                String listId = text(lists.get(i).getAsJsonObject(), "id");
                String[] cardIds = text(body, "List" + (i + 1)).split(",");
                for (int position = 0; position < cardIds.length; position++) {
                    JsonObject fields = new JsonObject();
                    fields.addProperty("listId", listId);
                    fields.addProperty("position", position);
                    store.update("boardCards", "id", cardIds[position], fields);
                }
            }
            return done(null);
        });
        server.post("staff/boards/cards/add", request -> {
            JsonObject body = part(request, "card");
            required(body, "Title");
            record(store, "boardLists", text(body, "ListId"));
            JsonObject card = new JsonObject();
            card.addProperty("boardId", text(body, "BoardId"));
            card.addProperty("listId", text(body, "ListId"));
            card.addProperty("name", text(body, "Title"));
            card.addProperty("position", store.where("boardCards", "listId", text(body, "ListId")).size());
            return done(store.add("boardCards", card));
        });
        server.post("staff/boards/cards/update", request -> {
            JsonObject body = part(request, "card");
            required(body, "Title");
            JsonObject card = record(store, "boardCards", text(body, "CardId"));
            set(store, "boardCards", card, "name", text(body, "Title"));
            return done(card);
        });
    }

    private static void copyMessage(JsonObject body, JsonObject message) {
        message.addProperty("post", text(body, "Message"));
        message.addProperty("mediaUrl", text(body, "MediaUrl"));
        message.add("staffIds", array(body, "StaffIdArray"));
        message.add("staffNames", array(body, "StaffNameArray"));
    }

    private static void copyMeeting(JsonObject body, JsonObject meeting) {
        meeting.addProperty("title", text(body, "Title"));
        meeting.addProperty("meetingDate", text(body, "MeetingDate"));
        meeting.addProperty("meetingTime", text(body, "MeetingTime"));
        meeting.addProperty("agenda", text(body, "Agenda"));
        meeting.addProperty("notes", text(body, "Notes"));
        meeting.addProperty("mediaUrl", text(body, "MediaUrl"));
        meeting.add("staffRequireIds", array(body, "StaffIdArray"));
        meeting.add("staffRequireNames", array(body, "StaffNameArray"));
    }

    private static void copyBoard(JsonObject body, JsonObject board) {
        board.addProperty("name", text(body, "Title"));
        JsonArray staff = new JsonArray();
        for (JsonElement element : array(body, "StaffNames")) {
            JsonObject user = new JsonObject();
            user.addProperty("id", text(element.getAsJsonObject(), "staffid"));
            user.addProperty("name", text(element.getAsJsonObject(), "staff"));
            staff.add(user);
        }
        board.add("staff", staff);
    }

    /** The signed-in staff member as a meeting entry, with one more field when given. */
    private static JsonObject attendee(JsonObject body, String field, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("staffId", text(body, "StaffId"));
        entry.addProperty("staff", text(body, "Staff"));
        if (field != null) {
            entry.addProperty(field, value);
        }
        return entry;
    }

    private static JsonObject message(Store store, String id) {
        return record(store, "messages", id);
    }

    private static JsonObject meeting(Store store, String id) {
        return record(store, "meetings", id);
    }

    /** Only a message's author may change or delete it. */
    private static JsonObject ownMessage(Store store, JsonObject body) {
        JsonObject message = message(store, text(body, "Id"));
        if (!text(message, "userId").equals(text(body, "UserId"))) {
            throw new StubServer.Refused(403, "Only the author may change this message");
        }
        return message;
    }

    private static JsonObject record(Store store, String collection, String id) {
        JsonObject record = store.find(collection, "id", id);
        if (record == null) {
            throw new StubServer.Refused(404, "No such record in " + collection + ": " + id);
        }
        return record;
    }

    private static void set(Store store, String collection, JsonObject record, String field, Object value) {
        JsonObject fields = new JsonObject();
        if (value instanceof JsonElement) {
            fields.add(field, (JsonElement) value);
        } else {
            fields.addProperty(field, String.valueOf(value));
        }
        store.update(collection, "id", text(record, "id"), fields);
    }

    private static JsonObject part(StubServer.Request request, String key) {
        JsonObject part = request.body.getAsJsonObject(key);
        if (part == null) {
            throw new StubServer.Refused(400, "No " + key);
        }
        return part;
    }

    private static void required(JsonObject body, String... fields) {
        for (String field : fields) {
            if (text(body, field).trim().isEmpty()) {
                throw new StubServer.Refused(400, field + " is required");
            }
        }
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray array(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value != null && value.isJsonArray() ? value.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private static JsonObject now() {
        JsonObject date = new JsonObject();
        date.addProperty("date", System.currentTimeMillis());
        return date;
    }

    private static JsonObject done(JsonObject record) {
        JsonObject answer = new JsonObject();
        if (record != null) {
            answer.addProperty("id", text(record, "id"));
        }
        answer.addProperty("result", "success");
        return answer;
    }

    private static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
