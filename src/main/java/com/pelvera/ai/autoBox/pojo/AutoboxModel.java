package com.pelvera.ai.autoBox.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One AutoBox render: returned by auto-box/init and listed by auto-box/get-all.
 * x, y and z are the dimensions as typed (depth, width, height), kept as text.
 */
public class AutoboxModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Read with the Gson instance's date format. An unreadable date string fails the whole parse.
     */
    @SerializedName("date")
    @Expose
    private Date date;
    /**
     * "pending" or "complete"; the list shows any other value as received, in red.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("x")
    @Expose
    private String x;
    @SerializedName("y")
    @Expose
    private String y;
    @SerializedName("z")
    @Expose
    private String z;
    @SerializedName("glbModelUrl")
    @Expose
    private String glbModelUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getZ() {
        return z;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public String getGlbModelUrl() {
        return glbModelUrl;
    }

    public void setGlbModelUrl(String glbModelUrl) {
        this.glbModelUrl = glbModelUrl;
    }
}
