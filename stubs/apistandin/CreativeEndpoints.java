// Part of the API stand-in (stands in for the app's backend, see ApiServer): the creative-posts
// endpoints (api/creative-posts/...): post categories and the activity notifications.
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class CreativeEndpoints extends Endpoints {

    CreativeEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", "api/creative-posts/get-post-categories", this::getPostCategories);
        server.route("GET", "api/creative-posts/get-notifications", this::getNotifications);
    }

    /** ["Architecture", "Characters", ...] */
    JsonElement getPostCategories(ApiRequest request) throws ApiException {
        identity(request);
        JsonArray reply = new JsonArray();
        for (String category : state.list("categories")) {
            reply.add(category);
        }
        return reply;
    }

    /**
     * idToken + ?pageNumber&pageSize: what happened to the caller's profile, newest first, as
     * {"content": [...], "totalPages": n, ...} (community.pojo.Notification.NotificationData).
     */
    JsonElement getNotifications(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        List<JsonObject> rows = state.findAll("notifications", "profileId", ApiState.text(me, "id"));
        rows.sort(Shapes.NEWEST_FIRST);
        List<JsonObject> content = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject shape = row.deepCopy();
            shape.remove("profileId");
            content.add(shape);
        }
        return Shapes.page(content, request.queryInt("pageNumber", 0), request.queryInt("pageSize", 16), "content");
    }

    /**
     * Tells a profile's owner what someone did (type: PROFILE_FOLLOW, POST_LIKE or POST_COMMENT):
     * userId is the actor's profile id, secondaryEmail the actor's name, actionThumbnail the
     * actor's photo; a post notification also carries the post and model ids.
     */
    static void notify(ApiState state, JsonObject recipient, JsonObject actor, String type, String log,
                       JsonObject post) {
        JsonObject row = new JsonObject();
        row.addProperty("id", state.newId("notification"));
        row.addProperty("profileId", ApiState.text(recipient, "id"));
        row.addProperty("userId", ApiState.text(actor, "id"));
        row.addProperty("secondaryEmail", ApiState.text(actor, "userName"));
        row.addProperty("type", type);
        row.addProperty("log", log);
        row.addProperty("actionThumbnail", ApiState.text(actor, "photoUrl"));
        row.addProperty("postId", post == null ? null : ApiState.text(post, "id"));
        row.addProperty("modelId", post == null ? null : ApiState.text(post, "modelId"));
        row.addProperty("date", ApiState.now());
        state.table("notifications").add(row);
    }
}
