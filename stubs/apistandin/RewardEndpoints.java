// Part of the API stand-in (stands in for the app's backend, see ApiServer): the daily model
// rewards (api/xone-model-reward/v1/...). A reward of day N unlocks on the N-th day since the
// account registered (its user record's date); each account claims a reward once.
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;

class RewardEndpoints extends Endpoints {

    RewardEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", "api/xone-model-reward/v1/get-rewards", this::getRewards);
        server.route("POST", "api/xone-model-reward/v1/claim-reward/{rewardId}", this::claimReward);
    }

    /** {"rewards": [{id, name, thumbnailUrl, days, locked, claimed, ...}]} (profile.pojo.RewardsList). */
    JsonElement getRewards(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        JsonArray rewards = new JsonArray();
        for (JsonObject reward : state.table("rewards")) {
            rewards.add(rewardShape(reward, email));
        }
        JsonObject reply = new JsonObject();
        reply.add("rewards", rewards);
        return reply;
    }

    /** Claims an unlocked, unclaimed reward; answers the reward, now claimed. */
    JsonElement claimReward(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        JsonObject reward = state.find("rewards", "id", request.pathParam("rewardId"));
        if (reward == null) {
            throw new ApiException(404, "Reward not found");
        }
        if (isClaimed(reward, email)) {
            throw new ApiException(409, "Reward already claimed");
        }
        if (isLocked(reward, email)) {
            throw new ApiException(403, "Reward is locked");
        }
        JsonObject claim = new JsonObject();
        claim.addProperty("id", state.newId("claim"));
        claim.addProperty("owner", email);
        claim.addProperty("rewardId", ApiState.text(reward, "id"));
        claim.addProperty("date", ApiState.now());
        state.table("claimedRewards").add(claim);
        return rewardShape(reward, email);
    }

    private JsonObject rewardShape(JsonObject reward, String email) {
        JsonObject shape = reward.deepCopy();
        shape.addProperty("locked", isLocked(reward, email));
        shape.addProperty("claimed", isClaimed(reward, email));
        return shape;
    }

    private boolean isClaimed(JsonObject reward, String email) {
        for (JsonObject claim : state.findAll("claimedRewards", "owner", email)) {
            if (ApiState.text(reward, "id").equals(ApiState.text(claim, "rewardId"))) {
                return true;
            }
        }
        return false;
    }

    /** Day N is reached on the N-th day since registration (day 1 is the day of registration). */
    private boolean isLocked(JsonObject reward, String email) {
        JsonObject user = userByEmail(email);
        Instant since = user == null || ApiState.text(user, "date") == null ? Instant.now()
                : ApiState.instant(user, "date");
        long day = Duration.between(since, Instant.now()).toDays() + 1;
        return ApiState.number(reward, "days") > day;
    }
}
