// Part of the API stand-in (stands in for the app's backend, see ApiServer): builds the reply
// bodies from the stored records, in the JSON shapes the app's Gson classes read
// (creatives.pojo.UserProfile / Profile / Content, community.pojo.Feed / Following / Follower,
// profile.pojo.TrendingCreator, and the paged lists).
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Shapes {

    private Shapes() {
    }

    /** A user record as get-user and sign-up answer it (models.auth.GetUserJSON). */
    static JsonObject user(JsonObject user) {
        return user.deepCopy();
    }

    /** The "profile" part of a UserProfile (creatives.pojo.Profile). */
    static JsonObject profile(JsonObject profile) {
        JsonObject shape = new JsonObject();
        shape.addProperty("id", ApiState.text(profile, "id"));
        shape.addProperty("userName", ApiState.text(profile, "userName"));
        shape.addProperty("email", ApiState.text(profile, "email"));
        shape.addProperty("photoUrl", ApiState.text(profile, "photoUrl"));
        shape.addProperty("bio", ApiState.text(profile, "bio"));
        return shape;
    }

    /**
     * A profile with its posts and counts (creatives.pojo.UserProfile). "following" tells whether
     * the viewer follows it; userTypes and userInterests come from the owner's user record and
     * stay null until the onboarding questionnaire is answered.
     */
    static JsonObject userProfile(ApiState state, JsonObject profile, JsonObject viewer) {
        String id = ApiState.text(profile, "id");
        JsonObject shape = new JsonObject();
        shape.add("profile", profile(profile));
        JsonArray posts = new JsonArray();
        int likes = 0;
        int comments = 0;
        for (JsonObject post : postsBy(state, id)) {
            posts.add(content(state, post, viewer));
            likes += ApiState.array(post, "likedBy").size();
            comments += ApiState.array(post, "comments").size();
        }
        shape.add("posts", posts);
        shape.addProperty("totalPosts", posts.size());
        shape.addProperty("totalLikes", likes);
        shape.addProperty("totalComments", comments);
        shape.addProperty("totalFollowers", followersOf(state, id).size());
        shape.addProperty("totalFollowing", ApiState.array(profile, "following").size());
        shape.addProperty("following", follows(viewer, id));
        JsonObject user = state.find("users", "email", ApiState.text(profile, "email"));
        shape.add("userTypes", user == null ? null : user.get("userTypes"));
        shape.add("userInterests", user == null ? null : user.get("userInterests"));
        shape.add("creatorInfo", profile.get("creatorInfo"));
        return shape;
    }

    /**
     * A person in a list (TrendingCreator, Following, Follower): "following" tells whether the
     * viewer follows them.
     */
    static JsonObject person(ApiState state, JsonObject profile, JsonObject viewer) {
        String id = ApiState.text(profile, "id");
        JsonObject shape = profile(profile);
        shape.addProperty("following", follows(viewer, id));
        shape.addProperty("totalFollowers", followersOf(state, id).size());
        shape.addProperty("totalPosts", postsBy(state, id).size());
        return shape;
    }

    /** A post as the explore list, profiles and the 3D feed read it (creatives.pojo.Content). */
    static JsonObject content(ApiState state, JsonObject post, JsonObject viewer) {
        JsonObject creator = state.find("profiles", "id", ApiState.text(post, "profileId"));
        JsonObject shape = new JsonObject();
        shape.addProperty("id", ApiState.text(post, "id"));
        shape.addProperty("modelId", ApiState.text(post, "modelId"));
        shape.addProperty("name", ApiState.text(post, "name"));
        shape.addProperty("description", ApiState.text(post, "description"));
        shape.addProperty("category", ApiState.text(post, "category"));
        shape.add("tags", ApiState.array(post, "tags").deepCopy());
        shape.addProperty("thumbnailUrl", ApiState.text(post, "thumbnailUrl"));
        shape.addProperty("modelGifUrl", ApiState.text(post, "modelGifUrl"));
        shape.addProperty("hqGifUrl", ApiState.text(post, "hqGifUrl"));
        shape.addProperty("modelUrl", ApiState.text(post, "modelUrl"));
        shape.addProperty("email", ApiState.text(creator, "email"));
        shape.addProperty("date", ApiState.text(post, "date"));
        shape.addProperty("likes", ApiState.array(post, "likedBy").size());
        shape.addProperty("comments", ApiState.array(post, "comments").size());
        shape.addProperty("views", ApiState.number(post, "views"));
        String viewerId = viewer == null ? null : ApiState.text(viewer, "id");
        shape.addProperty("liked", viewerId != null && ApiState.contains(ApiState.array(post, "likedBy"), viewerId));
        shape.addProperty("favourite", viewerId != null
                && ApiState.contains(ApiState.array(post, "favouriteOf"), viewerId));
        if (post.has("price")) {
            shape.add("price", post.get("price"));
        }
        shape.add("modelDetails", post.get("modelDetails"));
        JsonObject user = new JsonObject();
        user.addProperty("id", ApiState.text(creator, "id"));
        user.addProperty("name", ApiState.text(creator, "userName"));
        user.addProperty("userName", ApiState.text(creator, "userName"));
        user.addProperty("email", ApiState.text(creator, "email"));
        user.addProperty("photoUrl", ApiState.text(creator, "photoUrl"));
        user.addProperty("following", follows(viewer, ApiState.text(creator, "id")));
        shape.add("user", user);
        return shape;
    }

    /** A post in the following feed (community.pojo.Feed). */
    static JsonObject feed(ApiState state, JsonObject post) {
        JsonObject creator = state.find("profiles", "id", ApiState.text(post, "profileId"));
        JsonObject shape = new JsonObject();
        shape.addProperty("id", ApiState.text(post, "id"));
        shape.addProperty("modelId", ApiState.text(post, "modelId"));
        shape.addProperty("modelName", ApiState.text(post, "name"));
        shape.addProperty("thumbnailUrl", ApiState.text(post, "thumbnailUrl"));
        shape.addProperty("userId", ApiState.text(creator, "id"));
        shape.addProperty("createdByUserName", ApiState.text(creator, "userName"));
        shape.addProperty("creatorPhotoUrl", ApiState.text(creator, "photoUrl"));
        shape.addProperty("dateOfCreation", ApiState.text(post, "date"));
        shape.addProperty("likes", ApiState.array(post, "likedBy").size());
        shape.addProperty("comments", ApiState.array(post, "comments").size());
        return shape;
    }

    /**
     * One page of a list (zero-based pageNumber), as {key: [...], totalPages, totalElements,
     * number, size, last}. A size of 0 or less puts everything on one page.
     */
    static JsonObject page(List<JsonObject> items, int pageNumber, int pageSize, String key) {
        int size = pageSize > 0 ? pageSize : Math.max(items.size(), 1);
        int totalPages = (items.size() + size - 1) / size;
        JsonArray content = new JsonArray();
        for (int i = pageNumber * size; i >= 0 && i < items.size() && i < (pageNumber + 1) * size; i++) {
            content.add(items.get(i));
        }
        JsonObject shape = new JsonObject();
        shape.add(key, content);
        shape.addProperty("totalPages", totalPages);
        shape.addProperty("totalElements", items.size());
        shape.addProperty("number", pageNumber);
        shape.addProperty("size", size);
        shape.addProperty("last", pageNumber >= totalPages - 1);
        return shape;
    }

    /** A profile's posts, newest first. */
    static List<JsonObject> postsBy(ApiState state, String profileId) {
        List<JsonObject> posts = state.findAll("posts", "profileId", profileId);
        posts.sort(NEWEST_FIRST);
        return posts;
    }

    /** The profiles that follow the given one. */
    static List<JsonObject> followersOf(ApiState state, String profileId) {
        List<JsonObject> followers = new ArrayList<>();
        for (JsonObject profile : state.table("profiles")) {
            if (ApiState.contains(ApiState.array(profile, "following"), profileId)) {
                followers.add(profile);
            }
        }
        return followers;
    }

    static boolean follows(JsonObject viewer, String profileId) {
        return viewer != null && profileId != null
                && ApiState.contains(ApiState.array(viewer, "following"), profileId);
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    /** Records with a "date", newest first (records without one last). */
    static final Comparator<JsonObject> NEWEST_FIRST = (a, b) -> {
        String da = ApiState.text(a, "date");
        String db = ApiState.text(b, "date");
        if (da == null) return db == null ? 0 : 1;
        if (db == null) return -1;
        return ApiState.instant(b, "date").compareTo(ApiState.instant(a, "date"));
    };
}
