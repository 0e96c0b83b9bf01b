// Part of the API stand-in (stands in for the app's backend, see ApiServer): what hangs off the
// account and the profile tab: deleting the account (api/user/delete), the credit packs
// (api/subscription/v2/get-all, buying one with api/user/v2/subscribe/{id}), favourites, bought
// models, claimed reward models, the latest-models catalogue and the promo cards.
// Payments are not rebuilt: a pack is recorded only with the store's purchase token.
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

class AccountEndpoints extends Endpoints {

    AccountEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("DELETE", "api/user/delete", this::deleteUser);
        server.route("GET", "api/subscription/v2/get-all", this::getAllPacks);
        server.route("POST", "api/user/v2/subscribe/{id}", this::buyPack);
        server.route("GET", "api/xone/v1/get-favourites", this::getFavourites);
        server.route("GET", "api/xone-marketplace/v1/get-bought-models", this::getBoughtModels);
        server.route("GET", "api/xone-model-reward/v1/get-claimed-rewards", this::getClaimedRewards);
        server.route("GET", "api/model-catalogue/get-latest-models/{count}", this::getLatestModels);
        server.route("GET", "api/promo/get-list", this::getPromoList);
    }

    /**
     * idToken + ?deleteModels=: removes the user record, the community profile with its posts
     * (and its traces in others' follows, likes and favourites), subscriptions, claimed rewards
     * and purchases; with deleteModels=true also the account's models.
     */
    JsonElement deleteUser(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        if (userByEmail(email) == null) {
            throw new ApiException(404, "User not found");
        }
        state.table("users").removeIf(row -> email.equals(ApiState.text(row, "email")));
        JsonObject profile = state.find("profiles", "email", email);
        if (profile != null) {
            String id = ApiState.text(profile, "id");
            state.table("profiles").remove(profile);
            state.table("posts").removeIf(post -> id.equals(ApiState.text(post, "profileId")));
            for (JsonObject other : state.table("profiles")) {
                ApiState.remove(ApiState.array(other, "following"), id);
            }
            for (JsonObject post : state.table("posts")) {
                ApiState.remove(ApiState.array(post, "likedBy"), id);
                ApiState.remove(ApiState.array(post, "favouriteOf"), id);
            }
        }
        state.table("subscriptions").removeIf(row -> email.equals(ApiState.text(row, "owner")));
        state.table("claimedRewards").removeIf(row -> email.equals(ApiState.text(row, "owner")));
        state.table("purchases").removeIf(row -> email.equals(ApiState.text(row, "owner")));
        if ("true".equalsIgnoreCase(request.query("deleteModels"))) {
            state.table("models").removeIf(row -> email.equalsIgnoreCase(ApiState.text(row, "userEmail")));
        }
        return ApiServer.message("User deleted");
    }

    /** Every credit pack (pricing.pojoClasses.pricing.PricingPack), as a list. */
    JsonElement getAllPacks(ApiRequest request) {
        JsonArray reply = new JsonArray();
        for (JsonObject pack : state.table("packs")) {
            reply.add(pack.deepCopy());
        }
        return reply;
    }

    /** email header + TransactionDetails body: records the bought pack; needs the purchase token. */
    JsonElement buyPack(ApiRequest request) throws ApiException {
        String email = request.header("email");
        if (email == null || userByEmail(email) == null) {
            throw new ApiException(404, "User not found");
        }
        JsonObject pack = state.find("packs", "id", request.pathParam("id"));
        if (pack == null) {
            throw new ApiException(404, "Pack not found");
        }
        JsonObject transaction = request.jsonBody();
        if (ApiState.text(transaction, "purchaseToken") == null) {
            throw new ApiException(400, "A purchase token is required for a pack");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", state.newId("pack-purchase"));
        row.addProperty("owner", email.toLowerCase());
        row.addProperty("packId", ApiState.text(pack, "id"));
        row.addProperty("date", ApiState.now());
        row.add("transactionDetails", transaction);
        state.table("packPurchases").add(row);
        return row.deepCopy();
    }

    /** The posts the caller marked as favourite, newest first (profile.pojo.Favourite). */
    JsonElement getFavourites(ApiRequest request) throws ApiException {
        String me = ApiState.text(myProfile(request), "id");
        List<JsonObject> posts = new java.util.ArrayList<>();
        for (JsonObject post : state.table("posts")) {
            if (ApiState.contains(ApiState.array(post, "favouriteOf"), me)) {
                posts.add(post);
            }
        }
        posts.sort(Shapes.NEWEST_FIRST);
        JsonArray reply = new JsonArray();
        for (JsonObject post : posts) {
            JsonObject creator = state.find("profiles", "id", ApiState.text(post, "profileId"));
            JsonObject shape = new JsonObject();
            shape.addProperty("id", ApiState.text(post, "id"));
            shape.addProperty("modelId", ApiState.text(post, "modelId"));
            shape.addProperty("userId", ApiState.text(creator, "id"));
            shape.addProperty("modelName", ApiState.text(post, "name"));
            shape.addProperty("modelCreatorName", ApiState.text(creator, "userName"));
            shape.addProperty("profilePhotoUrl", ApiState.text(creator, "photoUrl"));
            shape.addProperty("thumbnailUrl", ApiState.text(post, "thumbnailUrl"));
            reply.add(shape);
        }
        return reply;
    }

    /** The caller's purchases, newest first (community.pojo.PurchasedModel). */
    JsonElement getBoughtModels(ApiRequest request) throws ApiException {
        List<JsonObject> rows = state.findAll("purchases", "owner", signedIn(request).getEmail().toLowerCase());
        rows.sort(Shapes.NEWEST_FIRST);
        JsonArray reply = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject post = state.find("posts", "id", ApiState.text(row, "postId"));
            if (post == null) {
                continue;
            }
            JsonObject creator = state.find("profiles", "id", ApiState.text(post, "profileId"));
            JsonObject shape = new JsonObject();
            shape.addProperty("modelId", ApiState.text(post, "modelId"));
            shape.addProperty("postId", ApiState.text(post, "id"));
            shape.addProperty("name", ApiState.text(post, "name"));
            shape.addProperty("thumbnailUrl", ApiState.text(post, "thumbnailUrl"));
            JsonObject user = new JsonObject();
            user.addProperty("userId", ApiState.text(creator, "id"));
            user.addProperty("photoUrl", ApiState.text(creator, "photoUrl"));
            shape.add("user", user);
            reply.add(shape);
        }
        return reply;
    }

    /** The caller's claimed rewards, newest first, with their model files (profile.pojo.ClaimedReward). */
    JsonElement getClaimedRewards(ApiRequest request) throws ApiException {
        List<JsonObject> claims = state.findAll("claimedRewards", "owner", signedIn(request).getEmail().toLowerCase());
        claims.sort(Shapes.NEWEST_FIRST);
        JsonArray reply = new JsonArray();
        for (JsonObject claim : claims) {
            JsonObject reward = state.find("rewards", "id", ApiState.text(claim, "rewardId"));
            if (reward == null) {
                continue;
            }
            JsonObject files = state.find("rewardModels", "modelId", ApiState.text(reward, "modelId"));
            JsonObject shape = new JsonObject();
            shape.addProperty("modelId", ApiState.text(reward, "modelId"));
            shape.addProperty("modelName", ApiState.text(reward, "name"));
            shape.addProperty("thumbnailUrl", ApiState.text(reward, "thumbnailUrl"));
            shape.addProperty("glbUrl", ApiState.text(files, "glbUrl"));
            shape.addProperty("objZipUrl", ApiState.text(files, "objZipUrl"));
            reply.add(shape);
        }
        return reply;
    }

    /** The newest {count} catalogue models (models.catalogue.Content), as a list. */
    JsonElement getLatestModels(ApiRequest request) throws ApiException {
        int count;
        try {
            count = Integer.parseInt(request.pathParam("count"));
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Invalid count: " + request.pathParam("count"));
        }
        List<JsonObject> items = new java.util.ArrayList<>(state.table("catalogue"));
        items.sort(Shapes.NEWEST_FIRST);
        JsonArray reply = new JsonArray();
        for (int i = 0; i < items.size() && i < count; i++) {
            JsonObject item = items.get(i).deepCopy();
            item.remove("date");
            reply.add(item);
        }
        return reply;
    }

    /** The promo cards (models.promo.PromoDetails) for a signed-in email or a guest device. */
    JsonElement getPromoList(ApiRequest request) throws ApiException {
        if (request.header("email") == null && request.header("deviceId") == null) {
            throw new ApiException(400, "email or deviceId is required");
        }
        JsonArray reply = new JsonArray();
        for (JsonObject promo : state.table("promos")) {
            reply.add(promo.deepCopy());
        }
        return reply;
    }
}
