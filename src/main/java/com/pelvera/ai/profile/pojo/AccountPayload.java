/*
 * Moves one payout bank account in both directions. The six-argument constructor fills a request
 * body, and the empty constructor lets Gson build instances when it reads a list back. Each field
 * is tied to its JSON key by @SerializedName, and every value is a String, so account and phone
 * numbers keep their leading zeros. toString prints all six values, so any log of this object
 * carries the full account details.
 */
package com.pelvera.ai.profile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bank account for payouts: sent as the body of bank-account/add and read back from
 * bank-account/get-all.
 */
public class AccountPayload {
    @SerializedName("accountNumber")
    @Expose
    private String accountNumber;
    @SerializedName("accountHolderName")
    @Expose
    private String accountHolderName;
    @SerializedName("registeredMobileNo")
    @Expose
    private String registeredMobileNo;
    @SerializedName("bankName")
    @Expose
    private String bankName;
    /**
     * Nothing here requires ifscCode or swiftCode, so a caller may set only one code and leave the
     * other null.
     */
    @SerializedName("ifscCode")
    @Expose
    private String ifscCode;
    @SerializedName("swiftCode")
    @Expose
    private String swiftCode;

    public AccountPayload() {
    }

    public AccountPayload(String accountNumber, String accountHolderName, String registeredMobileNo, String bankName, String ifscCode, String swiftCode) {
        this.accountNumber = accountNumber;
        this.accountHolderName = accountHolderName;
        this.registeredMobileNo = registeredMobileNo;
        this.bankName = bankName;
        this.ifscCode = ifscCode;
        this.swiftCode = swiftCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getRegisteredMobileNo() {
        return registeredMobileNo;
    }

    public void setRegisteredMobileNo(String registeredMobileNo) {
        this.registeredMobileNo = registeredMobileNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    @Override
    public String toString() {
        // Values are joined without quotes, so a null field prints as the word null and cannot be
        // told apart from the text "null".
        return "AccountPayload{" +
                "accountNumber=" + accountNumber +
                ", accountHolderName=" + accountHolderName +
                ", registeredMobileNo=" + registeredMobileNo +
                ", bankName=" + bankName +
                ", ifscCode=" + ifscCode +
                ", swiftCode=" + swiftCode +
                '}';
    }
}
