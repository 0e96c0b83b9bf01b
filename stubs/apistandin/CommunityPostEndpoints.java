// Part of the API stand-in (stands in for the app's backend, see ApiServer): what happens to one
// post: the 3D feed, likes, favourites, comments, deleting, my own posts (get-posts) and editing
// a community profile (update-profile/{id}).
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class CommunityPostEndpoints extends Endpoints {

    CommunityPostEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", "api/creative-posts/get-3d-feed", this::get3dFeed);
        server.route("POST", "api/community-posts/like-post/{id}", this::likePost);
        server.route("POST", "api/community-posts/unlike-post/{id}", this::unlikePost);
        server.route("POST", "api/xone/v1/favourite/{id}", this::favourite);
        server.route("POST", "api/xone/v1/unfavourite/{id}", this::unfavourite);
        server.route("GET", "api/community-posts/get-comments/{id}", this::getComments);
        server.route("POST", "api/community-posts/comment-post/{id}", this::commentPost);
        server.route("POST", "api/community-posts/delete-post/{id}", this::deletePost);
        server.route("GET", "api/community-posts/get-posts", this::getPosts);
        server.route("POST", "api/community-posts/update-profile/{id}", this::updateProfile);
    }

    /** ?pageNumber&pageSize: every post, newest first (PublicPostList); guests may call it. */
    JsonElement get3dFeed(ApiRequest request) throws ApiException {
        JsonObject viewer = myProfileOrNull(request);
        if (viewer == null && request.header("idToken") == null && request.header("deviceId") == null) {
            throw new ApiException(401, "Login required");
        }
        List<JsonObject> posts = new ArrayList<>(state.table("posts"));
        posts.sort(Shapes.NEWEST_FIRST);
        List<JsonObject> contents = new ArrayList<>();
        for (JsonObject post : posts) {
            contents.add(Shapes.content(state, post, viewer));
        }
        return Shapes.page(contents, request.queryInt("pageNumber", 0), request.queryInt("pageSize", 16), "content");
    }

    /** Adds the caller to the post's likes (once) and tells its author; answers the post. */
    JsonElement likePost(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        JsonObject post = post(request);
        JsonArray likedBy = ApiState.array(post, "likedBy");
        if (!ApiState.contains(likedBy, ApiState.text(me, "id"))) {
            likedBy.add(ApiState.text(me, "id"));
            tellAuthor(post, me, "POST_LIKE", " liked your post ");
        }
        return Shapes.content(state, post, me);
    }

    JsonElement unlikePost(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        JsonObject post = post(request);
        ApiState.remove(ApiState.array(post, "likedBy"), ApiState.text(me, "id"));
        return Shapes.content(state, post, me);
    }

    JsonElement favourite(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        JsonObject post = post(request);
        JsonArray favouriteOf = ApiState.array(post, "favouriteOf");
        if (!ApiState.contains(favouriteOf, ApiState.text(me, "id"))) {
            favouriteOf.add(ApiState.text(me, "id"));
        }
        return Shapes.content(state, post, me);
    }

    JsonElement unfavourite(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        JsonObject post = post(request);
        ApiState.remove(ApiState.array(post, "favouriteOf"), ApiState.text(me, "id"));
        return Shapes.content(state, post, me);
    }

    /** The post's comments, oldest first (creatives.pojo.Comment); anyone may read them. */
    JsonElement getComments(ApiRequest request) throws ApiException {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement item : ApiState.array(post(request), "comments")) {
            comments.add(item.getAsJsonObject());
        }
        comments.sort(Shapes.NEWEST_FIRST.reversed());
        JsonArray reply = new JsonArray();
        for (JsonObject comment : comments) {
            reply.add(comment(comment));
        }
        return reply;
    }

    /** idToken + ?comment=: stores the caller's comment and tells the author; answers it. */
    JsonElement commentPost(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        JsonObject post = post(request);
        String text = request.query("comment");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiException(400, "comment is required");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", state.newId("comment"));
        comment.addProperty("profileId", ApiState.text(me, "id"));
        comment.addProperty("comment", text);
        comment.addProperty("date", ApiState.now());
        ApiState.array(post, "comments").add(comment);
        tellAuthor(post, me, "POST_COMMENT", " commented your post ");
        return comment(comment);
    }

    /** Only the author may delete a post; it is gone from every list afterwards. */
    JsonElement deletePost(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        JsonObject post = post(request);
        if (!ApiState.text(me, "id").equals(ApiState.text(post, "profileId"))) {
            throw new ApiException(403, "Only the author can delete this post");
        }
        state.table("posts").remove(post);
        return ApiServer.message("Post deleted");
    }

    /** idToken: the caller's own posts, oldest first (creatives.pojo.Post). */
    JsonElement getPosts(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        List<JsonObject> posts = Shapes.postsBy(state, ApiState.text(me, "id"));
        JsonArray reply = new JsonArray();
        for (int i = posts.size() - 1; i >= 0; i--) {
            reply.add(Shapes.content(state, posts.get(i), me));
        }
        return reply;
    }

    /** ?userName&bio&photoUrl on profile {id} (the app sends no idToken); answers the Profile. */
    JsonElement updateProfile(ApiRequest request) throws ApiException {
        JsonObject profile = state.find("profiles", "id", request.pathParam("id"));
        if (profile == null) {
            throw new ApiException(404, "Profile not found");
        }
        String userName = request.query("userName");
        if (userName == null) {
            throw new ApiException(400, "userName is required");
        }
        profile.addProperty("userName", userName);
        profile.addProperty("bio", request.query("bio") == null ? "" : request.query("bio"));
        if (request.query("photoUrl") != null) {
            profile.addProperty("photoUrl", request.query("photoUrl"));
        }
        return Shapes.profile(profile);
    }

    private JsonObject post(ApiRequest request) throws ApiException {
        JsonObject post = state.find("posts", "id", request.pathParam("id"));
        if (post == null) {
            throw new ApiException(404, "Post not found");
        }
        return post;
    }

    private JsonObject comment(JsonObject comment) {
        JsonObject author = state.find("profiles", "id", ApiState.text(comment, "profileId"));
        JsonObject shape = new JsonObject();
        shape.addProperty("comment", ApiState.text(comment, "comment"));
        shape.addProperty("date", ApiState.text(comment, "date"));
        shape.addProperty("userId", ApiState.text(author, "id"));
        shape.addProperty("userName", ApiState.text(author, "userName"));
        shape.addProperty("userEmail", ApiState.text(author, "email"));
        shape.addProperty("userPhotoUrl", ApiState.text(author, "photoUrl"));
        return shape;
    }

    private void tellAuthor(JsonObject post, JsonObject actor, String type, String what) {
        JsonObject author = state.find("profiles", "id", ApiState.text(post, "profileId"));
        if (author != null && author != actor) {
            CreativeEndpoints.notify(state, author, actor, type,
                    ApiState.text(actor, "userName") + what + ApiState.text(post, "name"), post);
        }
    }
}
