// Part of the API stand-in (stands in for the app's backend, see ApiServer): the user records
// (api/user/v2/...). A signed-in user is known by email, a guest by device id.
package apistandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class UserEndpoints extends Endpoints {

    UserEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", "api/user/v2/get-user", this::getUser);
        server.route("POST", "api/user/v2/sign-up", this::signUp);
        server.route("POST", "api/user/v2/update-user", this::updateUser);
        server.route("POST", "api/user/v2/update-device-token", this::updateDeviceToken);
    }

    /** ?email= (a signed-in user) or ?deviceId= alone (a guest); 404 "User not found". */
    JsonElement getUser(ApiRequest request) throws ApiException {
        JsonObject user = findUser(request.query("email"), request.query("deviceId"));
        if (user == null) {
            throw new ApiException(404, "User not found");
        }
        return Shapes.user(user);
    }

    /**
     * ?email&deviceId&userName&app. Registers the user, and for an email also the community
     * profile under the same name. Registering twice is refused with
     * "User already registered with email ...". (WelcomeX creates a profile itself only after
     * that refusal, for an account registered before it had one; a new account gets it here.)
     */
    JsonElement signUp(ApiRequest request) throws ApiException {
        String email = request.query("email");
        String deviceId = request.query("deviceId");
        if (email == null && deviceId == null) {
            throw new ApiException(400, "email or deviceId is required");
        }
        if (findUser(email, deviceId) != null) {
            throw new ApiException(409, email != null
                    ? "User already registered with email " + email
                    : "User already registered with deviceId " + deviceId);
        }
        String userName = request.query("userName") != null ? request.query("userName") : "xOne User";
        JsonObject user = new JsonObject();
        user.addProperty("id", state.newId("user"));
        user.addProperty("email", email == null ? null : email.toLowerCase());
        user.addProperty("deviceId", deviceId);
        user.addProperty("userName", userName);
        user.addProperty("app", request.query("app"));
        user.addProperty("date", ApiState.now());
        state.table("users").add(user);
        if (email != null && state.find("profiles", "email", email.toLowerCase()) == null) {
            CommunityEndpoints.newProfile(state, email.toLowerCase(), userName, null);
        }
        return Shapes.user(user);
    }

    /** idToken + UserPrefs body {"userTypes": [...], "userInterests": [...]}. */
    JsonElement updateUser(ApiRequest request) throws ApiException {
        JsonObject user = requireUser(request);
        JsonObject prefs = request.jsonBody();
        for (String field : new String[]{"userTypes", "userInterests"}) {
            JsonElement value = prefs.get(field);
            if (value != null && value.isJsonArray()) {
                user.add(field, value.getAsJsonArray().deepCopy());
            } else if (value != null && !value.isJsonNull()) {
                throw new ApiException(400, field + " must be a list");
            }
        }
        return Shapes.user(user);
    }

    /** idToken + ?deviceToken= (the push token; empty on logout). */
    JsonElement updateDeviceToken(ApiRequest request) throws ApiException {
        JsonObject user = requireUser(request);
        String token = request.query("deviceToken");
        user.addProperty("deviceToken", token == null ? "" : token);
        return Shapes.user(user);
    }

    private JsonObject requireUser(ApiRequest request) throws ApiException {
        JsonObject user = userByEmail(signedIn(request).getEmail());
        if (user == null) {
            throw new ApiException(404, "User not found");
        }
        return user;
    }

    /** By email when given, else the guest record of the device. */
    private JsonObject findUser(String email, String deviceId) {
        if (email != null) {
            return userByEmail(email);
        }
        for (JsonObject user : state.findAll("users", "deviceId", deviceId)) {
            if (ApiState.text(user, "email") == null) {
                return user;
            }
        }
        return null;
    }
}
