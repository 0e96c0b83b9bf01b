// Part of the API stand-in (stands in for the app's backend, see ApiServer): the app's error
// reports (api/app-bug-log/...), kept in the tables "errorLogs" and "apiErrorLogs".
package apistandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class LogEndpoints extends Endpoints {

    LogEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("POST", "api/app-bug-log/log-error", this::logError);
        server.route("POST", "api/app-bug-log/log-api-error", this::logApiError);
    }

    /** Body: ErrorPayload {errorInfo, userDetail, deviceInfo, appInfo}. */
    JsonElement logError(ApiRequest request) throws ApiException {
        return store("errorLogs", request.jsonBody());
    }

    /** Body: ApiErrorPayload {errorInfo: {api, statusCode, log}, userDetail, deviceInfo, appInfo}. */
    JsonElement logApiError(ApiRequest request) throws ApiException {
        return store("apiErrorLogs", request.jsonBody());
    }

    private JsonElement store(String table, JsonObject payload) {
        payload.addProperty("id", state.newId("log"));
        payload.addProperty("date", ApiState.now());
        state.table(table).add(payload);
        JsonObject reply = ApiServer.message("Error logged");
        reply.addProperty("id", ApiState.text(payload, "id"));
        return reply;
    }
}
