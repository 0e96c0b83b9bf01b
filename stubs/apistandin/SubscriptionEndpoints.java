// Part of the API stand-in (stands in for the app's backend, see ApiServer): subscription plans
// and each account's subscriptions (api/subscription/v3/...). Guests subscribe by device id.
// Payments are not rebuilt: a paid plan only needs the store's purchase token in the body.
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

class SubscriptionEndpoints extends Endpoints {

    SubscriptionEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", "api/subscription/v3/get-all", this::getAll);
        server.route("GET", "api/subscription/v3/get-user-subscriptions", this::getUserSubscriptions);
        server.route("POST", "api/subscription/v3/subscribe/{id}", this::subscribe);
    }

    /** Every plan (models.subscriptions.SubscriptionX), as a list. */
    JsonElement getAll(ApiRequest request) throws ApiException {
        identity(request);
        JsonArray reply = new JsonArray();
        for (JsonObject plan : state.table("plans")) {
            reply.add(plan.deepCopy());
        }
        return reply;
    }

    /** The caller's subscriptions, newest first (models.subscriptions.MySubscription). */
    JsonElement getUserSubscriptions(ApiRequest request) throws ApiException {
        List<JsonObject> rows = state.findAll("subscriptions", "owner", owner(request));
        rows.sort(Shapes.NEWEST_FIRST);
        JsonArray reply = new JsonArray();
        for (JsonObject row : rows) {
            reply.add(subscriptionShape(row));
        }
        return reply;
    }

    /**
     * Body: TransactionDetails. The new plan becomes the caller's active one; earlier ones stay
     * listed as inactive.
     */
    JsonElement subscribe(ApiRequest request) throws ApiException {
        String owner = owner(request);
        JsonObject plan = state.find("plans", "id", request.pathParam("id"));
        if (plan == null) {
            throw new ApiException(404, "Subscription not found");
        }
        JsonObject transaction = request.jsonBody();
        double price = plan.has("price") && !plan.get("price").isJsonNull() ? plan.get("price").getAsDouble() : 0;
        if (price > 0 && ApiState.text(transaction, "purchaseToken") == null) {
            throw new ApiException(400, "A purchase token is required for a paid plan");
        }
        for (JsonObject row : state.findAll("subscriptions", "owner", owner)) {
            row.addProperty("isActive", false);
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", state.newId("subscription"));
        row.addProperty("owner", owner);
        row.addProperty("planId", ApiState.text(plan, "id"));
        row.addProperty("isActive", true);
        row.addProperty("date", ApiState.now());
        row.add("transactionDetails", transaction);
        state.table("subscriptions").add(row);
        return subscriptionShape(row);
    }

    private JsonObject subscriptionShape(JsonObject row) {
        JsonObject shape = new JsonObject();
        shape.addProperty("id", ApiState.text(row, "id"));
        shape.addProperty("isActive", ApiState.flag(row, "isActive"));
        shape.addProperty("date", ApiState.text(row, "date"));
        JsonObject plan = state.find("plans", "id", ApiState.text(row, "planId"));
        shape.add("subscription", plan == null ? null : plan.deepCopy());
        shape.add("transactionDetails", row.get("transactionDetails"));
        return shape;
    }
}
