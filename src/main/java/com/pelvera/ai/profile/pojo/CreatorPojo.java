/*
 * Builds the request body for a creator application: the caller passes all six values to the
 * constructor, and Gson writes them under their @SerializedName keys. The birth date travels as a
 * number rather than a formatted string, so no date format has to match on both ends. The
 * portfolio list is stored by reference, so changing the caller's list before sending also changes
 * the body.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the creator application request.
 */
public class CreatorPojo {
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Epoch milliseconds.
     */
    @SerializedName("dateOfBirth")
    @Expose
    private Long dateOfBirth;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * With the country code prefixed, for example "+911234567890".
     */
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("portfolios")
    @Expose
    private List<String> portfolios;

    /**
     * Nothing here checks the values, so a null, an empty portfolio list or a phone number without
     * its prefix passes through unchanged.
     */
    public CreatorPojo(String userName, String name, Long dateOfBirth, String email, String phone, List<String> portfolios) {
        this.userName = userName;
        this.name = name;
        this.dateOfBirth = dateOfBirth;
        this.email = email;
        this.phone = phone;
        this.portfolios = portfolios;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(Long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getPortfolios() {
        return portfolios;
    }

    public void setPortfolios(List<String> portfolios) {
        this.portfolios = portfolios;
    }

    @Override
    public String toString() {
        // Prints the email, phone and birth date in full, so logging this object exposes the
        // applicant's personal details.
        return "CreatorPojo{" +
                "userName=" + userName +
                ", name=" + name +
                ", dateOfBirth=" + dateOfBirth +
                ", email=" + email +
                ", phone=" + phone +
                ", portfolios=" + portfolios +
                '}';
    }
}
