/*
 * Describes, as Retrofit annotations, every HTTP call the app makes to its backend, so that
 * Retrofit can build an implementation at runtime that turns each method call into a request
 * against a base URL set elsewhere. Each method returns a cold RxJava 2 Observable, and the
 * request is sent only when it is subscribed. Wrapping results in Response means non-2xx statuses
 * are delivered as values whose isSuccessful() is false, while only transport or conversion
 * failures arrive through onError. The interface holds no state. Callers pick the identity a call
 * carries: an idToken header for signed-in users, a deviceId header for guests, or an email header
 * on some user, promo and auto-box routes.
 */
package com.pelvera.ai.RestCalls;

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

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * All paths except claimReward are relative, so they resolve beneath the base URL's path. JSON
 * bodies come back as untyped Gson trees (JsonElement, or JsonObject where the payload is always
 * an object), and callers read the fields themselves.
 */
public interface RestService {

    /**
     * Shares its URL with getIdGuest. The server tells the two apart only by which header is
     * present, so a signed-in caller must use this variant and send no deviceId.
     */
    @GET("api/xone/v1/get-id")
    Observable<Response<JsonElement>> getId(@Header("idToken") String IDToken);

    @GET("api/xone/v1/get-id")
    Observable<Response<JsonElement>> getIdGuest(@Header("deviceId") String deviceID);

    @Multipart
    @POST("api/xone/v1/upload-images/{id}")
    Observable<Response<JsonElement>> uploadImages(@Header("idToken") String IDToken, @Path("id") String id, @Part MultipartBody.Part photo);

    @Multipart
    @POST("api/xone/v1/upload-images/{id}")
    Observable<Response<JsonElement>> uploadImagesGuest(@Header("deviceId") String deviceID, @Path("id") String id, @Part MultipartBody.Part photo);

    /**
     * The id here is expected to be the one already used for uploadImages, so images and details
     * attach to the same record.
     */
    @POST("api/xone/v1/update-details/{id}")
    Observable<Response<JsonElement>> updateDetails(@Header("idToken") String IDToken, @Path("id") String id, @Body ModelDetailsPayload modelDetailsPayload);

    @POST("api/xone/v1/update-details/{id}")
    Observable<Response<JsonElement>> updateDetailsGuest(@Header("deviceId") String deviceID, @Path("id") String id, @Body ModelDetailsPayload modelDetailsPayload);

    /**
     * status is sent as a query string. If it is null, Retrofit leaves the parameter out rather
     * than sending an empty value.
     */
    @GET("api/v2/get-all-models")
    Observable<Response<JsonElement>> getModelList2(@Query("status") String status, @Header("idToken") String idToken);

    @POST("api/v2/update-model/{id}")
    Observable<Response<JsonElement>> updateModelName(@Path("id") String id, @Header("idToken") String IDToken, @Body ModelNamePojo modelNamePojo);

    @GET("api/xone/v1/download-v2/{id}")
    Observable<Response<JsonElement>> downloadModel2(@Path("id") String id, @Header("idToken") String idToken);

    /**
     * rating is a primitive int, so it is always sent, even when it is 0.
     */
    @POST("api/v2/rating/{id}")
    Observable<Response<JsonElement>> rateModel(@Path("id") String id, @Header("idToken") String IDToken, @Query("rating") int rating);

    @POST("api/xone/v1/favourite/{id}")
    Observable<Response<JsonElement>> addToFav(@Path("id") String id, @Header("idToken") String idToken);

    @POST("api/xone/v1/unfavourite/{id}")
    Observable<Response<JsonElement>> removeFromFav(@Path("id") String id, @Header("idToken") String idToken);

    @GET("api/xone/v1/get-favourites")
    Observable<Response<JsonElement>> getFavourites(@Header("idToken") String idToken);

    /**
     * Unlike most model routes, this one identifies the caller by email and deviceId headers, not
     * idToken. A null header value is left out of the request.
     */
    @DELETE("api/v2/delete-model/{id}")
    Observable<Response<JsonElement>> deleteModel(@Path("id") String id, @Header("email") String email, @Header("deviceId") String deviceId);

    /**
     * The deleteModels flag is sent as the text "true" or "false" and controls whether the user's
     * models go with the account.
     */
    @DELETE("api/user/delete")
    Observable<Response<JsonElement>> deleteUser(@Header("idToken") String IDToken, @Query("deleteModels") boolean deleteModels);

    @POST("api/user/v2/update-user")
    Observable<Response<JsonElement>> updateUser(@Header("idToken") String IDToken, @Body UserPrefs prefs);

    @POST("api/user/v2/update-device-token")
    Observable<Response<JsonElement>> updateDeviceToken(@Header("idToken") String IDToken, @Query("deviceToken") String deviceToken);

    /**
     * All four values travel as query parameters on a POST with no body, so they are URL-encoded
     * into the request line.
     */
    @POST("api/user/v2/sign-up")
    Observable<Response<JsonElement>> registerUser(@Query("email") String email, @Query("deviceId") String deviceId, @Query("userName") String userName, @Query("app") String appName);

    @POST("api/user/v2/update-email/{deviceId}")
    Observable<Response<JsonElement>> updateEmailWithDeviceId(@Path("deviceId") String deviceId, @Query("email") String email);

    @GET("api/user/v2/get-user")
    Observable<Response<JsonElement>> getUser(@Query("email") String email, @Query("deviceId") String deviceId);

    @GET("api/user/v2/get-user-detail")
    Observable<Response<JsonElement>> getUserDetails(@Header("email") String email);

    @GET("api/user/v3/get-user-detail")
    Observable<Response<JsonElement>> getUserDetailsAll(@Header("email") String email);

    @GET("api/subscription/v3/get-all")
    Observable<Response<JsonElement>> getAllSubscriptions(@Header("idToken") String idToken, @Header("deviceId") String deviceId);

    @GET("api/subscription/v3/get/{id}")
    Observable<Response<JsonElement>> getSubscriptionDetails(@Header("idToken") String idToken, @Header("deviceId") String deviceId, @Path("id") String Id);

    @GET("api/subscription/v3/get-user-subscriptions")
    Observable<Response<JsonElement>> getUserSubscription(@Header("idToken") String idToken, @Header("deviceId") String deviceId);

    @GET("api/subscription/v2/get-all")
    Observable<Response<JsonElement>> getAllPacks();


    @GET("api/xone/app-version/v1/get-app-version-info")
    Observable<Response<JsonElement>> getAppVersion();

    @GET("api/xone-model-reward/v1/get-rewards")
    Observable<Response<JsonElement>> getRewards(@Header("idToken") String IDToken);

    @GET("api/xone-model-reward/v1/get-claimed-rewards")
    Observable<Response<JsonElement>> getClaimedRewards(@Header("idToken") String IDToken);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, dropping any path
     * segment in the base URL. It therefore reaches the same place as the others only when the
     * base URL has no path of its own.
     */
    @POST("/api/xone-model-reward/v1/claim-reward/{rewardId}")
    Observable<Response<JsonElement>> claimReward(@Header("idToken") String IDToken, @Path("rewardId") String rewardId);

    @GET("api/xone-marketplace/v1/wallet-info")
    Observable<Response<JsonElement>> getWalletInfo(@Header("idToken") String IDToken);

    @GET("api/xone-marketplace/v1/get-bought-models")
    Observable<Response<JsonElement>> getPurchasedList(@Header("idToken") String IDToken);

    @GET("api/xone-marketplace/v1/transaction-history")
    Observable<Response<JsonElement>> getTransactions(@Header("idToken") String idToken);

    /**
     * The model id goes in the query string and the payment details go in the JSON body produced
     * by the configured converter.
     */
    @POST("api/xone-marketplace/v1/buy-model")
    Observable<Response<JsonElement>> buyModel(@Header("idToken") String idToken, @Query("modelId") String modelId, @Body TransactionDetails transactionDetails);

    @GET("api/xone-marketplace/v1/download-model")
    Observable<Response<ResponseBody>> downloadPurchasedModel(@Header("idToken") String idToken, @Query("modelId") String modelId, @Query("format") String format);

    @GET("api/xone-marketplace/v1/bank-account/get-all")
    Observable<Response<JsonElement>> getBankAccounts(@Header("idToken") String IDToken);

    @POST("api/xone-marketplace/v1/bank-account/add")
    Observable<Response<JsonElement>> addBankAccount(@Header("idToken") String idToken, @Body AccountPayload accountPayload);

    @DELETE("api/xone-marketplace/v1/bank-account/delete")
    Observable<Response<JsonElement>> deleteBankAccount(@Header("idToken") String idToken, @Query("accountNumber") String accountNumber);

    @GET("api/getModel/{id}")
    Observable<Response<JsonElement>> getModelInfo(@Path("id") String id);

    @POST("api/community-posts/create-post/{modelId}")
    Observable<Response<JsonElement>> createPost(@Path("modelId") String modelId, @Header("idToken") String idToken, @Query("name") String name, @Query("description") String description, @Query("category") String categoryId, @Query("tags") List<String> tags);

    /**
     * Same endpoint as the overload above, plus price. Because price is a primitive double, it is
     * always sent, so callers posting a free model use the overload without price.
     */
    @POST("api/community-posts/create-post/{modelId}")
    Observable<Response<JsonElement>> createPost(@Path("modelId") String modelId, @Header("idToken") String idToken, @Query("name") String name, @Query("description") String description, @Query("category") String categoryId, @Query("tags") List<String> tags, @Query("price") double price);

    @GET("api/community-posts/get-post/v2")
    Observable<Response<JsonElement>> getPost(@Query("id") String postId, @Header("idToken") String idToken);

    @POST("api/community-posts/edit-post/{id}")
    Observable<Response<JsonElement>> editPost(@Path("id") String modelId, @Header("idToken") String idToken, @Query("name") String name, @Query("description") String description);

    /**
     * Paged variant: pageNumber and pageSize are primitives and always present. The overload
     * further down hits the same URL with a search filter and no paging values.
     */
    @GET("api/community-posts/get-public-posts")
    Observable<Response<JsonElement>> getPublicPosts(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Header("idToken") String idToken, @Header("deviceId") String deviceId);

    @GET("api/community-posts/get-following-posts")
    Observable<Response<JsonElement>> getFeeds(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Header("idToken") String idToken, @Header("deviceId") String deviceId);

    /**
     * Shares its URL with the paged getPublicPosts. Here only search is sent, and a null filter
     * removes the parameter entirely.
     */
    @GET("api/community-posts/get-public-posts")
    Observable<Response<JsonElement>> getPublicPosts(@Query("search") String filter, @Header("idToken") String idToken, @Header("deviceId") String deviceId);

    /**
     * searchText is a path segment, so Retrofit percent-encodes it, including any slash, and an
     * empty or null value fails when the request is built. Paging values are passed as strings
     * here, unlike getPublicPosts.
     */
    @GET("api/creative-posts/filter-posts/{searchText}")
    Observable<Response<JsonElement>> getFilteredPosts(@Path("searchText") String searchText, @Query("pageNumber") String pageNumber, @Query("pageSize") String pageSize, @Header("idToken") String idToken, @Header("deviceId") String deviceId);

    @GET("api/creative-posts/get-3d-feed")
    Observable<Response<JsonElement>> get3dFeeds(@Query("pageNumber") String pageNumber, @Query("pageSize") String pageSize, @Header("idToken") String idToken, @Header("deviceId") String deviceId);

    @GET("api/community-posts/get-posts")
    Observable<Response<JsonElement>> getAllPost(@Header("idToken") String idToken);

    /**
     * Uploads a single image part. The returned JSON is where the resulting photo URL comes from,
     * which createProfile or updateProfile then take as a plain string.
     */
    @Multipart
    @POST("api/community-posts/update-photo-url")
    Observable<Response<JsonElement>> updatePhotoUrl(@Header("idToken") String idToken, @Part MultipartBody.Part photo);

    @GET("api/community-posts/get-comments/{id}")
    Observable<Response<JsonElement>> getAllComments(@Path("id") String postId);

    @POST("api/community-posts/comment-post/{id}")
    Observable<Response<JsonElement>> commentPost(@Path("id") String postId, @Query("comment") String comment, @Header("idToken") String idToken);

    @POST("api/community-posts/like-post/{id}")
    Observable<Response<JsonElement>> likePost(@Path("id") String postId, @Header("idToken") String idToken);

    @POST("api/community-posts/unlike-post/{id}")
    Observable<Response<JsonElement>> disLikePost(@Path("id") String postId, @Header("idToken") String idToken);

    @POST("api/community-posts/delete-post/{id}")
    Observable<Response<JsonElement>> deletePost(@Path("id") String postId, @Header("idToken") String idToken);

    /**
     * Sends no credentials of any kind. The server acts on the model id alone.
     */
    @POST("api/v2/cancel-processing/{modelId}")
    Observable<Response<JsonElement>> cancelProcessing(@Path("modelId") String modelId);

    @POST("gif/create/{id}")
    Observable<Response<JsonElement>> createGif(@Path("id") String postId, @Header("idToken") String idToken);

    /**
     * Error reports go out as JSON bodies with no identity headers. Whatever identifies the
     * reporter must sit inside the payload.
     */
    @POST("api/app-bug-log/log-error")
    Observable<Response<JsonElement>> logError(@Body ErrorPayload payload);

    @POST("api/app-bug-log/log-api-error")
    Observable<Response<JsonElement>> logApiError(@Body ApiErrorPayload payload);

    /**
     * The comment is sent as a query parameter, so long text ends up in the URL rather than in a
     * body.
     */
    @POST("api/clean-up-request/create/{id}")
    Observable<Response<JsonElement>> cleanUpRequest(@Path("id") String modelId, @Header("email") String email, @Query("comment") String comment);

    /**
     * Uses the header name userEmail, not the email header used elsewhere.
     */
    @GET("api/clean-up-request/get-clean-up-models")
    Observable<Response<JsonElement>> getCleanUpModels(@Header("userEmail") String email);

    @FormUrlEncoded
    @POST("updateNotifyInfo/{id}")
    Observable<Response<JsonElement>> updateNotifyInfo(@Path("id") String id, @Field("notifyOnEmail") Boolean NotifyOnEmail, @Field("deviceToken") String deviceToken);

    @GET("api/community-posts/get-profile/{id}")
    Observable<Response<JsonElement>> getPublicProfile(@Header("idToken") String idToken, @Path("id") String id);

    @POST("api/community-posts/follow/{user_id}")
    Observable<Response<JsonElement>> followUser(@Header("idToken") String idToken, @Path("user_id") String id);

    @GET("api/creative-posts/get-post-categories")
    Observable<Response<JsonElement>> getCategories(@Header("idToken") String idToken);

    @GET("api/community-posts/get-followers-following")
    Observable<Response<JsonElement>> getFollowersFollowings(@Header("idToken") String idToken);

    @POST("api/xone-creator/v1/create-xone-creator")
    Observable<Response<JsonElement>> applyForCreator(@Header("idToken") String idToken, @Body CreatorPojo creatorPojo);

    @POST("api/community-posts/create-profile")
    Observable<Response<JsonElement>> createProfile(@Query("userName") String userName, @Query("photoUrl") String photoUrl, @Header("idToken") String idToken);

    /**
     * Both overloads post to the same URL. The shorter one omits photoUrl, so Retrofit sends no
     * photoUrl parameter at all. No auth header is attached, and the profile is chosen only by the
     * id path segment.
     */
    @POST("api/community-posts/update-profile/{id}")
    Observable<Response<JsonElement>> updateProfile(@Path("id") String id, @Query("userName") String userName, @Query("bio") String bio);

    @POST("api/community-posts/update-profile/{id}")
    Observable<Response<JsonElement>> updateProfile(@Path("id") String id, @Query("userName") String userName, @Query("bio") String bio, @Query("photoUrl") String photoUrl);

    @GET("api/community-posts/get-profile")
    Observable<Response<JsonElement>> getProfile(@Header("idToken") String idToken);

    @GET("api/creative-posts/get-notifications")
    Observable<Response<JsonElement>> getNotifications(@Header("idToken") String idToken, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * Subscription purchase in the v3 API needs both idToken and deviceId headers, the pack id in
     * the path and the transaction details in the body.
     */
    @POST("api/subscription/v3/subscribe/{id}")
    Observable<Response<JsonElement>> buySubscription(@Header("idToken") String idToken, @Header("deviceId") String deviceId, @Path("id") String packId, @Body TransactionDetails details);

    /**
     * The parameter is named idToken but is bound to the email header, so callers must pass the
     * user's email here.
     */
    @POST("api/user/v2/subscribe/{id}")
    Observable<Response<JsonElement>> buyPack(@Header("email") String idToken, @Path("id") String packId, @Body TransactionDetails details);

    /**
     * Typed as JsonObject rather than JsonElement, so a top-level JSON array or primitive in the
     * reply would fail Gson conversion and arrive through onError.
     */
    @POST("api/promo/v1/refer")
    Observable<Response<JsonObject>> verifyReferral(@Query("referralCode") String code, @Header("email") String email);

    /**
     * The path template ends in a literal s after the placeholder, and Retrofit appends it to the
     * substituted orderId unchanged.
     */
    @POST("api/subscription/v3/cancel/{orderId}s")
    Observable<Response<JsonElement>> cancelSubscription(@Header("idToken") String idToken, @Path("orderId") String orderId);

    @GET("api/promo/v1/get")
    Observable<Response<JsonObject>> getReferralCode(@Header("email") String email);

    @DELETE("api/auto-box/delete/{id}")
    Observable<Response<JsonElement>> deleteAutoboxModel(@Path("id") String modelId);


    @POST("api/community-posts/unfollow/{user_id}")
    Observable<Response<JsonElement>> unFollowUser(@Header("idToken") String idToken, @Path("user_id") String user_id);

    /**
     * Counts a view by device id alone, so anonymous viewers can be recorded without an idToken.
     */
    @POST("api/community-posts/view-post/{id}")
    Observable<Response<JsonElement>> viewPost(@Path("id") String feedId, @Header("deviceId") String deviceId);

    @GET("api/promo/get-list")
    Observable<Response<JsonElement>> getPromoList(@Header("email") String email, @Header("deviceId") String deviceId);

    @GET("api/promo/get-latest")
    Observable<Response<JsonElement>> getPromo(@Header("email") String email, @Header("deviceId") String deviceId);

    /**
     * count is always sent and controls how many creators the server returns.
     */
    @GET("api/xone-creator/v1/get-trending-creators")
    Observable<Response<JsonElement>> getTrendingCreators(@Header("idToken") String idToken, @Query("count") int count);

    /**
     * The enum is turned into a query string by Retrofit's string conversion, which by default
     * uses the constant's toString(). Renaming a constant changes the value sent unless toString()
     * is overridden.
     */
    @GET("api/community-posts/filter-basedon-community-category")
    Observable<Response<JsonElement>> filterCommunityFilter(@Query("communityCategory") AppConfig.CommunityFilter communityCategory, @Header("idToken") String idToken, @Header("deviceId") String deviceId);

    /**
     * Follows several creators in one call: each profile id becomes its own profileIds parameter.
     */
    @POST("api/xone-creator/v1/follow")
    Observable<Response<JsonElement>> followCreators(@Header("idToken") String idToken, @Query("profileIds") List<String> profileIds);

    @GET("api/xone-creator/v1/eligibility-criteria")
    Observable<Response<JsonElement>> getEligibilityCriteria(@Header("idToken") String idToken);

    /**
     * The trailing 4 is a fixed part of the path, not a parameter, so this call always asks for
     * the same resource.
     */
    @GET("api/model-catalogue/get-latest-models/4")
    Observable<Response<JsonElement>> modelCatalogue();

    /**
     * Same URL as getModelList2, but the guest variant identifies by deviceId header.
     */
    @GET("api/v2/get-all-models")
    Observable<Response<JsonElement>> getModelListForDeviceId(@Query("status") String status, @Header("deviceId") String deviceId);

    /**
     * Expects a plain String body rather than JSON, so it depends on a converter able to produce
     * String being registered with Retrofit.
     */
    @POST("api/v2/rating")
    Observable<Response<String>> ratingFeedback(@Body RatingFeedback ratingFeedback);

    /**
     * amountForWithdrawal is a boxed Double, so passing null drops the parameter instead of
     * sending zero.
     */
    @POST("api/xone-marketplace/v1/payout/request")
    Observable<Response<JsonElement>> withdrawRequest(@Header("idToken") String idToken, @Query("amountForWithdrawal") Double amountForWithdrawal, @Query("accountNumber") String accountNumber);

    @GET("api/xone-marketplace/v1/payout/get")
    Observable<Response<JsonElement>> getWithdrawal(@Header("idToken") String idToken);

    @GET("api/auto-box/get-all")
    Observable<Response<JsonElement>> autoboxGetAll(@Header("email") String email, @Header("deviceId") String deviceId);

    @GET("api/auto-box/get/{id}")
    Observable<Response<JsonElement>> autoboxGetDetails(@Path("id") String id);

    /**
     * Starts the auto-box flow. The returned JSON holds the id that autoboxUploadTextures and
     * autoboxStartProcess take in their paths, so the calls run init, then uploads, then
     * start-process.
     */
    @POST("api/auto-box/init")
    Observable<Response<JsonElement>> autoboxInit(@Header("email") String email, @Header("deviceId") String deviceId, @Query("name") String name);

    @Multipart
    @POST("api/auto-box/upload-files/{id}")
    Observable<Response<JsonElement>> autoboxUploadTextures(@Path("id") String id, @Part MultipartBody.Part photo);

    /**
     * The three dimensions are passed as strings and forwarded unchanged as x, y and z query
     * values, so their formatting is the caller's choice.
     */
    @POST("api/auto-box/start-process/{id}")
    Observable<Response<JsonElement>> autoboxStartProcess(@Path("id") String id, @Query("x") String x, @Query("y") String y, @Query("z") String z);


}
