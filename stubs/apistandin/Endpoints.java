// Part of the API stand-in (stands in for the app's backend, see ApiServer): what every group of
// endpoints shares: the data, and who is calling.
package apistandin;

import com.google.gson.JsonObject;

abstract class Endpoints {

    static final String PROFILE_NOT_FOUND = "Profile not found for given email";
    static final String INVALID_CREDENTIAL = "ERROR_INVALID_CREDENTIAL";

    final ApiServer server;
    final ApiState state;

    Endpoints(ApiServer server) {
        this.server = server;
        this.state = server.state();
    }

    /** Adds this group's endpoints to the server. */
    abstract void register();

    /** The signed-in caller, or null without an idToken; an unknown token is refused. */
    Identity identity(ApiRequest request) throws ApiException {
        String token = request.header("idToken");
        if (token == null) {
            return null;
        }
        Identity identity = server.resolveToken(token);
        if (identity == null) {
            throw new ApiException(401, INVALID_CREDENTIAL);
        }
        return identity;
    }

    /** The signed-in caller; guests are refused. */
    Identity signedIn(ApiRequest request) throws ApiException {
        Identity identity = identity(request);
        if (identity == null) {
            throw new ApiException(401, "Login required");
        }
        if (identity.getEmail() == null) {
            throw new ApiException(400, "The account has no email");
        }
        return identity;
    }

    /**
     * Whose data a request reads or changes: the signed-in account's email, else
     * "device:<deviceId>" for a guest. Neither is refused.
     */
    String owner(ApiRequest request) throws ApiException {
        Identity identity = identity(request);
        if (identity != null && identity.getEmail() != null) {
            return identity.getEmail().toLowerCase();
        }
        String deviceId = request.header("deviceId");
        if (deviceId == null) {
            throw new ApiException(401, "Login required");
        }
        return "device:" + deviceId;
    }

    /** The caller's community profile, or null (also for guests). */
    JsonObject myProfileOrNull(ApiRequest request) throws ApiException {
        Identity identity = identity(request);
        if (identity == null || identity.getEmail() == null) {
            return null;
        }
        return state.find("profiles", "email", identity.getEmail().toLowerCase());
    }

    /** The caller's community profile; without one the request is refused. */
    JsonObject myProfile(ApiRequest request) throws ApiException {
        Identity identity = signedIn(request);
        JsonObject profile = state.find("profiles", "email", identity.getEmail().toLowerCase());
        if (profile == null) {
            throw new ApiException(404, PROFILE_NOT_FOUND);
        }
        return profile;
    }

    /** The user record of a signed-in caller, or null when none is registered yet. */
    JsonObject userByEmail(String email) {
        return email == null ? null : state.find("users", "email", email.toLowerCase());
    }
}
