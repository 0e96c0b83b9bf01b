// Part of the API stand-in (stands in for the app's backend, see ApiServer): the creator programme
// (api/xone-creator/v1/eligibility-criteria, create-xone-creator), the creator's marketplace money
// (api/xone-marketplace/v1/wallet-info, transaction-history, payout/..., bank-account/...) and the
// referral programme (api/promo/v1/get, refer).
//
// A wallet is opened for a creator by a "wallets" record. Its amounts come from the creator's
// "transactions" (successful sales) and "payouts": the balance is all sales less all payouts; a
// sale becomes withdrawable after the wallet's holdDays. Referral codes live in "referralCodes";
// the rewards of one referral in "referralRewards" (one record); a used code is a "referrals"
// record and the credits it gave are added up in "referralCredits".
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;

class CreatorEndpoints extends Endpoints {

    static final double PAYOUT_MIN = 10.0;
    static final double PAYOUT_MAX = 999.0;
    static final String[] REWARDS = {"DownloadCount", "CleanUpCount", "CreateCount"};

    CreatorEndpoints(ApiServer server) {
        super(server);
    }

    @Override
    void register() {
        server.route("GET", "api/xone-creator/v1/eligibility-criteria", this::eligibilityCriteria);
        server.route("POST", "api/xone-creator/v1/create-xone-creator", this::createCreator);
        server.route("GET", "api/xone-marketplace/v1/wallet-info", this::walletInfo);
        server.route("GET", "api/xone-marketplace/v1/transaction-history", this::transactionHistory);
        server.route("GET", "api/xone-marketplace/v1/payout/get", this::payouts);
        server.route("POST", "api/xone-marketplace/v1/payout/request", this::requestPayout);
        server.route("GET", "api/xone-marketplace/v1/bank-account/get-all", this::bankAccounts);
        server.route("POST", "api/xone-marketplace/v1/bank-account/add", this::addBankAccount);
        server.route("DELETE", "api/xone-marketplace/v1/bank-account/delete", this::deleteBankAccount);
        server.route("GET", "api/promo/v1/get", this::myReferralCode);
        server.route("POST", "api/promo/v1/refer", this::refer);
    }

    /** {"criteriaTexts": [...]} (profile.pojo.CreatorEligibility). */
    JsonElement eligibilityCriteria(ApiRequest request) throws ApiException {
        signedIn(request);
        JsonArray texts = new JsonArray();
        for (String text : state.list("eligibilityCriteria")) {
            texts.add(text);
        }
        JsonObject reply = new JsonObject();
        reply.add("criteriaTexts", texts);
        return reply;
    }

    /**
     * Body profile.pojo.CreatorPojo: records the application and marks the caller's profile as a
     * creator awaiting approval; answers the caller's UserProfile.
     */
    JsonElement createCreator(ApiRequest request) throws ApiException {
        JsonObject profile = myProfile(request);
        JsonObject body = request.jsonBody();
        for (String field : new String[]{"userName", "name", "dateOfBirth", "email", "phone"}) {
            if (ApiState.text(body, field) == null || ApiState.text(body, field).trim().isEmpty()) {
                throw new ApiException(400, field + " is required");
            }
        }
        if (profile.get("creatorInfo") != null && !profile.get("creatorInfo").isJsonNull()) {
            throw new ApiException(409, "Already applied for the creator programme");
        }
        JsonObject application = body.deepCopy();
        application.addProperty("id", state.newId("creator-application"));
        application.addProperty("profileId", ApiState.text(profile, "id"));
        application.addProperty("date", ApiState.now());
        state.table("creatorApplications").add(application);
        JsonObject creatorInfo = new JsonObject();
        creatorInfo.addProperty("approvalStatus", "PENDING");
        creatorInfo.addProperty("verified", false);
        profile.add("creatorInfo", creatorInfo);
        return Shapes.userProfile(state, profile, profile);
    }

    /** profile.pojo.Wallet; 404 without a wallet. */
    JsonElement walletInfo(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        JsonObject wallet = wallet(email);
        Instant now = Instant.now();
        JsonObject reply = new JsonObject();
        reply.addProperty("currentBalance", round(sales(email, null) - paidOut(email)));
        reply.addProperty("currentWithdrawableWalletBalance", withdrawable(email, wallet));
        reply.addProperty("last7DaysEarnings", round(sales(email, now.minus(7, ChronoUnit.DAYS))));
        reply.addProperty("last30DaysEarnings", round(sales(email, now.minus(30, ChronoUnit.DAYS))));
        return reply;
    }

    /** The caller's sales and purchases, newest first (profile.pojo.Transaction). */
    JsonElement transactionHistory(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        List<JsonObject> rows = state.findAll("transactions", "email", email);
        rows.sort(Shapes.NEWEST_FIRST);
        JsonArray reply = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject shape = new JsonObject();
            shape.addProperty("name", ApiState.text(row, "name"));
            shape.addProperty("type", ApiState.text(row, "type"));
            shape.add("price", row.get("price"));
            shape.addProperty("date", ApiState.text(row, "date"));
            JsonObject status = new JsonObject();
            status.addProperty("status", ApiState.text(row, "status"));
            shape.add("transactionStatus", status);
            reply.add(shape);
        }
        return reply;
    }

    /** The caller's payout requests, newest first (profile.pojo.Withdrawal). */
    JsonElement payouts(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        List<JsonObject> rows = state.findAll("payouts", "email", email);
        rows.sort(Shapes.NEWEST_FIRST);
        JsonArray reply = new JsonArray();
        for (JsonObject row : rows) {
            reply.add(payoutShape(row));
        }
        return reply;
    }

    /** ?amountForWithdrawal&accountNumber: records a payout of the withdrawable balance. */
    JsonElement requestPayout(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        JsonObject wallet = wallet(email);
        JsonObject account = account(email, request.query("accountNumber"));
        double amount;
        try {
            amount = Double.parseDouble(request.query("amountForWithdrawal"));
        } catch (RuntimeException e) {
            throw new ApiException(400, "amountForWithdrawal is required");
        }
        if (amount < PAYOUT_MIN || amount > PAYOUT_MAX) {
            throw new ApiException(400, "Payout amount must be between $" + PAYOUT_MIN + " and $" + PAYOUT_MAX);
        }
        if (amount > withdrawable(email, wallet)) {
            throw new ApiException(400, "Payout amount exceeds the withdrawable balance");
        }
        JsonObject payout = new JsonObject();
        payout.addProperty("id", state.newId("payout"));
        payout.addProperty("email", email);
        payout.addProperty("amountForPayout", round(amount));
        payout.addProperty("status", "INITIATED");
        payout.addProperty("bankAccountName", ApiState.text(account, "bankName"));
        payout.addProperty("bankAccountNumber", ApiState.text(account, "accountNumber"));
        payout.addProperty("date", ApiState.now());
        state.table("payouts").add(payout);
        return payoutShape(payout);
    }

    /** The caller's bank accounts (profile.pojo.AccountPayload), in the order added. */
    JsonElement bankAccounts(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        JsonArray reply = new JsonArray();
        for (JsonObject row : state.findAll("bankAccounts", "email", email)) {
            reply.add(accountShape(row));
        }
        return reply;
    }

    /** Body profile.pojo.AccountPayload: adds a bank account; answers it. */
    JsonElement addBankAccount(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        JsonObject body = request.jsonBody();
        for (String field : new String[]{"accountNumber", "accountHolderName", "registeredMobileNo",
                "bankName", "ifscCode", "swiftCode"}) {
            if (ApiState.text(body, field) == null || ApiState.text(body, field).trim().isEmpty()) {
                throw new ApiException(400, field + " is required");
            }
        }
        for (JsonObject row : state.findAll("bankAccounts", "email", email)) {
            if (ApiState.text(body, "accountNumber").equals(ApiState.text(row, "accountNumber"))) {
                throw new ApiException(409, "Bank account already added");
            }
        }
        JsonObject account = accountShape(body);
        account.addProperty("email", email);
        state.table("bankAccounts").add(account);
        return accountShape(account);
    }

    /** ?accountNumber: removes one of the caller's bank accounts. */
    JsonElement deleteBankAccount(ApiRequest request) throws ApiException {
        String email = signedIn(request).getEmail().toLowerCase();
        state.table("bankAccounts").remove(account(email, request.query("accountNumber")));
        return ApiServer.message("Bank account deleted");
    }

    /** Header email: the caller's referral code (made on first ask) and the rewards of a referral. */
    JsonElement myReferralCode(ApiRequest request) throws ApiException {
        String email = referralEmail(request);
        JsonObject code = state.find("referralCodes", "email", email);
        if (code == null) {
            String letters = email.substring(0, email.indexOf('@')).replaceAll("[^A-Za-z]", "");
            letters = (letters + "XONE").substring(0, 4).toUpperCase(Locale.ROOT);
            code = new JsonObject();
            code.addProperty("email", email);
            code.addProperty("referralCode", letters + state.newId("").substring(1));
            state.table("referralCodes").add(code);
        }
        JsonObject reply = rewards();
        reply.addProperty("referralCode", ApiState.text(code, "referralCode"));
        return reply;
    }

    /**
     * ?referralCode + header email: credits the code's owner and the caller with a referral's
     * rewards. An unknown code, one's own code, or a second code is refused.
     */
    JsonElement refer(ApiRequest request) throws ApiException {
        String email = referralEmail(request);
        String given = request.query("referralCode");
        JsonObject code = null;
        for (JsonObject row : state.table("referralCodes")) {
            if (given != null && given.trim().equalsIgnoreCase(ApiState.text(row, "referralCode"))) {
                code = row;
            }
        }
        if (code == null) {
            throw new ApiException(404, "Invalid referral code");
        }
        String referrer = ApiState.text(code, "email");
        if (referrer.equals(email)) {
            throw new ApiException(400, "You can't use your own referral code");
        }
        if (state.find("referrals", "referee", email) != null) {
            throw new ApiException(409, "A referral code was already used");
        }
        JsonObject rewards = rewards();
        JsonObject referral = new JsonObject();
        referral.addProperty("id", state.newId("referral"));
        referral.addProperty("referralCode", ApiState.text(code, "referralCode"));
        referral.addProperty("referrer", referrer);
        referral.addProperty("referee", email);
        referral.addProperty("date", ApiState.now());
        state.table("referrals").add(referral);
        for (String reward : REWARDS) {
            credit(referrer, reward, ApiState.number(rewards, "referredBy" + reward));
            credit(email, reward, ApiState.number(rewards, "referredTo" + reward));
        }
        JsonObject owner = state.find("profiles", "email", referrer);
        JsonObject reply = rewards;
        reply.addProperty("id", ApiState.text(referral, "id"));
        reply.addProperty("name", owner != null ? ApiState.text(owner, "userName") : referrer);
        return reply;
    }

    /* ---------------- helpers ---------------- */

    private JsonObject wallet(String email) throws ApiException {
        JsonObject wallet = state.find("wallets", "email", email);
        if (wallet == null) {
            throw new ApiException(404, "Wallet not found");
        }
        return wallet;
    }

    private JsonObject account(String email, String accountNumber) throws ApiException {
        for (JsonObject row : state.findAll("bankAccounts", "email", email)) {
            if (accountNumber != null && accountNumber.equals(ApiState.text(row, "accountNumber"))) {
                return row;
            }
        }
        throw new ApiException(404, "Bank account not found");
    }

    /** Successful sales since the given instant (all when null). */
    private double sales(String email, Instant since) {
        double sum = 0;
        for (JsonObject row : state.findAll("transactions", "email", email)) {
            if ("SELL".equals(ApiState.text(row, "type")) && "SUCCESSFULL".equals(ApiState.text(row, "status"))
                    && (since == null || ApiState.instant(row, "date").isAfter(since))) {
                sum += row.get("price").getAsDouble();
            }
        }
        return sum;
    }

    private double paidOut(String email) {
        double sum = 0;
        for (JsonObject row : state.findAll("payouts", "email", email)) {
            sum += row.get("amountForPayout").getAsDouble();
        }
        return sum;
    }

    /** Sales older than the wallet's hold, less what was paid out. */
    private double withdrawable(String email, JsonObject wallet) {
        Instant holdStart = Instant.now().minus(ApiState.number(wallet, "holdDays"), ChronoUnit.DAYS);
        double cleared = sales(email, null) - sales(email, holdStart);
        return Math.max(0, round(cleared - paidOut(email)));
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static JsonObject payoutShape(JsonObject row) {
        JsonObject shape = new JsonObject();
        shape.add("amountForPayout", row.get("amountForPayout"));
        shape.addProperty("status", ApiState.text(row, "status"));
        shape.addProperty("requestedDate", ApiState.text(row, "date"));
        shape.addProperty("bankAccountName", ApiState.text(row, "bankAccountName"));
        shape.addProperty("bankAccountNumber", ApiState.text(row, "bankAccountNumber"));
        return shape;
    }

    private static JsonObject accountShape(JsonObject row) {
        JsonObject shape = new JsonObject();
        for (String field : new String[]{"accountNumber", "accountHolderName", "registeredMobileNo",
                "bankName", "ifscCode", "swiftCode"}) {
            shape.addProperty(field, ApiState.text(row, field).trim());
        }
        return shape;
    }

    private String referralEmail(ApiRequest request) throws ApiException {
        String email = request.header("email");
        if (email == null) {
            throw new ApiException(400, "email is required");
        }
        return email.toLowerCase();
    }

    /** The six reward counts of one referral (referral.payloads.ReferralCodeInfo). */
    private JsonObject rewards() {
        JsonObject config = state.table("referralRewards").get(0);
        JsonObject reply = new JsonObject();
        for (String reward : REWARDS) {
            reply.addProperty("referredBy" + reward, ApiState.number(config, "referredBy" + reward));
            reply.addProperty("referredTo" + reward, ApiState.number(config, "referredTo" + reward));
        }
        return reply;
    }

    private void credit(String email, String reward, int count) {
        JsonObject credits = state.find("referralCredits", "email", email);
        if (credits == null) {
            credits = new JsonObject();
            credits.addProperty("email", email);
            state.table("referralCredits").add(credits);
        }
        String field = Character.toLowerCase(reward.charAt(0)) + reward.substring(1);
        credits.addProperty(field, ApiState.number(credits, field) + count);
    }
}
