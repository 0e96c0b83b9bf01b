// Part of the API stand-in (stands in for the app's backend, see ApiServer): one HTTP request as
// the endpoints read it: path parameters, query parameters (a repeated name gives several
// values, as Retrofit sends a @Query List), headers and the body.
package apistandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest {

    private final String method;
    private final String path;
    private final Map<String, String> pathParams;
    private final Map<String, List<String>> queryParams;
    private final Map<String, List<String>> headers;
    private final byte[] body;

    ApiRequest(String method, String path, Map<String, String> pathParams, String rawQuery,
               Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.pathParams = pathParams;
        this.queryParams = parseQuery(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The first value of a query parameter, or null when it is absent or empty. */
    public String query(String name) {
        List<String> values = queryParams.get(name);
        if (values == null || values.isEmpty() || values.get(0).isEmpty()) {
            return null;
        }
        return values.get(0);
    }

    public List<String> queryAll(String name) {
        List<String> values = queryParams.get(name);
        return values == null ? Collections.emptyList() : values;
    }

    public int queryInt(String name, int fallback) throws ApiException {
        String value = query(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Invalid number for " + name + ": " + value);
        }
    }

    /** A header value (names are matched ignoring case), or null when it is absent or empty. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)
                    && !entry.getValue().isEmpty() && !entry.getValue().get(0).isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /** The body as sent (a multipart upload is binary). */
    public byte[] bodyBytes() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; a missing or non-object body is refused. */
    public JsonObject jsonBody() throws ApiException {
        try {
            JsonElement element = JsonParser.parseString(bodyText());
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // falls through to the refusal below
        }
        throw new ApiException(400, "A JSON object body is required");
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
