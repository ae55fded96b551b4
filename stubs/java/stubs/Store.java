package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's data: named collections of JSON records, seeded from stubs/seed.json and
 * changed by what the app posts. Records are matched by their fields' text.
 */
public final class Store {
    private final Path seed;
    private final Map<String, JsonArray> collections = new LinkedHashMap<>();
    private int lastId = 1000;

    public Store(Path seed) throws IOException {
        this.seed = seed;
        reset();
    }

    /** Drops all changes: the store holds the seed data again. */
    public synchronized void reset() throws IOException {
        collections.clear();
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            collections.put(entry.getKey(), entry.getValue().getAsJsonArray());
        }
    }

    public synchronized JsonArray all(String collection) {
        return collections.computeIfAbsent(collection, name -> new JsonArray()).deepCopy();
    }

    public synchronized JsonArray where(String collection, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement record : collections.computeIfAbsent(collection, name -> new JsonArray())) {
            if (matches(record.getAsJsonObject(), field, value)) {
                found.add(record.deepCopy());
            }
        }
        return found;
    }

    public synchronized JsonObject find(String collection, String field, String value) {
        JsonArray found = where(collection, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** Adds a record, giving it a new "id" unless it has one, and returns it. */
    public synchronized JsonObject add(String collection, JsonObject record) {
        JsonObject copy = record.deepCopy();
        if (!copy.has("id") || copy.get("id").getAsString().isEmpty()) {
            copy.addProperty("id", String.valueOf(++lastId));
        }
        collections.computeIfAbsent(collection, name -> new JsonArray()).add(copy);
        return copy.deepCopy();
    }

    /** Sets the given fields on the records whose field has the value; returns how many changed. */
    public synchronized int update(String collection, String field, String value, JsonObject fields) {
        int changed = 0;
        for (JsonElement record : collections.computeIfAbsent(collection, name -> new JsonArray())) {
            if (matches(record.getAsJsonObject(), field, value)) {
                for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
                    record.getAsJsonObject().add(entry.getKey(), entry.getValue().deepCopy());
                }
                changed++;
            }
        }
        return changed;
    }

    public synchronized int remove(String collection, String field, String value) {
        JsonArray records = collections.computeIfAbsent(collection, name -> new JsonArray());
        int removed = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            if (matches(records.get(i).getAsJsonObject(), field, value)) {
                records.remove(i);
                removed++;
            }
        }
        return removed;
    }

    private static boolean matches(JsonObject record, String field, String value) {
        JsonElement element = record.get(field);
        return element != null && !element.isJsonNull() && element.isJsonPrimitive()
                && element.getAsString().equals(value);
    }
}
