// Part of the API stand-in (stands in for the app's backend, see ApiServer): the backend's data,
// held in memory. Each table is a list of JSON records, loaded from the seed file at start and
// changed by the requests. In the seed, "{BASE}" stands for the server's base URL (without the
// trailing slash) and a "daysAgo" number becomes a "date" that many days before now.
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiState {

    private final String baseUrl;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, List<String>> lists = new LinkedHashMap<>();
    private int nextId = 1000;

    ApiState(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Empties every table and fills them again from the seed file and its siblings named
     * seed-*.json (one per area of the app; rows of a table named in several files are joined).
     */
    void load(Path seedFile) throws IOException {
        tables.clear();
        lists.clear();
        nextId = 1000;
        List<Path> files = new ArrayList<>();
        files.add(seedFile);
        try (java.util.stream.Stream<Path> siblings = Files.list(seedFile.toAbsolutePath().getParent())) {
            siblings.filter(f -> f.getFileName().toString().matches("seed-.*\\.json")).sorted().forEach(files::add);
        }
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        for (Path file : files) {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            JsonObject seed = JsonParser.parseString(text.replace("{BASE}", base)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        JsonObject row = item.getAsJsonObject();
                        datesFromDaysAgo(row);
                        table(entry.getKey()).add(row);
                    } else {
                        list(entry.getKey()).add(item.getAsString());
                    }
                }
            }
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The records of a table, live; an unknown table is created empty. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A list of plain strings from the seed (such as the post categories), live. */
    public List<String> list(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record of a table whose field equals the value (text compare, case-sensitive). */
    public JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (value.equals(text(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** Every record of a table whose field equals the value. */
    public List<JsonObject> findAll(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(text(row, field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** A new record id such as "post-1000". */
    public String newId(String prefix) {
        return prefix + "-" + (nextId++);
    }

    /** Now, in the ISO-8601 form the app's Gson reads into a java.util.Date. */
    public static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    public static Instant instant(JsonObject row, String field) {
        String value = text(row, field);
        return value == null ? null : Instant.parse(value);
    }

    /** A field as text, or null when it is absent or JSON null. */
    public static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static int number(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    public static boolean flag(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    /** A field holding a JSON array, created empty when absent. */
    public static JsonArray array(JsonObject row, String field) {
        JsonElement value = row.get(field);
        if (value == null || !value.isJsonArray()) {
            JsonArray created = new JsonArray();
            row.add(field, created);
            return created;
        }
        return value.getAsJsonArray();
    }

    public static boolean contains(JsonArray array, String value) {
        for (JsonElement item : array) {
            if (!item.isJsonNull() && item.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static void remove(JsonArray array, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (!array.get(i).isJsonNull() && array.get(i).getAsString().equals(value)) {
                array.remove(i);
            }
        }
    }

    /** A copy of every table and list, for tests that check what the backend now holds. */
    JsonObject snapshot() {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> entry : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (JsonObject row : entry.getValue()) {
                rows.add(row.deepCopy());
            }
            all.add(entry.getKey(), rows);
        }
        for (Map.Entry<String, List<String>> entry : lists.entrySet()) {
            JsonArray items = new JsonArray();
            for (String item : entry.getValue()) {
                items.add(item);
            }
            all.add(entry.getKey(), items);
        }
        return all;
    }

    private static void datesFromDaysAgo(JsonObject row) {
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            if (entry.getValue().isJsonObject()) {
                datesFromDaysAgo(entry.getValue().getAsJsonObject());
            } else if (entry.getValue().isJsonArray()) {
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        datesFromDaysAgo(item.getAsJsonObject());
                    }
                }
            }
        }
        if (row.has("daysAgo")) {
            double days = row.remove("daysAgo").getAsDouble();
            long minutes = Math.round(days * 24 * 60);
            row.addProperty("date", Instant.now().minus(minutes, ChronoUnit.MINUTES)
                    .truncatedTo(ChronoUnit.MILLIS).toString());
        }
    }
}
