package stubs;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uploaded media files. The app's upload services post a file (multipart: "file", its "path" and
 * metadata fields such as "tags" or "cacheControl"); it is kept in the store's "mediaFiles" under
 * that path, replacing an earlier file of the same path, and served back from media/files/<path>.
 */
final class MediaRoutes {
    /** The most folders a served path may have, the file's name included. */
    private static final int MAX_DEPTH = 8;
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private MediaRoutes() {
    }

    /** One part of a multipart body: its field name, its file name (for a file) and its bytes. */
    private static final class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static void register(StubServer server) {
        Store store = server.store;
        server.post("media/upload", request -> {
            Map<String, Part> parts = parseMultipart(request.raw);
            Part file = parts.remove("file");
            Part path = parts.remove("path");
            if (file == null || path == null || path.text().isEmpty()) {
                throw new StubServer.Refused(400, "A file and its path are required");
            }
            String filePath = path.text();
            JsonObject record = new JsonObject();
            record.addProperty("id", filePath);
            record.addProperty("path", filePath);
            record.addProperty("url", "media/files/" + filePath);
            record.addProperty("fileName", file.fileName);
            record.addProperty("size", file.data.length);
            for (Part field : parts.values()) {
                record.addProperty(field.name, field.text());
            }
            JsonObject stored = record.deepCopy();
            stored.addProperty("data", Base64.getEncoder().encodeToString(file.data));
            store.remove("mediaFiles", "path", filePath);
            store.add("mediaFiles", stored);
            return record;
        });
        for (int depth = 1; depth <= MAX_DEPTH; depth++) {
            StringBuilder pattern = new StringBuilder("media/files");
            for (int i = 1; i <= depth; i++) {
                pattern.append("/{p").append(i).append("}");
            }
            final int folders = depth;
            server.get(pattern.toString(), request -> {
                StringJoiner filePath = new StringJoiner("/");
                for (int i = 1; i <= folders; i++) {
                    filePath.add(request.p("p" + i));
                }
                JsonObject record = store.find("mediaFiles", "path", filePath.toString());
                if (record == null) {
                    throw new StubServer.Refused(404, "No such file");
                }
                return Base64.getDecoder().decode(record.get("data").getAsString());
            });
        }
    }

    /** The parts of a multipart/form-data body, by field name; the body's first line is its boundary. */
    private static Map<String, Part> parseMultipart(byte[] raw) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        int firstLineEnd = body.indexOf("\r\n");
        if (!body.startsWith("--") || firstLineEnd < 0) {
            throw new StubServer.Refused(400, "Not a multipart body");
        }
        String delimiter = "\r\n" + body.substring(0, firstLineEnd);
        Map<String, Part> parts = new HashMap<>();
        int start = firstLineEnd + 2;
        int end;
        while ((end = body.indexOf(delimiter, start)) >= 0) {
            String section = body.substring(start, end);
            int headersEnd = section.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String headers = section.substring(0, headersEnd);
                Matcher name = NAME.matcher(headers);
                Matcher fileName = FILE_NAME.matcher(headers);
                if (name.find()) {
                    byte[] data = section.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                    parts.put(name.group(1), new Part(name.group(1), fileName.find() ? fileName.group(1) : "", data));
                }
            }
            start = end + delimiter.length();
            if (body.startsWith("--", start)) {
                break;
            }
            start += 2;
        }
        return parts;
    }
}
