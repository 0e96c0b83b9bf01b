package com.pelvera.ai.RestCalls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvera.ai.models.data.ModelDetailsPayload;
import com.pelvera.ai.models.data.ModelNamePojo;
import com.pelvera.ai.models.feedback.RatingFeedback;
import com.pelvera.ai.models.logError.ApiErrorPayload;
import com.pelvera.ai.models.logError.ErrorPayload;
import com.pelvera.ai.pricing.pojoClasses.purchasemodel.TransactionDetails;
import com.pelvera.ai.profile.pojo.AccountPayload;
import com.pelvera.ai.profile.pojo.CreatorPojo;
import com.pelvera.ai.profile.pojo.UserPrefs;
import com.pelvera.ai.utils.AppConfig;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Class for configuring rest client
 */
public class RestClient {

    /**
     * The shared instance is created lazily by getInstance. The constructor stays public, so code
     * can still create separate clients with their own connection pools.
     */
    private static RestClient mInstance;
    private Retrofit retrofit;

    private RestService restService;

    public RestClient() {
        // All three timeouts are 1500 seconds, which is 25 minutes each for connecting, reading
        // and writing. Any single call can therefore hang that long before it errors out, so UI
        // code has to allow for long waits or cancel the subscription itself.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1500, TimeUnit.SECONDS)
                .readTimeout(1500, TimeUnit.SECONDS)
                .writeTimeout(1500, TimeUnit.SECONDS)
                .build();

        // Lenient parsing lets Gson accept JSON that does not strictly follow the format, such as
        // unquoted names or single-quoted strings. Responses that a strict parser would reject are
        // decoded here instead of failing.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Retrofit requires the base URL to end with "/". Relative endpoint paths are resolved
        // against it.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api.app.example/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        // Each RestClient builds its own service proxy and OkHttp client. Reusing the shared
        // instance lets calls share the same connection pool.
        restService = retrofit.create(RestService.class);

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static RestClient getInstance() {
        if (mInstance == null) {
            mInstance = new RestClient();
        }
        return mInstance;
    }

    /**
     * Every wrapper below returns the service Observable without changes. Because results are
     * wrapped in Response, a non-2xx HTTP status arrives through onNext with its code. Only
     * network or conversion failures reach onError.
     */
    public Observable<Response<JsonElement>> GetAppVersion() {
        return restService.getAppVersion();
    }

    public Observable<Response<JsonElement>> GetUserDetails(String id) {
        return restService.getUserDetails(id);
    }
    public Observable<Response<JsonElement>> GetUserDetailsAll(String id){
        return restService.getUserDetailsAll(id);
    }
    public Observable<Response<JsonElement>> GetUser(String id, String deviceId) {
        return restService.getUser(id, deviceId);
    }

    public Observable<Response<JsonElement>> UpdateUser(String id, UserPrefs payload) {
        return restService.updateUser(id, payload);
    }

    public Observable<Response<JsonElement>> UpdateDeviceToken(String id, String token) {
        return restService.updateDeviceToken(id, token);
    }

    public Observable<Response<JsonElement>> DeleteUser(String id, boolean revokeCredit) {
        return restService.deleteUser(id, revokeCredit);
    }

    public Observable<Response<JsonElement>> RegisterUser(String id, String code, String language, String deviceId) {
        return restService.registerUser(id, code, language, deviceId);
    }

    public Observable<Response<JsonElement>> GetId(String filename) {
        return restService.getId(filename);
    }

    public Observable<Response<JsonElement>> UploadImages(String modelId, String modelType, MultipartBody.Part part) {
        return restService.uploadImages(modelId, modelType, part);
    }

    public Observable<Response<JsonElement>> UpdateDetails(String modelId, String modelType, ModelDetailsPayload payload) {
        return restService.updateDetails(modelId, modelType, payload);
    }

    public Observable<Response<JsonElement>> GetIdGuest(String deviceId) {
        return restService.getIdGuest(deviceId);
    }

    public Observable<Response<JsonElement>> UploadImagesGuest(String modelId, String deviceId, MultipartBody.Part part) {
        return restService.uploadImagesGuest(modelId, deviceId, part);
    }

    public Observable<Response<JsonElement>> UpdateDetailsGuest(String modelId, String deviceId, ModelDetailsPayload payload) {
        return restService.updateDetailsGuest(modelId, deviceId, payload);
    }

    public Observable<Response<JsonElement>> DownloadModel2(String id, String deviceId) {
        return restService.downloadModel2(id, deviceId);
    }

    /**
     * Returns the raw ResponseBody without parsing it. The caller must read and close the body
     * itself.
     */
    public Observable<Response<ResponseBody>> DownloadPurchasedModel(String token, String id, String deviceId) {
        return restService.downloadPurchasedModel(token, id, deviceId);
    }

    public Observable<Response<JsonElement>> UpdateModelName(String modelID, String userId, ModelNamePojo body) {
        return restService.updateModelName(modelID, userId, body);
    }

    public Observable<Response<JsonElement>> RateModel(String modelID, String userId, int rating) {
        return restService.rateModel(modelID, userId, rating);
    }

    public Observable<Response<JsonElement>> GetModelList2(String id, String deviceId) {
        return restService.getModelList2(id, deviceId);
    }

    public Observable<Response<JsonElement>> ModelCatalogue() {
        return restService.modelCatalogue();
    }

    public Observable<Response<JsonElement>> GetModelInfo(String modelId) {
        return restService.getModelInfo(modelId);
    }

    public Observable<Response<JsonElement>> GetModelListForDeviceId(String userId, String deviceId) {
        return restService.getModelListForDeviceId(userId, deviceId);
    }

    public Observable<Response<JsonElement>> CleanUpRequest(String userId, String deviceId, String token) {
        return restService.cleanUpRequest(userId, deviceId, token);
    }

    public Observable<Response<JsonElement>> GetCleanUpModels(String token) {
        return restService.getCleanUpModels(token);
    }

    public Observable<Response<JsonElement>> DeleteModel(String id, String modelId, String guest) {
        return restService.deleteModel(id, modelId, guest);
    }

    public Observable<Response<JsonElement>> CancelProcessing(String jobId) {
        return restService.cancelProcessing(jobId);
    }

    public Observable<Response<JsonElement>> UpdateNotifyInfo(String id, Boolean isGuest, String token) {
        return restService.updateNotifyInfo(id, isGuest, token);
    }

    public Observable<Response<JsonElement>> GetAllSubscriptions(String userId, String platform) {
        return restService.getAllSubscriptions(userId, platform);
    }

    public Observable<Response<JsonElement>> GetSubscriptionDetails(String packId, String userId, String platform) {
        return restService.getSubscriptionDetails(packId, userId, platform);
    }

    public Observable<Response<JsonElement>> BuySubscription(String userId, String cardId, String packId, TransactionDetails transactionDetails) {
        return restService.buySubscription(userId, cardId, packId, transactionDetails);
    }

    public Observable<Response<JsonElement>> GetUserSubscription(String guest, String id) {
        return restService.getUserSubscription(guest, id);
    }

    public Observable<Response<JsonElement>> CancelSubscription(String guest, String id) {
        return restService.cancelSubscription(guest, id);
    }

    public Observable<Response<JsonElement>> BuyPack(String id, String code, TransactionDetails transactionDetails) {
        return restService.buyPack(id, code, transactionDetails);
    }

    public Observable<Response<JsonElement>> GetAllPacks() {
        return restService.getAllPacks();
    }

    public Observable<Response<JsonElement>> GetPromo(String userId, String promoCode) {
        return restService.getPromo(userId, promoCode);
    }

    public Observable<Response<JsonElement>> GetPromoList(String guest, String id) {
        return restService.getPromoList(guest, id);
    }
    /**
     * Typed as Response<String>, so the Scalars converter delivers the body as plain text rather
     * than parsed JSON.
     */
    public Observable<Response<String>> RatingFeedback(RatingFeedback payload) {
        return restService.ratingFeedback(payload);
    }
    public Observable<Response<JsonElement>> UpdateEmailWithDeviceId(String email, String userId) {
        return restService.updateEmailWithDeviceId(email, userId);
    }

    public Observable<Response<JsonElement>> LogError(ErrorPayload payload) {
        return restService.logError(payload);
    }

    public Observable<Response<JsonElement>> LogApiError(ApiErrorPayload payload) {
        return restService.logApiError(payload);
    }

    /**
     * Typed as JsonObject rather than JsonElement. The body is expected to be a JSON object, not
     * an array or a primitive.
     */
    public Observable<Response<JsonObject>> GetReferralCode(String id) {
        return restService.getReferralCode(id);
    }

    public Observable<Response<JsonObject>> verifyReferral(String id, String code) {
        return restService.verifyReferral(id, code);
    }

    public Observable<Response<JsonElement>> AutoboxInit(String userId, String deviceId, String token) {
        return restService.autoboxInit(userId, deviceId, token);
    }

    public Observable<Response<JsonElement>> AutoboxUploadTextures(String id, MultipartBody.Part part) {
        return restService.autoboxUploadTextures(id, part);
    }

    public Observable<Response<JsonElement>> AutoboxStartProcess(String deviceId, String modelId, String token, String options) {
        return restService.autoboxStartProcess(deviceId, modelId, token, options);
    }

    public Observable<Response<JsonElement>> AutoboxGetDetails(String jobId) {
        return restService.autoboxGetDetails(jobId);
    }

    public Observable<Response<JsonElement>> AutoboxGetAll(String deviceId, String userId) {
        return restService.autoboxGetAll(deviceId, userId);
    }

    public Observable<Response<JsonElement>> DeleteAutoboxModel(String deviceId) {
        return restService.deleteAutoboxModel(deviceId);
    }

    public Observable<Response<JsonElement>> CreateGif(String id, String deviceId) {
        return restService.createGif(id, deviceId);
    }

    public Observable<Response<JsonElement>> ApplyForCreator(String id, CreatorPojo pojo) {
        return restService.applyForCreator(id, pojo);
    }

    public Observable<Response<JsonElement>> CreateProfile(String profileId, String type, String creatorName) {
        return restService.createProfile(profileId, type, creatorName);
    }

    public Observable<Response<JsonElement>> GetProfile(String fbId) {
        return restService.getProfile(fbId);
    }

    public Observable<Response<JsonElement>> GetWalletInfo(String fbId) {
        return restService.getWalletInfo(fbId);
    }

    public Observable<Response<JsonElement>> UpdateProfile(String profileId, String creatorName, String PhotoBase64, String xoneId) {
        // A null xoneId selects the three-argument service call, so no xoneId is sent at all. Any
        // non-null value, including an empty string, goes through the four-argument call.
        return (xoneId == null) ? restService.updateProfile(profileId, creatorName, PhotoBase64)
                : restService.updateProfile(profileId, creatorName, PhotoBase64, xoneId);
    }

    public Observable<Response<JsonElement>> UpdatePhotoUrl(String xoneId, MultipartBody.Part image) {
        return restService.updatePhotoUrl(xoneId, image);
    }

    public Observable<Response<JsonElement>> GetPublicProfile(String viewerId, String profileId) {
        return restService.getPublicProfile(viewerId, profileId);
    }

    public Observable<Response<JsonElement>> FollowCreators(String xoneId, List<String> big_string) {
        return restService.followCreators(xoneId, big_string);
    }

    public Observable<Response<JsonElement>> FollowUser(String xoneId, String viewerId) {
        return restService.followUser(xoneId, viewerId);
    }

    public Observable<Response<JsonElement>> UnFollowUser(String xoneId, String viewerId) {
        return restService.unFollowUser(xoneId, viewerId);
    }

    public Observable<Response<JsonElement>> CreatePost(String xoneId, String title, String description, String category, String thumbnail, List<String> models, double postAmount, boolean isPremium) {
        // postAmount is only passed on when isPremium is true. For a non-premium post the amount
        // is dropped whatever its value, so 0 and 9.99 produce the same request.
        return isPremium ? restService.createPost(xoneId, title, description, category, thumbnail, models, postAmount)
                : restService.createPost(xoneId, title, description, category, thumbnail, models);
    }

    public Observable<Response<JsonElement>> GetPost(String xoneId, String postId) {
        return restService.getPost(xoneId, postId);
    }

    public Observable<Response<JsonElement>> GetAllPost(String xoneId) {
        return restService.getAllPost(xoneId);
    }

    public Observable<Response<JsonElement>> GetCategories(String xoneId) {
        return restService.getCategories(xoneId);
    }

    public Observable<Response<JsonElement>> GetAllComments(String xoneId) {
        return restService.getAllComments(xoneId);
    }

    public Observable<Response<JsonElement>> ViewPost(String xoneId, String postId) {
        return restService.viewPost(xoneId, postId);
    }

    public Observable<Response<JsonElement>> LikePost(String xoneId, String postId) {
        return restService.likePost(xoneId, postId);
    }

    public Observable<Response<JsonElement>> DisLikePost(String xoneId, String postId) {
        return restService.disLikePost(xoneId, postId);
    }

    public Observable<Response<JsonElement>> CommentPost(String xoneId, String postId, String comment) {
        return restService.commentPost(xoneId, postId, comment);
    }

    public Observable<Response<JsonElement>> DeletePost(String xoneId, String postId) {
        return restService.deletePost(xoneId, postId);
    }

    public Observable<Response<JsonElement>> FilterCommunityFilter(AppConfig.CommunityFilter filterType, String category, String after) {
        return restService.filterCommunityFilter(filterType, category, after);
    }

    public Observable<Response<JsonElement>> GetPublicPosts(String category, String xoneId, String profileId) {
        return restService.getPublicPosts(category, xoneId, profileId);
    }

    /**
     * This overload pages by pageNum and pageSize. The three-string overload above filters by
     * profileId instead.
     */
    public Observable<Response<JsonElement>> GetPublicPosts(int pageNum, int pageSize, String category, String xoneId) {
        return restService.getPublicPosts(pageNum, pageSize, category, xoneId);
    }

    /**
     * after is passed straight through as the paging cursor for this feed. GetFeeds pages by
     * number and size instead.
     */
    public Observable<Response<JsonElement>> Get3dFeeds(String viewerId, String category, String country, String after) {
        return restService.get3dFeeds(viewerId, category, country, after);
    }

    public Observable<Response<JsonElement>> GetFilteredPosts(String xoneId, String category, String after, String filter, String time) {
        return restService.getFilteredPosts(xoneId, category, after, filter, time);
    }

    public Observable<Response<JsonElement>> GetFeeds(int pageNum, int pageSize, String xoneId, String category) {
        return restService.getFeeds(pageNum, pageSize, xoneId, category);
    }

    public Observable<Response<JsonElement>> GetNotifications(String xoneId, int pageNum, int pageSize) {
        return restService.getNotifications(xoneId, pageNum, pageSize);
    }

    public Observable<Response<JsonElement>> GetRewards(String xoneId) {
        return restService.getRewards(xoneId);
    }

    public Observable<Response<JsonElement>> ClaimReward(String rewardId, String xoneId) {
        return restService.claimReward(rewardId, xoneId);
    }

    public Observable<Response<JsonElement>> GetClaimedRewards(String xoneId) {
        return restService.getClaimedRewards(xoneId);
    }

    public Observable<Response<JsonElement>> GetFavourites(String xoneId) {
        return restService.getFavourites(xoneId);
    }

    public Observable<Response<JsonElement>> GetPurchasedList(String xoneId) {
        return restService.getPurchasedList(xoneId);
    }

    public Observable<Response<JsonElement>> AddToFav(String xoneId, String modelId) {
        return restService.addToFav(xoneId, modelId);
    }

    public Observable<Response<JsonElement>> RemoveFromFav(String xoneId, String modelId) {
        return restService.removeFromFav(xoneId, modelId);
    }

    public Observable<Response<JsonElement>> GetFollowersFollowings(String xoneId) {
        return restService.getFollowersFollowings(xoneId);
    }

    public Observable<Response<JsonElement>> GetTrendingCreators(String xoneId, int number) {
        return restService.getTrendingCreators(xoneId, number);
    }

    public Observable<Response<JsonElement>> GetEligibilityCriteria(String xoneId) {
        return restService.getEligibilityCriteria(xoneId);
    }

    public Observable<Response<JsonElement>> AddBankAccount(String xoneId, AccountPayload account) {
        return restService.addBankAccount(xoneId, account);
    }

    public Observable<Response<JsonElement>> GetBankAccounts(String xoneId) {
        return restService.getBankAccounts(xoneId);
    }

    public Observable<Response<JsonElement>> GetTransactions(String xoneId) {
        return restService.getTransactions(xoneId);
    }

    public Observable<Response<JsonElement>> DeleteBankAccount(String xoneId, String accountId) {
        return restService.deleteBankAccount(xoneId, accountId);
    }

    public Observable<Response<JsonElement>> BuyModel(String userId, String modelId, TransactionDetails payload) {
        return restService.buyModel(userId, modelId, payload);
    }

    public Observable<Response<JsonElement>> WithdrawRequest(String xoneId, Double amount, String accountId) {
        return restService.withdrawRequest(xoneId, amount, accountId);
    }

    public Observable<Response<JsonElement>> GetWithdrawal(String xoneId) {
        return restService.getWithdrawal(xoneId);
    }
}
