// Part of the API stand-in (stands in for the app's backend, see ApiServer): community profiles,
// following, and the post lists (api/community-posts/..., api/xone-creator/v1/...).
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class CommunityEndpoints extends Endpoints {

    CommunityEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", "api/community-posts/get-profile", this::getProfile);
        server.route("GET", "api/community-posts/get-profile/{id}", this::getPublicProfile);
        server.route("POST", "api/community-posts/create-profile", this::createProfile);
        server.route("GET", "api/xone-creator/v1/get-trending-creators", this::getTrendingCreators);
        server.route("POST", "api/xone-creator/v1/follow", this::followCreators);
        server.route("POST", "api/community-posts/follow/{user_id}", this::follow);
        server.route("POST", "api/community-posts/unfollow/{user_id}", this::unfollow);
        server.route("GET", "api/community-posts/get-followers-following", this::getFollowersFollowing);
        server.route("GET", "api/community-posts/get-following-posts", this::getFollowingPosts);
        server.route("GET", "api/community-posts/get-public-posts", this::getPublicPosts);
        server.route("GET", "api/community-posts/filter-basedon-community-category", this::filterByCommunityCategory);
        server.route("GET", "api/community-posts/get-post/v2", this::getPost);
        server.route("POST", "api/community-posts/view-post/{id}", this::viewPost);
    }

    /** The caller's own UserProfile; 404 "Profile not found for given email". */
    JsonElement getProfile(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        return Shapes.userProfile(state, me, me);
    }

    /**
     * Anyone's UserProfile by profile id, with its "followingFollowers" lists; "following" is the
     * caller's view.
     */
    JsonElement getPublicProfile(ApiRequest request) throws ApiException {
        JsonObject profile = state.find("profiles", "id", request.pathParam("id"));
        if (profile == null) {
            throw new ApiException(404, "Profile not found");
        }
        JsonObject viewer = myProfileOrNull(request);
        JsonObject reply = Shapes.userProfile(state, profile, viewer);
        reply.add("followingFollowers", followingFollowers(profile, viewer));
        return reply;
    }

    /** idToken + ?userName&photoUrl: creates the caller's profile and answers its UserProfile. */
    JsonElement createProfile(ApiRequest request) throws ApiException {
        Identity identity = signedIn(request);
        String email = identity.getEmail().toLowerCase();
        if (state.find("profiles", "email", email) != null) {
            throw new ApiException(409, "Profile already exists for given email");
        }
        String userName = request.query("userName");
        if (userName == null) {
            userName = identity.getDisplayName();
        }
        if (userName == null) {
            JsonObject user = userByEmail(email);
            userName = user != null ? ApiState.text(user, "userName") : email.substring(0, email.indexOf('@'));
        }
        String photoUrl = request.query("photoUrl") != null ? request.query("photoUrl") : identity.getPhotoUrl();
        JsonObject profile = newProfile(state, email, userName, photoUrl);
        return Shapes.userProfile(state, profile, profile);
    }

    /** ?count=N: the creators with posts, most followed first, without the caller. */
    JsonElement getTrendingCreators(ApiRequest request) throws ApiException {
        int count = request.queryInt("count", 10);
        JsonObject me = myProfileOrNull(request);
        List<JsonObject> creators = new ArrayList<>();
        for (JsonObject profile : state.table("profiles")) {
            if (profile != me && !Shapes.postsBy(state, ApiState.text(profile, "id")).isEmpty()) {
                creators.add(profile);
            }
        }
        creators.sort(Comparator.comparingInt(
                (JsonObject p) -> Shapes.followersOf(state, ApiState.text(p, "id")).size()).reversed());
        JsonArray reply = new JsonArray();
        for (int i = 0; i < creators.size() && i < count; i++) {
            reply.add(Shapes.person(state, creators.get(i), me));
        }
        return reply;
    }

    /** idToken + ?profileIds=a&profileIds=b: follows each; answers the people now followed. */
    JsonElement followCreators(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        List<JsonObject> targets = new ArrayList<>();
        for (String value : request.queryAll("profileIds")) {
            for (String id : value.split(",")) {
                if (!id.trim().isEmpty()) {
                    targets.add(profileById(id.trim()));
                }
            }
        }
        if (targets.isEmpty()) {
            throw new ApiException(400, "profileIds is required");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject target : targets) {
            follow(me, target);
            reply.add(Shapes.person(state, target, me));
        }
        return reply;
    }

    JsonElement follow(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        JsonObject target = profileById(request.pathParam("user_id"));
        follow(me, target);
        return Shapes.person(state, target, me);
    }

    JsonElement unfollow(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        JsonObject target = profileById(request.pathParam("user_id"));
        ApiState.remove(ApiState.array(me, "following"), ApiState.text(target, "id"));
        return Shapes.person(state, target, me);
    }

    /** {"followers": [...], "following": [...]} of the caller. */
    JsonElement getFollowersFollowing(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        return followingFollowers(me, me);
    }

    /** {"followers": [...], "following": [...]} of a profile, each person as the viewer sees them. */
    JsonObject followingFollowers(JsonObject profile, JsonObject viewer) {
        JsonArray followers = new JsonArray();
        for (JsonObject follower : Shapes.followersOf(state, ApiState.text(profile, "id"))) {
            followers.add(Shapes.person(state, follower, viewer));
        }
        JsonArray following = new JsonArray();
        for (JsonElement id : ApiState.array(profile, "following")) {
            JsonObject followed = state.find("profiles", "id", id.getAsString());
            if (followed != null) {
                following.add(Shapes.person(state, followed, viewer));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("followers", followers);
        reply.add("following", following);
        return reply;
    }

    /** ?pageNumber&pageSize: posts of the people the caller follows, newest first (FeedList). */
    JsonElement getFollowingPosts(ApiRequest request) throws ApiException {
        JsonObject me = myProfile(request);
        JsonArray following = ApiState.array(me, "following");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : state.table("posts")) {
            if (ApiState.contains(following, ApiState.text(post, "profileId"))) {
                posts.add(post);
            }
        }
        posts.sort(Shapes.NEWEST_FIRST);
        List<JsonObject> feeds = new ArrayList<>();
        for (JsonObject post : posts) {
            feeds.add(Shapes.feed(state, post));
        }
        return Shapes.page(feeds, request.queryInt("pageNumber", 0), request.queryInt("pageSize", 16), "feeds");
    }

    /**
     * ?pageNumber&pageSize (a page of all posts, newest first) or ?search= (every post whose
     * name, description, category, tags or creator name holds the text). Guests may call it.
     */
    JsonElement getPublicPosts(ApiRequest request) throws ApiException {
        JsonObject viewer = myProfileOrNull(request);
        String search = request.query("search");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : state.table("posts")) {
            if (search == null || matches(post, search)) {
                posts.add(post);
            }
        }
        posts.sort(Shapes.NEWEST_FIRST);
        int pageSize = request.queryInt("pageSize", search == null ? 16 : 0);
        return Shapes.page(contents(posts, viewer), request.queryInt("pageNumber", 0), pageSize, "content");
    }

    /** ?communityCategory=TRENDING | EDITORS_PICK | TOP_100 | LATEST. */
    JsonElement filterByCommunityCategory(ApiRequest request) throws ApiException {
        String filter = request.query("communityCategory");
        List<JsonObject> posts = new ArrayList<>(state.table("posts"));
        String key = filter == null ? "" : filter.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        switch (key) {
            case "TRENDING":
                posts.sort(Comparator.comparingInt((JsonObject p) -> ApiState.number(p, "views")).reversed());
                break;
            case "EDITORS_PICK":
                posts.removeIf(p -> !ApiState.flag(p, "editorsPick"));
                posts.sort(Shapes.NEWEST_FIRST);
                break;
            case "TOP_100":
                posts.sort(Comparator.comparingInt((JsonObject p) -> ApiState.array(p, "likedBy").size()).reversed());
                if (posts.size() > 100) {
                    posts = new ArrayList<>(posts.subList(0, 100));
                }
                break;
            case "LATEST":
                posts.sort(Shapes.NEWEST_FIRST);
                break;
            default:
                throw new ApiException(400, "Unknown community category: " + filter);
        }
        return Shapes.page(contents(posts, myProfileOrNull(request)), 0, 0, "content");
    }

    /** ?id=postId: one post (creatives.pojo.Content), seen by the caller. */
    JsonElement getPost(ApiRequest request) throws ApiException {
        return Shapes.content(state, postById(request.query("id")), myProfileOrNull(request));
    }

    /** Counts one more view of the post; answers the post. */
    JsonElement viewPost(ApiRequest request) throws ApiException {
        JsonObject post = postById(request.pathParam("id"));
        post.addProperty("views", ApiState.number(post, "views") + 1);
        return Shapes.content(state, post, myProfileOrNull(request));
    }

    /* ---------------- shared ---------------- */

    /** Stores a new community profile for an email. */
    static JsonObject newProfile(ApiState state, String email, String userName, String photoUrl) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", state.newId("profile"));
        profile.addProperty("email", email);
        profile.addProperty("userName", userName);
        profile.addProperty("photoUrl", photoUrl);
        profile.addProperty("bio", "");
        profile.add("following", new JsonArray());
        profile.addProperty("date", ApiState.now());
        state.table("profiles").add(profile);
        return profile;
    }

    /** Makes me follow the target once, and tells the target in a notification. */
    void follow(JsonObject me, JsonObject target) throws ApiException {
        String targetId = ApiState.text(target, "id");
        if (targetId.equals(ApiState.text(me, "id"))) {
            throw new ApiException(400, "You can't follow yourself");
        }
        JsonArray following = ApiState.array(me, "following");
        if (ApiState.contains(following, targetId)) {
            return;
        }
        following.add(targetId);
        CreativeEndpoints.notify(state, target, me, "PROFILE_FOLLOW",
                ApiState.text(me, "userName") + " followed you", null);
    }

    JsonObject profileById(String id) throws ApiException {
        JsonObject profile = state.find("profiles", "id", id);
        if (profile == null) {
            throw new ApiException(404, "Profile not found: " + id);
        }
        return profile;
    }

    JsonObject postById(String id) throws ApiException {
        JsonObject post = state.find("posts", "id", id);
        if (post == null) {
            throw new ApiException(404, "Post not found");
        }
        return post;
    }

    private List<JsonObject> contents(List<JsonObject> posts, JsonObject viewer) {
        List<JsonObject> contents = new ArrayList<>();
        for (JsonObject post : posts) {
            contents.add(Shapes.content(state, post, viewer));
        }
        return contents;
    }

    private boolean matches(JsonObject post, String search) {
        String needle = search.trim().toLowerCase(Locale.ROOT);
        JsonObject creator = state.find("profiles", "id", ApiState.text(post, "profileId"));
        StringBuilder haystack = new StringBuilder();
        for (String field : new String[]{"name", "description", "category"}) {
            haystack.append(ApiState.text(post, field)).append('\n');
        }
        for (JsonElement tag : ApiState.array(post, "tags")) {
            haystack.append(tag.getAsString()).append('\n');
        }
        haystack.append(ApiState.text(creator, "userName"));
        return haystack.toString().toLowerCase(Locale.ROOT).contains(needle);
    }
}
