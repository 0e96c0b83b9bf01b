// Part of the API stand-in (stands in for the app's backend, see ApiServer): the user's models and
// their clean-up (edit) requests, as My models, the viewers and the merge of device-built models
// reach them. Seeded from seed-models.json; the finished models' zips (an OBJ, its MTL and a
// thumbnail) are files under files/.
//
// Table "models", one row per model (the app's models.modelList.ModelListJson, as is):
//   id, name, status ("done", "failed", "deleted", or any in-progress status such as "pending"
//   or "processing"), date (ISO-8601; "daysAgo" in the seed), userEmail (lower case; null for a
//   model built by a guest), deviceId (the device it was built on), userPreferences
//   {isAutomateBuildType, is3dRequired, isArViewRequired, isVideoRequired}, buildPercentage
//   (text, such as "42.5"), thumbnailUrl, objZipFileUrl, modelType (null, or "autobox"),
//   price, stripePayment {paymentId, status}, rmbgParentModelId; and, for the stand-in only,
//   buildHours: an automated build's expected length, from which autoModelBuildETA (= date +
//   buildHours) is answered. Other ModelListJson fields may be added and are answered as stored.
//   A model is owned by its userEmail, or, while userEmail is null, by its deviceId.
// Table "cleanupRequests": id, modelId, userEmail, modelName, status ("PENDING", "COMPLETED",
//   "REJECTED"), modelThumbnailUrl, objFileUrl (the edited model's zip), artistComment, date
//   (answered as requestedDate).
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

class ModelEndpoints extends Endpoints {

    ModelEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", "api/v2/get-all-models", this::getAllModels);
        server.route("DELETE", "api/v2/delete-model/{id}", this::deleteModel);
        server.route("POST", "api/v2/cancel-processing/{modelId}", this::cancelProcessing);
        server.route("POST", "api/user/v2/update-email/{deviceId}", this::updateEmail);
        server.route("GET", "api/clean-up-request/get-clean-up-models", this::getCleanUpModels);
    }

    /**
     * idToken: the account's models; else deviceId: the models built on that device by a guest
     * (no email yet). ?status= "done" or "failed" gives those; "pending" every other status (as
     * the app counts them); any other value that exact status.
     */
    JsonElement getAllModels(ApiRequest request) throws ApiException {
        Identity identity = identity(request);
        String deviceId = request.header("deviceId");
        if (identity == null && deviceId == null) {
            throw new ApiException(401, "Login required");
        }
        String email = identity == null ? null : signedIn(request).getEmail().toLowerCase();
        String status = request.query("status");
        JsonArray models = new JsonArray();
        for (JsonObject model : state.table("models")) {
            String owner = ApiState.text(model, "userEmail");
            boolean mine = email != null ? email.equalsIgnoreCase(owner)
                    : owner == null && deviceId.equals(ApiState.text(model, "deviceId"));
            if (mine && hasStatus(model, status)) {
                models.add(modelShape(model));
            }
        }
        return models;
    }

    /** Headers email (signed in) and deviceId: removes a model the caller owns. */
    JsonElement deleteModel(ApiRequest request) throws ApiException {
        JsonObject model = model(request.pathParam("id"));
        String owner = ApiState.text(model, "userEmail");
        String email = request.header("email");
        boolean mine = owner != null ? owner.equalsIgnoreCase(email)
                : ApiState.text(model, "deviceId") != null
                && ApiState.text(model, "deviceId").equals(request.header("deviceId"));
        if (!mine) {
            throw new ApiException(403, "Not your model");
        }
        state.table("models").remove(model);
        return ApiServer.message("Model deleted");
    }

    /** Stops the build of a model still in progress; the model is removed. */
    JsonElement cancelProcessing(ApiRequest request) throws ApiException {
        JsonObject model = model(request.pathParam("modelId"));
        if (!hasStatus(model, "pending") || hasStatus(model, "deleted")) {
            throw new ApiException(409, "Model is not processing");
        }
        state.table("models").remove(model);
        return ApiServer.message("Model processing cancelled");
    }

    /** ?email=: links the models built on the device by a guest to that account. */
    JsonElement updateEmail(ApiRequest request) throws ApiException {
        String email = request.query("email");
        if (email == null) {
            throw new ApiException(400, "email is required");
        }
        int linked = 0;
        for (JsonObject model : state.findAll("models", "deviceId", request.pathParam("deviceId"))) {
            if (ApiState.text(model, "userEmail") == null) {
                model.addProperty("userEmail", email.toLowerCase());
                linked++;
            }
        }
        JsonObject reply = ApiServer.message(linked + " models linked to " + email.toLowerCase());
        reply.addProperty("count", linked);
        return reply;
    }

    /** Header userEmail: that account's clean-up requests (models.cleanupModels.CleanupModelJSON). */
    JsonElement getCleanUpModels(ApiRequest request) throws ApiException {
        String email = request.header("userEmail");
        if (email == null) {
            throw new ApiException(400, "userEmail is required");
        }
        JsonArray requests = new JsonArray();
        for (JsonObject row : state.table("cleanupRequests")) {
            if (email.equalsIgnoreCase(ApiState.text(row, "userEmail"))) {
                JsonObject shape = row.deepCopy();
                shape.add("requestedDate", shape.remove("date"));
                requests.add(shape);
            }
        }
        return requests;
    }

    private JsonObject model(String id) throws ApiException {
        JsonObject model = state.find("models", "id", id);
        if (model == null) {
            throw new ApiException(404, "Model not found");
        }
        return model;
    }

    private static boolean hasStatus(JsonObject model, String status) {
        String actual = ApiState.text(model, "status");
        if (status == null) {
            return true;
        }
        if (status.equals("pending")) {
            return !"done".equals(actual) && !"failed".equals(actual);
        }
        return status.equals(actual);
    }

    private static JsonObject modelShape(JsonObject model) {
        JsonObject shape = model.deepCopy();
        JsonElement hours = shape.remove("buildHours");
        if (hours != null && !hours.isJsonNull() && ApiState.text(model, "date") != null) {
            Instant eta = ApiState.instant(model, "date").plus(Math.round(hours.getAsDouble() * 60), ChronoUnit.MINUTES);
            shape.addProperty("autoModelBuildETA", eta.toString());
        }
        return shape;
    }
}
