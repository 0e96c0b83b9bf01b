/*
 * Wraps one Retrofit service proxy behind a lazily created shared instance, with one method per
 * backend endpoint. Each method forwards its arguments unchanged and returns the RxJava2
 * Observable of the raw Retrofit Response. The constructor builds an OkHttp client, a lenient
 * Gson, and a Retrofit instance with a scalar converter, a Gson converter and an RxJava2 call
 * adapter, then creates the proxy that every call method uses. No request is sent until the caller
 * subscribes to a returned Observable. Because results are wrapped in Response, HTTP error
 * statuses arrive as normal emissions for the caller to check, while network failures arrive
 * through onError.
 */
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
     * Shared instance, created on the first getInstance call and returned on every later one. The
     * constructor is public, so code that calls it directly gets a separate client with its own
     * connection pool.
     */
    private static RestClient mInstance;
    /**
     * Kept only so the constructor can create restService from it. No method here reads it
     * afterwards.
     */
    private Retrofit retrofit;

    /**
     * Proxy that every forwarding method calls. It is assigned once in the constructor and never
     * replaced, so the base URL and converters cannot change for the life of this object.
     */
    private RestService restService;

    /**
     * Does all setup eagerly. A bad base URL therefore fails here, at construction, and not on the
     * first request.
     */
    public RestClient() {
        // Each timeout is 1500 seconds, which is 25 minutes. A stalled connect, or a read or write
        // that makes no progress, only fails after that long. Until then a subscriber waits with
        // no result.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1500, TimeUnit.SECONDS)
                .readTimeout(1500, TimeUnit.SECONDS)
                .writeTimeout(1500, TimeUnit.SECONDS)
                .build();

        // Lenient parsing lets Gson accept loosely formed JSON, such as unquoted names or
        // single-quoted strings. Responses that a strict parser would reject can still be read
        // into JsonElement.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The base URL comes from the api.base.url system property, with the default used when the
        // property is unset. Retrofit requires the URL to end in "/", so a property value without
        // the trailing slash makes build() throw. Converters are tried in order. Scalars comes
        // first, so String and primitive types are handled as plain text, and every other type
        // falls through to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "https://api.app.example/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        // Retrofit builds a dynamic proxy for the interface. By default each method's annotations
        // are parsed the first time that method is called, so a malformed declaration surfaces on
        // first use and not here.
        restService = retrofit.create(RestService.class);

    }

    /**
     * Lazily creates the shared client on first use and returns the same object on every later
     * call.
     */
    public static RestClient getInstance() {
        if (mInstance == null) {
            mInstance = new RestClient();
        }
        return mInstance;
    }

    /**
     * Every method from here on calls the matching RestService method with its arguments in the
     * same order. Subscribing to the returned Observable performs the HTTP call once per
     * subscription.
     */
    public Observable<Response<JsonElement>> GetAppVersion() {
        return restService.getAppVersion();
    }

    /**
     * GetUserDetails and GetUserDetailsAll take the same email argument and differ only in the
     * service endpoint they call.
     */
    public Observable<Response<JsonElement>> GetUserDetails(String email) {
        return restService.getUserDetails(email);
    }
    public Observable<Response<JsonElement>> GetUserDetailsAll(String email){
        return restService.getUserDetailsAll(email);
    }
    public Observable<Response<JsonElement>> GetUser(String email, String deviceId) {
        return restService.getUser(email, deviceId);
    }

    /**
     * The payload object is handed to the service unchanged. How it is encoded is decided by the
     * RestService declaration and the Gson converter.
     */
    public Observable<Response<JsonElement>> UpdateUser(String idToken, UserPrefs payload) {
        return restService.updateUser(idToken, payload);
    }

    public Observable<Response<JsonElement>> UpdateDeviceToken(String idToken, String deviceToken) {
        return restService.updateDeviceToken(idToken, deviceToken);
    }

    public Observable<Response<JsonElement>> DeleteUser(String idToken, boolean deleteModels) {
        return restService.deleteUser(idToken, deleteModels);
    }

    public Observable<Response<JsonElement>> RegisterUser(String email, String deviceId, String userName, String appName) {
        return restService.registerUser(email, deviceId, userName, appName);
    }

    public Observable<Response<JsonElement>> GetId(String idToken) {
        return restService.getId(idToken);
    }

    /**
     * Sends a single multipart part per call. Uploading several images means one call, and one
     * subscription, per part.
     */
    public Observable<Response<JsonElement>> UploadImages(String idToken, String modelId, MultipartBody.Part part) {
        return restService.uploadImages(idToken, modelId, part);
    }

    public Observable<Response<JsonElement>> UpdateDetails(String idToken, String modelId, ModelDetailsPayload payload) {
        return restService.updateDetails(idToken, modelId, payload);
    }

    /**
     * The three guest variants mirror GetId, UploadImages and UpdateDetails. They take a deviceId
     * in the position where those take an idToken.
     */
    public Observable<Response<JsonElement>> GetIdGuest(String deviceId) {
        return restService.getIdGuest(deviceId);
    }

    public Observable<Response<JsonElement>> UploadImagesGuest(String deviceId, String modelId, MultipartBody.Part part) {
        return restService.uploadImagesGuest(deviceId, modelId, part);
    }

    public Observable<Response<JsonElement>> UpdateDetailsGuest(String deviceId, String modelId, ModelDetailsPayload payload) {
        return restService.updateDetailsGuest(deviceId, modelId, payload);
    }

    /**
     * The JSON response is parsed into a JsonElement by Gson.
     */
    public Observable<Response<JsonElement>> DownloadModel2(String id, String idToken) {
        return restService.downloadModel2(id, idToken);
    }

    /**
     * Unlike DownloadModel2, this returns the raw ResponseBody with no conversion. The caller
     * reads the bytes itself and must close the body so the connection is released.
     */
    public Observable<Response<ResponseBody>> DownloadPurchasedModel(String token, String id, String deviceId) {
        return restService.downloadPurchasedModel(token, id, deviceId);
    }

    public Observable<Response<JsonElement>> UpdateModelName(String modelID, String idToken, ModelNamePojo body) {
        return restService.updateModelName(modelID, idToken, body);
    }

    public Observable<Response<JsonElement>> RateModel(String modelID, String idToken, int rating) {
        return restService.rateModel(modelID, idToken, rating);
    }

    public Observable<Response<JsonElement>> GetModelList2(String status, String idToken) {
        return restService.getModelList2(status, idToken);
    }

    public Observable<Response<JsonElement>> ModelCatalogue() {
        return restService.modelCatalogue();
    }

    public Observable<Response<JsonElement>> GetModelInfo(String modelId) {
        return restService.getModelInfo(modelId);
    }

    public Observable<Response<JsonElement>> GetModelListForDeviceId(String status, String deviceId) {
        return restService.getModelListForDeviceId(status, deviceId);
    }

    public Observable<Response<JsonElement>> CleanUpRequest(String modelId, String email, String comment) {
        return restService.cleanUpRequest(modelId, email, comment);
    }

    public Observable<Response<JsonElement>> GetCleanUpModels(String email) {
        return restService.getCleanUpModels(email);
    }

    public Observable<Response<JsonElement>> DeleteModel(String modelId, String email, String deviceId) {
        return restService.deleteModel(modelId, email, deviceId);
    }

    public Observable<Response<JsonElement>> CancelProcessing(String jobId) {
        return restService.cancelProcessing(jobId);
    }

    /**
     * notifyOnEmail is a boxed Boolean, so null is accepted here and forwarded as-is.
     */
    public Observable<Response<JsonElement>> UpdateNotifyInfo(String id, Boolean notifyOnEmail, String deviceToken) {
        return restService.updateNotifyInfo(id, notifyOnEmail, deviceToken);
    }

    public Observable<Response<JsonElement>> GetAllSubscriptions(String userId, String platform) {
        return restService.getAllSubscriptions(userId, platform);
    }

    public Observable<Response<JsonElement>> GetSubscriptionDetails(String packId, String userId, String platform) {
        return restService.getSubscriptionDetails(packId, userId, platform);
    }

    /**
     * The TransactionDetails object is forwarded unchanged together with the user, card and pack
     * identifiers.
     */
    public Observable<Response<JsonElement>> BuySubscription(String userId, String cardId, String packId, TransactionDetails transactionDetails) {
        return restService.buySubscription(userId, cardId, packId, transactionDetails);
    }

    public Observable<Response<JsonElement>> GetUserSubscription(String guest, String id) {
        return restService.getUserSubscription(guest, id);
    }

    public Observable<Response<JsonElement>> CancelSubscription(String guest, String id) {
        return restService.cancelSubscription(guest, id);
    }

    /**
     * Same pattern as BuySubscription, with a code argument in place of the card and pack
     * identifiers.
     */
    public Observable<Response<JsonElement>> BuyPack(String id, String code, TransactionDetails transactionDetails) {
        return restService.buyPack(id, code, transactionDetails);
    }

    public Observable<Response<JsonElement>> GetAllPacks() {
        return restService.getAllPacks();
    }

    public Observable<Response<JsonElement>> GetPromo(String email, String deviceId) {
        return restService.getPromo(email, deviceId);
    }

    public Observable<Response<JsonElement>> GetPromoList(String email, String deviceId) {
        return restService.getPromoList(email, deviceId);
    }
    /**
     * Returns Response<String>. Because the scalar converter is registered before Gson, the
     * response body arrives as raw text and is not parsed as JSON.
     */
    public Observable<Response<String>> RatingFeedback(RatingFeedback payload) {
        return restService.ratingFeedback(payload);
    }
    public Observable<Response<JsonElement>> UpdateEmailWithDeviceId(String deviceId, String email) {
        return restService.updateEmailWithDeviceId(deviceId, email);
    }

    /**
     * LogError and LogApiError forward their payload objects unchanged to their own service
     * endpoints.
     */
    public Observable<Response<JsonElement>> LogError(ErrorPayload payload) {
        return restService.logError(payload);
    }

    public Observable<Response<JsonElement>> LogApiError(ApiErrorPayload payload) {
        return restService.logApiError(payload);
    }

    /**
     * The body is typed as JsonObject, not JsonElement. If the server sends a JSON array or a
     * primitive, Gson cannot convert it and the Observable fails through onError instead of
     * emitting a Response.
     */
    public Observable<Response<JsonObject>> GetReferralCode(String email) {
        return restService.getReferralCode(email);
    }

    /**
     * Same JsonObject typing as GetReferralCode, so a non-object body fails the stream.
     */
    public Observable<Response<JsonObject>> verifyReferral(String code, String email) {
        return restService.verifyReferral(code, email);
    }

    public Observable<Response<JsonElement>> AutoboxInit(String email, String deviceId, String name) {
        return restService.autoboxInit(email, deviceId, name);
    }

    public Observable<Response<JsonElement>> AutoboxUploadTextures(String id, MultipartBody.Part part) {
        return restService.autoboxUploadTextures(id, part);
    }

    /**
     * The x, y and z values are passed as strings exactly as given. Any number formatting is left
     * to the caller.
     */
    public Observable<Response<JsonElement>> AutoboxStartProcess(String id, String x, String y, String z) {
        return restService.autoboxStartProcess(id, x, y, z);
    }

    /**
     * Looks up details by jobId, the identifier form that CancelProcessing also takes.
     */
    public Observable<Response<JsonElement>> AutoboxGetDetails(String jobId) {
        return restService.autoboxGetDetails(jobId);
    }

    public Observable<Response<JsonElement>> AutoboxGetAll(String email, String deviceId) {
        return restService.autoboxGetAll(email, deviceId);
    }

    public Observable<Response<JsonElement>> DeleteAutoboxModel(String modelId) {
        return restService.deleteAutoboxModel(modelId);
    }

    public Observable<Response<JsonElement>> CreateGif(String postId, String idToken) {
        return restService.createGif(postId, idToken);
    }

    public Observable<Response<JsonElement>> ApplyForCreator(String idToken, CreatorPojo pojo) {
        return restService.applyForCreator(idToken, pojo);
    }

    public Observable<Response<JsonElement>> CreateProfile(String userName, String photoUrl, String idToken) {
        return restService.createProfile(userName, photoUrl, idToken);
    }

    public Observable<Response<JsonElement>> GetProfile(String idToken) {
        return restService.getProfile(idToken);
    }

    public Observable<Response<JsonElement>> GetWalletInfo(String idToken) {
        return restService.getWalletInfo(idToken);
    }

    public Observable<Response<JsonElement>> UpdateProfile(String profileId, String userName, String bio, String photoUrl) {
        // A null photoUrl selects the three-argument service call, so no photoUrl is sent at all. Any
        // non-null value, including an empty string, goes through the four-argument call.
        return (photoUrl == null) ? restService.updateProfile(profileId, userName, bio)
                : restService.updateProfile(profileId, userName, bio, photoUrl);
    }

    public Observable<Response<JsonElement>> UpdatePhotoUrl(String idToken, MultipartBody.Part image) {
        return restService.updatePhotoUrl(idToken, image);
    }

    public Observable<Response<JsonElement>> GetPublicProfile(String idToken, String profileId) {
        return restService.getPublicProfile(idToken, profileId);
    }

    /**
     * The whole list of profile ids goes in one call. How the list is encoded in the request
     * depends on the RestService declaration.
     */
    public Observable<Response<JsonElement>> FollowCreators(String idToken, List<String> profileIds) {
        return restService.followCreators(idToken, profileIds);
    }

    public Observable<Response<JsonElement>> FollowUser(String idToken, String userId) {
        return restService.followUser(idToken, userId);
    }

    public Observable<Response<JsonElement>> UnFollowUser(String idToken, String userId) {
        return restService.unFollowUser(idToken, userId);
    }

    public Observable<Response<JsonElement>> CreatePost(String modelId, String idToken, String name, String description, String categoryId, List<String> tags, double price, boolean isPremium) {
        // price is only passed on when isPremium is true. For a non-premium post the amount
        // is dropped whatever its value, so 0 and 9.99 produce the same request.
        return isPremium ? restService.createPost(modelId, idToken, name, description, categoryId, tags, price)
                : restService.createPost(modelId, idToken, name, description, categoryId, tags);
    }

    public Observable<Response<JsonElement>> GetPost(String postId, String idToken) {
        return restService.getPost(postId, idToken);
    }

    /**
     * Takes only the idToken, unlike the public-post methods below, which also take a deviceId.
     */
    public Observable<Response<JsonElement>> GetAllPost(String idToken) {
        return restService.getAllPost(idToken);
    }

    public Observable<Response<JsonElement>> GetCategories(String idToken) {
        return restService.getCategories(idToken);
    }

    public Observable<Response<JsonElement>> GetAllComments(String postId) {
        return restService.getAllComments(postId);
    }

    /**
     * ViewPost identifies the viewer by deviceId. LikePost, DisLikePost and CommentPost use an
     * idToken instead.
     */
    public Observable<Response<JsonElement>> ViewPost(String postId, String deviceId) {
        return restService.viewPost(postId, deviceId);
    }

    public Observable<Response<JsonElement>> LikePost(String postId, String idToken) {
        return restService.likePost(postId, idToken);
    }

    public Observable<Response<JsonElement>> DisLikePost(String postId, String idToken) {
        return restService.disLikePost(postId, idToken);
    }

    /**
     * The argument order is postId, comment, idToken. Swapping the two strings would still compile
     * but send the wrong values.
     */
    public Observable<Response<JsonElement>> CommentPost(String postId, String comment, String idToken) {
        return restService.commentPost(postId, comment, idToken);
    }

    public Observable<Response<JsonElement>> DeletePost(String postId, String idToken) {
        return restService.deletePost(postId, idToken);
    }

    /**
     * The AppConfig.CommunityFilter enum value is forwarded unchanged. Its wire form is decided by
     * the service declaration.
     */
    public Observable<Response<JsonElement>> FilterCommunityFilter(AppConfig.CommunityFilter filterType, String idToken, String deviceId) {
        return restService.filterCommunityFilter(filterType, idToken, deviceId);
    }

    public Observable<Response<JsonElement>> GetPublicPosts(String filter, String idToken, String deviceId) {
        return restService.getPublicPosts(filter, idToken, deviceId);
    }

    /**
     * This overload pages by pageNum and pageSize. The three-string overload above filters by
     * search text instead.
     */
    public Observable<Response<JsonElement>> GetPublicPosts(int pageNum, int pageSize, String idToken, String deviceId) {
        return restService.getPublicPosts(pageNum, pageSize, idToken, deviceId);
    }

    /**
     * pageNumber and pageSize are passed straight through as strings for this feed. GetFeeds pages
     * by int number and size instead.
     */
    public Observable<Response<JsonElement>> Get3dFeeds(String pageNumber, String pageSize, String idToken, String deviceId) {
        return restService.get3dFeeds(pageNumber, pageSize, idToken, deviceId);
    }

    /**
     * Adds searchText in front of the same string paging arguments that Get3dFeeds takes.
     */
    public Observable<Response<JsonElement>> GetFilteredPosts(String searchText, String pageNumber, String pageSize, String idToken, String deviceId) {
        return restService.getFilteredPosts(searchText, pageNumber, pageSize, idToken, deviceId);
    }

    public Observable<Response<JsonElement>> GetFeeds(int pageNum, int pageSize, String idToken, String deviceId) {
        return restService.getFeeds(pageNum, pageSize, idToken, deviceId);
    }

    /**
     * Unlike GetFeeds, the idToken comes first here and the paging numbers come after it. Callers
     * must follow this order when switching between the two.
     */
    public Observable<Response<JsonElement>> GetNotifications(String idToken, int pageNum, int pageSize) {
        return restService.getNotifications(idToken, pageNum, pageSize);
    }

    public Observable<Response<JsonElement>> GetRewards(String idToken) {
        return restService.getRewards(idToken);
    }

    public Observable<Response<JsonElement>> ClaimReward(String idToken, String rewardId) {
        return restService.claimReward(idToken, rewardId);
    }

    public Observable<Response<JsonElement>> GetClaimedRewards(String idToken) {
        return restService.getClaimedRewards(idToken);
    }

    public Observable<Response<JsonElement>> GetFavourites(String idToken) {
        return restService.getFavourites(idToken);
    }

    /**
     * Forwards the xoneId identifier unchanged. No token or device id is involved.
     */
    public Observable<Response<JsonElement>> GetPurchasedList(String xoneId) {
        return restService.getPurchasedList(xoneId);
    }

    public Observable<Response<JsonElement>> AddToFav(String modelId, String idToken) {
        return restService.addToFav(modelId, idToken);
    }

    public Observable<Response<JsonElement>> RemoveFromFav(String modelId, String idToken) {
        return restService.removeFromFav(modelId, idToken);
    }

    public Observable<Response<JsonElement>> GetFollowersFollowings(String idToken) {
        return restService.getFollowersFollowings(idToken);
    }

    /**
     * count is forwarded as given. No bound or default is applied here.
     */
    public Observable<Response<JsonElement>> GetTrendingCreators(String idToken, int count) {
        return restService.getTrendingCreators(idToken, count);
    }

    public Observable<Response<JsonElement>> GetEligibilityCriteria(String idToken) {
        return restService.getEligibilityCriteria(idToken);
    }

    /**
     * The AccountPayload object is forwarded unchanged. DeleteBankAccount later identifies the
     * account by its number.
     */
    public Observable<Response<JsonElement>> AddBankAccount(String idToken, AccountPayload account) {
        return restService.addBankAccount(idToken, account);
    }

    public Observable<Response<JsonElement>> GetBankAccounts(String idToken) {
        return restService.getBankAccounts(idToken);
    }

    public Observable<Response<JsonElement>> GetTransactions(String idToken) {
        return restService.getTransactions(idToken);
    }

    public Observable<Response<JsonElement>> DeleteBankAccount(String idToken, String accountNumber) {
        return restService.deleteBankAccount(idToken, accountNumber);
    }

    /**
     * Same userId, identifier and TransactionDetails pattern as BuySubscription, here for a single
     * model.
     */
    public Observable<Response<JsonElement>> BuyModel(String userId, String modelId, TransactionDetails payload) {
        return restService.buyModel(userId, modelId, payload);
    }

    /**
     * amount is a boxed Double, so null passes through unchanged. No range or sign check happens
     * before the request.
     */
    public Observable<Response<JsonElement>> WithdrawRequest(String idToken, Double amount, String accountNumber) {
        return restService.withdrawRequest(idToken, amount, accountNumber);
    }

    /**
     * Fetches withdrawal data for the user identified by the idToken, the same token that
     * WithdrawRequest takes.
     */
    public Observable<Response<JsonElement>> GetWithdrawal(String idToken) {
        return restService.getWithdrawal(idToken);
    }
}
