/*
 * Holds one model record as Gson maps it to and from a JSON object. Each field names its JSON key
 * through @SerializedName and carries @Expose, so it is still mapped when the Gson instance is
 * built to skip fields without that annotation. Gson reads and writes the fields directly by
 * reflection, so the getters and setters serve only the rest of the program: renaming an accessor
 * leaves the JSON unchanged, but changing a SerializedName value changes which key is read. Nested
 * objects go into their own types, and keys missing from the JSON leave their fields null.
 * toString gives a one-line text form of most of the record.
 */
package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

/**
 * There is no declared constructor, so Gson uses the implicit no-argument one before it sets
 * fields. Every field is a boxed or reference type, so a key that is absent or JSON null stays
 * null rather than taking a primitive default such as false or 0.
 */
public class ModelListJson {

    @SerializedName("rating")
    @Expose
    private Rating rating;
    @SerializedName("isDownloaded")
    @Expose
    @Nullable
    private Boolean isDownloaded;
    @SerializedName("isPosted")
    @Expose
    private Boolean isPosted;
    @SerializedName("gif")
    @Expose
    private Gif gif;
    @SerializedName("modelDetails")
    @Expose
    private ModelDetails modelDetails;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * date and autoModelBuildETA are Date, while modelBuildETA and predictedTime further down are
     * String. The Date fields go through the Gson instance's date handling, so a value in a format
     * it does not accept makes the whole fromJson call throw. The String ones are stored verbatim
     * and never parsed here.
     */
    @SerializedName("date")
    @Expose
    private Date date;
    @SerializedName("autoModelBuildETA")
    @Expose
    private Date autoModelBuildETA;
    /**
     * Stored as a plain string with no format check, and printed as-is by toString.
     */
    @SerializedName("userEmail")
    @Expose
    private String userEmail;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("brand")
    @Expose
    private String brand;
    @SerializedName("subBrand")
    @Expose
    private String subBrand;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("productModelName")
    @Expose
    private String productModelName;
    /**
     * The explicit null is the same as the default. Gson replaces it with a new list only when the
     * key is present: an empty JSON array gives an empty list, and an absent key or JSON null
     * leaves null, so readers must handle both cases.
     */
    @SerializedName("description")
    @Expose
    private List<String> description = null;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("dimensions")
    @Expose
    private Dimensions dimensions;
    @SerializedName("notifyOnEmail")
    @Expose
    private Boolean notifyOnEmail;
    @SerializedName("userPreferences")
    @Expose
    private UserPreferences userPreferences;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Kept as text, so numeric use needs parsing. For example, Integer.parseInt("45") gives 45,
     * but "45.5" or null would throw.
     */
    @SerializedName("buildPercentage")
    @Expose
    private String buildPercentage;
    @SerializedName("feedback")
    @Expose
    private String feedback;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("inputImages")
    @Expose
    private List<String> inputImages = null;
    /**
     * Gson reads this as an int. A JSON number with a fraction, such as 3.5, makes deserialization
     * of the whole record fail rather than being truncated.
     */
    @SerializedName("viewCount")
    @Expose
    private Integer viewCount;
    @SerializedName("totalImages")
    @Expose
    private Integer totalImages;
    /**
     * The size and its unit are kept in separate fields and nothing here combines them, so
     * comparing sizes across records needs both values.
     */
    @SerializedName("dataSize")
    @Expose
    private Double dataSize;
    @SerializedName("dataSizeUnit")
    @Expose
    private String dataSizeUnit;
    @SerializedName("startTime")
    @Expose
    private Date startTime;
    @SerializedName("endTime")
    @Expose
    private Date endTime;
    @SerializedName("modelUrl")
    @Expose
    private String modelUrl;
    @SerializedName("usdzUrl")
    @Expose
    private String usdzUrl;
    @SerializedName("objZipFileUrl")
    @Expose
    private String objZipFileUrl;
    @SerializedName("stripePayment")
    @Expose
    private StripePayment stripePayment;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value: a number becomes a
     * Double, a string a String, a boolean a Boolean, an array a List and an object a Map. For
     * example, 10 arrives as 10.0, and casting it to Integer throws ClassCastException.
     */
    @SerializedName("price")
    @Expose
    private Object price;
    /**
     * Same Object handling as price: the runtime type follows whatever JSON shape the key holds.
     */
    @SerializedName("claimStatus")
    @Expose
    private Object claimStatus;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    @SerializedName("predictedTime")
    @Expose
    private String predictedTime;

    /**
     * Unlike autoModelBuildETA, this ETA stays raw text, so two ETA values in one record can
     * differ in form.
     */
    @SerializedName("modelBuildETA")
    @Expose
    private String modelBuildETA;

    @SerializedName("taskAssigned")
    @Expose
    private Boolean taskAssigned;

    @SerializedName("creatorsETAInfo")
    @Expose
    private CreatorsETAInfo creatorsETAInfo;

    /**
     * Same Object handling as price. A JSON object here arrives as a Map of keys to values, not as
     * a typed class.
     */
    @SerializedName("modelClaimRequest")
    @Expose
    private Object modelClaimRequest;

    @SerializedName("deviceId")
    @Expose
    private String deviceId;

    @SerializedName("glbAvailable")
    @Expose
    private Boolean glbAvailable;

    /**
     * Like isDownloaded, the accessors drop the "is" prefix (getModelCleanUpRequested), while the
     * JSON key keeps it.
     */
    @SerializedName("isModelCleanUpRequested")
    @Expose
    private Boolean isModelCleanUpRequested;
    @SerializedName("videoFileUrl")
    @Expose
    private String videoFileUrl;

    @SerializedName("modelType")
    @Expose
    private String modelType;

    /**
     * Accessors are getRmbgRequired/setRmbgRequired. The four rmbg fields below are independent
     * plain values: nothing in this class ties rmbgParentModelId or rmbgChildModelId to the id of
     * any other record.
     */
    @SerializedName("isRmbgRequired")
    @Expose
    private Boolean isRmbgRequired;

    @SerializedName("rmbgStatus")
    @Expose
    private String rmbgStatus;

    @SerializedName("rmbgZipFileUrl")
    @Expose
    private String rmbgZipFileUrl;

    @SerializedName("rmbgParentModelId")
    @Expose
    private String rmbgParentModelId;

    @SerializedName("rmbgChildModelId")
    @Expose
    private String rmbgChildModelId;

    /**
     * Every getter returns the stored reference as-is, and every setter stores the argument as-is.
     * Neither side makes a copy.
     */
    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    /**
     * Returns a Boolean that is null when the key was missing. Writing if (m.getDownloaded()) then
     * throws NullPointerException on unboxing, whereas Boolean.TRUE.equals(m.getDownloaded())
     * treats null as false.
     */
    public Boolean getDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(Boolean downloaded) {
        isDownloaded = downloaded;
    }

    public Boolean getPosted() {
        return isPosted;
    }

    public void setPosted(Boolean posted) {
        isPosted = posted;
    }

    public Gif getGif() {
        return gif;
    }

    public void setGif(Gif gif) {
        this.gif = gif;
    }

    public ModelDetails getModelDetails() {
        return modelDetails;
    }

    public void setModelDetails(ModelDetails modelDetails) {
        this.modelDetails = modelDetails;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the same mutable Date held by the record, so calling setTime on the result changes
     * this record's value too.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getAutoModelBuildETA() {
        return autoModelBuildETA;
    }

    public void setAutoModelBuildETA(Date autoModelBuildETA) {
        this.autoModelBuildETA = autoModelBuildETA;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSubBrand() {
        return subBrand;
    }

    public void setSubBrand(String subBrand) {
        this.subBrand = subBrand;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProductModelName() {
        return productModelName;
    }

    public void setProductModelName(String productModelName) {
        this.productModelName = productModelName;
    }

    /**
     * Hands out the live list. Adding to or removing from it changes this record, and a null
     * result means the key was absent or JSON null.
     */
    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    public Boolean getNotifyOnEmail() {
        return notifyOnEmail;
    }

    public void setNotifyOnEmail(Boolean notifyOnEmail) {
        this.notifyOnEmail = notifyOnEmail;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public void setUserPreferences(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBuildPercentage() {
        return buildPercentage;
    }

    public void setBuildPercentage(String buildPercentage) {
        this.buildPercentage = buildPercentage;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getInputImages() {
        return inputImages;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * appear in this record.
     */
    public void setInputImages(List<String> inputImages) {
        this.inputImages = inputImages;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public Integer getTotalImages() {
        return totalImages;
    }

    public void setTotalImages(Integer totalImages) {
        this.totalImages = totalImages;
    }

    public Double getDataSize() {
        return dataSize;
    }

    public void setDataSize(Double dataSize) {
        this.dataSize = dataSize;
    }

    public String getDataSizeUnit() {
        return dataSizeUnit;
    }

    public void setDataSizeUnit(String dataSizeUnit) {
        this.dataSizeUnit = dataSizeUnit;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getModelUrl() {
        return modelUrl;
    }

    public void setModelUrl(String modelUrl) {
        this.modelUrl = modelUrl;
    }

    public String getUsdzUrl() {
        return usdzUrl;
    }

    public void setUsdzUrl(String usdzUrl) {
        this.usdzUrl = usdzUrl;
    }

    public String getObjZipFileUrl() {
        return objZipFileUrl;
    }

    public void setObjZipFileUrl(String objZipFileUrl) {
        this.objZipFileUrl = objZipFileUrl;
    }

    public StripePayment getStripePayment() {
        return stripePayment;
    }

    public void setStripePayment(StripePayment stripePayment) {
        this.stripePayment = stripePayment;
    }

    /**
     * The runtime type depends on the JSON value (see the field), so callers must check with
     * instanceof before casting.
     */
    public Object getPrice() {
        return price;
    }

    public void setPrice(Object price) {
        this.price = price;
    }

    public Object getClaimStatus() {
        return claimStatus;
    }

    public void setClaimStatus(Object claimStatus) {
        this.claimStatus = claimStatus;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPredictedTime() {
        return predictedTime;
    }

    public void setPredictedTime(String predictedTime) {
        this.predictedTime = predictedTime;
    }

    public String getModelBuildETA() {
        return modelBuildETA;
    }

    public void setModelBuildETA(String modelBuildETA) {
        this.modelBuildETA = modelBuildETA;
    }

    public Boolean getTaskAssigned() {
        return taskAssigned;
    }

    public void setTaskAssigned(Boolean taskAssigned) {
        this.taskAssigned = taskAssigned;
    }

    public CreatorsETAInfo getCreatorsETAInfo() {
        return creatorsETAInfo;
    }

    public void setCreatorsETAInfo(CreatorsETAInfo creatorsETAInfo) {
        this.creatorsETAInfo = creatorsETAInfo;
    }

    public Object getModelClaimRequest() {
        return modelClaimRequest;
    }

    public void setModelClaimRequest(Object modelClaimRequest) {
        this.modelClaimRequest = modelClaimRequest;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Boolean getGlbAvailable() {
        return glbAvailable;
    }

    public void setGlbAvailable(Boolean glbAvailable) {
        this.glbAvailable = glbAvailable;
    }

    public Boolean getModelCleanUpRequested() {
        return isModelCleanUpRequested;
    }

    public void setModelCleanUpRequested(Boolean modelCleanUpRequested) {
        isModelCleanUpRequested = modelCleanUpRequested;
    }

    public String getVideoFileUrl() {
        return videoFileUrl;
    }

    public void setVideoFileUrl(String videoFileUrl) {
        this.videoFileUrl = videoFileUrl;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public Boolean getRmbgRequired() {
        return isRmbgRequired;
    }

    public void setRmbgRequired(Boolean rmbgRequired) {
        isRmbgRequired = rmbgRequired;
    }

    public String getRmbgStatus() {
        return rmbgStatus;
    }

    public void setRmbgStatus(String rmbgStatus) {
        this.rmbgStatus = rmbgStatus;
    }

    public String getRmbgZipFileUrl() {
        return rmbgZipFileUrl;
    }

    public void setRmbgZipFileUrl(String rmbgZipFileUrl) {
        this.rmbgZipFileUrl = rmbgZipFileUrl;
    }

    public String getRmbgParentModelId() {
        return rmbgParentModelId;
    }

    public void setRmbgParentModelId(String rmbgParentModelId) {
        this.rmbgParentModelId = rmbgParentModelId;
    }

    public String getRmbgChildModelId() {
        return rmbgChildModelId;
    }

    public void setRmbgChildModelId(String rmbgChildModelId) {
        this.rmbgChildModelId = rmbgChildModelId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null name prints as name='null', which
        // looks the same as the literal text "null". Other values use their own toString, and
        // Dates print through Date.toString in the default time zone. rating and isPosted do not
        // appear in the output, while userEmail and deviceId appear verbatim.
        return "ModelListJson{" +
                "id='" + id + '\'' +
                ", date=" + date +
                ", autoModelBuildETA=" + autoModelBuildETA +
                ", userEmail='" + userEmail + '\'' +
                ", name='" + name + '\'' +
                ", brand='" + brand + '\'' +
                ", subBrand='" + subBrand + '\'' +
                ", category='" + category + '\'' +
                ", productModelName='" + productModelName + '\'' +
                ", description=" + description +
                ", manufacturer='" + manufacturer + '\'' +
                ", dimensions=" + dimensions +
                ", notifyOnEmail=" + notifyOnEmail +
                ", userPreferences=" + userPreferences +
                ", status='" + status + '\'' +
                ", buildPercentage='" + buildPercentage + '\'' +
                ", feedback='" + feedback + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", inputImages=" + inputImages +
                ", viewCount=" + viewCount +
                ", isDownloaded=" + isDownloaded +
                ", totalImages=" + totalImages +
                ", dataSize=" + dataSize +
                ", dataSizeUnit='" + dataSizeUnit + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", modelUrl='" + modelUrl + '\'' +
                ", usdzUrl='" + usdzUrl + '\'' +
                ", objZipFileUrl='" + objZipFileUrl + '\'' +
                ", stripePayment=" + stripePayment +
                ", price=" + price +
                ", claimStatus=" + claimStatus +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", predictedTime='" + predictedTime + '\'' +
                ", modelBuildETA='" + modelBuildETA + '\'' +
                ", taskAssigned=" + taskAssigned +
                ", creatorsETAInfo=" + creatorsETAInfo +
                ", modelClaimRequest=" + modelClaimRequest +
                ", deviceId='" + deviceId + '\'' +
                ", glbAvailable=" + glbAvailable +
                ", isModelCleanUpRequested=" + isModelCleanUpRequested +
                ", videoFileUrl='" + videoFileUrl + '\'' +
                ", modelType='" + modelType + '\'' +
                ", isRmbgRequired=" + isRmbgRequired +
                ", rmbgStatus='" + rmbgStatus + '\'' +
                ", rmbgZipFileUrl='" + rmbgZipFileUrl + '\'' +
                ", rmbgParentModelId='" + rmbgParentModelId + '\'' +
                ", rmbgChildModelId='" + rmbgChildModelId + '\'' +
                ", modelDetails=" + modelDetails +
                ", gif=" + gif +
                '}';
    }
}
