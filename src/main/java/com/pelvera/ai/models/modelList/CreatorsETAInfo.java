/*
 * Holds one creator's scheduling data, filled through Gson: an id, an email, an integer eta, two
 * dates kept as raw strings and a nested ComplexityModel. No constructor is declared, so Java
 * supplies a no-argument one. Every field starts null until Gson or a setter fills it.
 */
package com.pelvera.ai.models.modelList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreatorsETAInfo {
    @SerializedName("creatorId")
    @Expose
    private String creatorId;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Integer rather than int, so a missing or null "eta" stays null, and unboxing it to int then
     * throws a NullPointerException; check for null first.
     */
    @SerializedName("eta")
    @Expose
    private Integer eta;
    /**
     * Both dates stay plain strings exactly as the JSON carries them. Nothing here parses them, so
     * any comparison or arithmetic must parse them first.
     */
    @SerializedName("etaUpdateDate")
    @Expose
    private String etaUpdateDate;
    @SerializedName("creatorApprovedDate")
    @Expose
    private String creatorApprovedDate;
    /**
     * Gson fills this from a nested JSON object under "complexityModel", and it stays null when
     * that key is absent.
     */
    @SerializedName("complexityModel")
    @Expose
    private ComplexityModel complexityModel;

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getEta() {
        return eta;
    }

    public void setEta(Integer eta) {
        this.eta = eta;
    }

    public String getEtaUpdateDate() {
        return etaUpdateDate;
    }

    public void setEtaUpdateDate(String etaUpdateDate) {
        this.etaUpdateDate = etaUpdateDate;
    }

    public String getCreatorApprovedDate() {
        return creatorApprovedDate;
    }

    public void setCreatorApprovedDate(String creatorApprovedDate) {
        this.creatorApprovedDate = creatorApprovedDate;
    }

    public ComplexityModel getComplexityModel() {
        return complexityModel;
    }

    public void setComplexityModel(ComplexityModel complexityModel) {
        this.complexityModel = complexityModel;
    }
}
