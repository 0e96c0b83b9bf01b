// Part of the API stand-in (stands in for the app's backend, see ApiServer): uploading a capture
// to be built (api/xone/v1/get-id, upload-images/{id}, update-details/{id}) and the AutoBox
// renders (api/auto-box/...). Seeded from seed-capture.json. Uploaded files are stored under a
// temporary folder of this process (uploads/<id>/<name>); their names and sizes are kept in the
// records. Building is not rebuilt: an uploaded model stays "pending".
//
// Table "captures": id, userEmail (null for a guest), deviceId, date, files [{name, size}].
//   update-details turns a capture into a row of ModelEndpoints' table "models" (My models).
// Table "autoboxModels" (the app's autoBox.pojo.AutoboxModel, plus the owner): id, name, date,
//   status ("pending" or "complete"), x, y, z (the dimensions as typed: depth, width, height),
//   glbModelUrl, email (null for a guest), deviceId, files [{name, size}].
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class CaptureEndpoints extends Endpoints {

    private static Path uploads;

    CaptureEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", "api/xone/v1/get-id", this::getId);
        server.route("POST", "api/xone/v1/upload-images/{id}", this::uploadImages);
        server.route("POST", "api/xone/v1/update-details/{id}", this::updateDetails);
        server.route("GET", "api/auto-box/get-all", this::autoboxGetAll);
        server.route("POST", "api/auto-box/init", this::autoboxInit);
        server.route("POST", "api/auto-box/upload-files/{id}", this::autoboxUploadFiles);
        server.route("POST", "api/auto-box/start-process/{id}", this::autoboxStartProcess);
        server.route("DELETE", "api/auto-box/delete/{id}", this::autoboxDelete);
    }

    /** idToken, or deviceId for a guest: a new capture id, {"id": "..."}. */
    JsonElement getId(ApiRequest request) throws ApiException {
        Identity identity = identity(request);
        String deviceId = request.header("deviceId");
        if (identity == null && deviceId == null) {
            throw new ApiException(401, "Login required");
        }
        JsonObject capture = new JsonObject();
        capture.addProperty("id", state.newId("model"));
        capture.addProperty("userEmail", identity == null ? null : signedIn(request).getEmail().toLowerCase());
        capture.addProperty("deviceId", deviceId);
        capture.addProperty("date", ApiState.now());
        capture.add("files", new JsonArray());
        state.table("captures").add(capture);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", ApiState.text(capture, "id"));
        return reply;
    }

    /** Multipart part "files": one image of the caller's capture, stored. */
    JsonElement uploadImages(ApiRequest request) throws ApiException {
        JsonObject capture = myCapture(request);
        int count = store(request, capture);
        JsonObject reply = ApiServer.message("Uploaded");
        reply.addProperty("files", count);
        return reply;
    }

    /**
     * JSON body (models.data.ModelDetailsPayload): the capture, with its images uploaded, becomes a
     * pending model named as sent, listed in My models.
     */
    JsonElement updateDetails(ApiRequest request) throws ApiException {
        JsonObject capture = myCapture(request);
        JsonObject details = request.jsonBody();
        String name = ApiState.text(details, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiException(400, "name is required");
        }
        JsonArray files = ApiState.array(capture, "files");
        if (files.size() == 0) {
            throw new ApiException(400, "No images uploaded");
        }
        String id = ApiState.text(capture, "id");
        JsonObject model = state.find("models", "id", id);
        if (model == null) {
            model = new JsonObject();
            model.addProperty("id", id);
            state.table("models").add(model);
        }
        long bytes = 0;
        for (JsonElement file : files) {
            bytes += file.getAsJsonObject().get("size").getAsLong();
        }
        model.addProperty("name", name);
        model.addProperty("status", "pending");
        model.addProperty("date", ApiState.now());
        model.addProperty("userEmail", ApiState.text(capture, "userEmail"));
        model.addProperty("deviceId", ApiState.text(capture, "deviceId"));
        model.add("userPreferences", details.get("userPreferences"));
        model.add("description", details.get("description"));
        model.add("notifyOnEmail", details.get("notifyOnEmail"));
        model.addProperty("isRmbgRequired", ApiState.flag(details, "isRmbgRequired"));
        model.addProperty("buildPercentage", "0");
        model.addProperty("totalImages", files.size());
        model.addProperty("dataSize", Math.round(bytes / 10485.76) / 100.0);
        model.addProperty("dataSizeUnit", "MB");
        model.add("modelType", null);
        model.addProperty("buildHours", 2);
        return ApiServer.message("Details updated");
    }

    /** Headers email and deviceId: the caller's AutoBox renders, oldest first. */
    JsonElement autoboxGetAll(ApiRequest request) throws ApiException {
        String email = request.header("email");
        String deviceId = request.header("deviceId");
        if (email == null && deviceId == null) {
            throw new ApiException(401, "Login required");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : state.table("autoboxModels")) {
            String owner = ApiState.text(row, "email");
            if (email != null ? email.equalsIgnoreCase(owner)
                    : owner == null && deviceId.equals(ApiState.text(row, "deviceId"))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing(row -> ApiState.text(row, "date")));
        JsonArray reply = new JsonArray();
        for (JsonObject row : rows) {
            reply.add(autobox(row));
        }
        return reply;
    }

    /** Headers email and deviceId, ?name=: a new render, answered as an AutoboxModel. */
    JsonElement autoboxInit(ApiRequest request) throws ApiException {
        String name = request.query("name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiException(400, "name is required");
        }
        String email = request.header("email");
        String deviceId = request.header("deviceId");
        if (email == null && deviceId == null) {
            throw new ApiException(401, "Login required");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", state.newId("autobox"));
        row.addProperty("name", name);
        row.addProperty("date", ApiState.now());
        row.addProperty("status", "pending");
        row.add("x", null);
        row.add("y", null);
        row.add("z", null);
        row.add("glbModelUrl", null);
        row.addProperty("email", email == null ? null : email.toLowerCase());
        row.addProperty("deviceId", deviceId);
        row.add("files", new JsonArray());
        state.table("autoboxModels").add(row);
        return autobox(row);
    }

    /** Multipart part "files": one side image of the render, stored. */
    JsonElement autoboxUploadFiles(ApiRequest request) throws ApiException {
        JsonObject row = autoboxRow(request.pathParam("id"));
        int count = store(request, row);
        JsonObject reply = ApiServer.message("File uploaded");
        reply.addProperty("files", count);
        return reply;
    }

    /**
     * ?x&y&z (depth, width, height): starts building the box from its six uploaded sides; it is
     * then listed in My models too, as a pending AutoBox model.
     */
    JsonElement autoboxStartProcess(ApiRequest request) throws ApiException {
        JsonObject row = autoboxRow(request.pathParam("id"));
        String x = request.query("x");
        String y = request.query("y");
        String z = request.query("z");
        if (x == null || y == null || z == null) {
            throw new ApiException(400, "x, y and z are required");
        }
        if (ApiState.array(row, "files").size() < 6) {
            throw new ApiException(400, "Six images are required");
        }
        row.addProperty("x", x);
        row.addProperty("y", y);
        row.addProperty("z", z);
        if (state.find("models", "id", ApiState.text(row, "id")) == null) {
            JsonObject model = new JsonObject();
            model.addProperty("id", ApiState.text(row, "id"));
            model.addProperty("name", ApiState.text(row, "name"));
            model.addProperty("status", "pending");
            model.addProperty("date", ApiState.now());
            model.addProperty("userEmail", ApiState.text(row, "email"));
            model.addProperty("deviceId", ApiState.text(row, "deviceId"));
            model.addProperty("buildPercentage", "0");
            model.addProperty("modelType", "autobox");
            state.table("models").add(model);
        }
        return autobox(row);
    }

    /** Removes a render (and its My models row). */
    JsonElement autoboxDelete(ApiRequest request) throws ApiException {
        JsonObject row = autoboxRow(request.pathParam("id"));
        state.table("autoboxModels").remove(row);
        JsonObject model = state.find("models", "id", ApiState.text(row, "id"));
        if (model != null) {
            state.table("models").remove(model);
        }
        return ApiServer.message("Model deleted");
    }

    private JsonObject myCapture(ApiRequest request) throws ApiException {
        JsonObject capture = state.find("captures", "id", request.pathParam("id"));
        if (capture == null) {
            throw new ApiException(404, "Model not found");
        }
        Identity identity = identity(request);
        String owner = ApiState.text(capture, "userEmail");
        boolean mine = identity != null ? owner != null && owner.equalsIgnoreCase(identity.getEmail())
                : owner == null && request.header("deviceId") != null
                && request.header("deviceId").equals(ApiState.text(capture, "deviceId"));
        if (!mine) {
            throw new ApiException(403, "Not your model");
        }
        return capture;
    }

    private JsonObject autoboxRow(String id) throws ApiException {
        JsonObject row = state.find("autoboxModels", "id", id);
        if (row == null) {
            throw new ApiException(404, "Model not found");
        }
        return row;
    }

    private static JsonObject autobox(JsonObject row) {
        JsonObject shape = new JsonObject();
        for (String field : new String[]{"id", "name", "date", "status", "x", "y", "z", "glbModelUrl"}) {
            shape.add(field, row.get(field));
        }
        return shape;
    }

    /** Stores the multipart "files" parts under uploads/<id>/; answers how many the record holds. */
    private static int store(ApiRequest request, JsonObject record) throws ApiException {
        List<Part> parts = multipart(request);
        JsonArray files = ApiState.array(record, "files");
        for (Part part : parts) {
            if (!"files".equals(part.name) || part.fileName == null) {
                continue;
            }
            String name = Paths.get(part.fileName).getFileName().toString();
            try {
                Path dir = uploadsDir().resolve(ApiState.text(record, "id"));
                Files.createDirectories(dir);
                Files.write(dir.resolve(name), part.bytes);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            JsonObject file = new JsonObject();
            file.addProperty("name", name);
            file.addProperty("size", part.bytes.length);
            files.add(file);
        }
        if (files.size() == 0) {
            throw new ApiException(400, "No file uploaded");
        }
        return files.size();
    }

    private static synchronized Path uploadsDir() throws IOException {
        if (uploads == null) {
            uploads = Files.createTempDirectory("apistandin-uploads");
        }
        return uploads;
    }

    /** One part of a multipart/form-data body. */
    private static class Part {
        String name;
        String fileName;
        byte[] bytes;
    }

    private static List<Part> multipart(ApiRequest request) throws ApiException {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new ApiException(400, "A multipart body is required");
        }
        byte[] body = request.bodyBytes();
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            if (headersStart > body.length || body[start + delimiter.length] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            for (String header : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    part.name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                }
            }
            part.bytes = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String trimmed = piece.trim();
            if (trimmed.startsWith(name + "=")) {
                return trimmed.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
