/* Stand-in for the app's server (not available): the stand-in server's in-memory data, collections of JSON records
 * by name, seeded from the one data file stubs/server/seed.json (path relative to the working directory, or the
 * system property standin.seed). Each record's id is its "ide" field. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private static final Map<String, List<JsonObject>> collections = new HashMap<>();

    /** drops every change and loads the seed file again */
    public static synchronized void reset() {
        String file = System.getProperty("standin.seed", "stubs/server/seed.json");
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        collections.clear();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> records = list(e.getKey());
            for (JsonElement record : e.getValue().getAsJsonArray()) {
                records.add(record.getAsJsonObject());
            }
        }
    }

    /** the records of a collection (an empty one is made on first use); changes to the list are kept */
    public static synchronized List<JsonObject> list(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** the first record whose field, as text, equals value; or null */
    public static synchronized JsonObject find(String name, String field, String value) {
        for (JsonObject record : list(name)) {
            if (record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** adds the record with the next free id in its "ide" field */
    public static synchronized JsonObject insert(String name, JsonObject record) {
        long max = 0;
        for (JsonObject r : list(name)) {
            if (r.has("ide")) {
                max = Math.max(max, r.get("ide").getAsLong());
            }
        }
        record.addProperty("ide", max + 1);
        list(name).add(record);
        return record;
    }

    /** page number start (0 = first page) of size records */
    public static JsonArray page(List<JsonObject> records, int start, int size) {
        JsonArray page = new JsonArray();
        long from = (long) start * size;
        for (long i = from; i < records.size() && i < from + size; i++) {
            page.add(records.get((int) i));
        }
        return page;
    }
}
