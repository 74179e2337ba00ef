/*
 * Holds extra display parameters that Gson fills from a JSON object: one height and width pair
 * from h and w, a second pair from vh and vw, and a color string, with no logic beyond getters and
 * setters.
 */
package com.zendavel.say.data.model;

import com.google.gson.annotations.SerializedName;

public class ExtParams {
    /**
     * color : #12ff00
     * h : 496
     * w : 384
     */

    @SerializedName("h")
    private int IHeight;
    @SerializedName("w")
    private int IWidth;
    /**
     * Kept as the raw text from the JSON and never parsed here; a missing key leaves it null,
     * while absent int keys stay 0.
     */
    @SerializedName("color")
    private String color;
    /**
     * vh : 480
     * vw : 848
     */

    @SerializedName("vh")
    private int VHeight;
    @SerializedName("vw")
    private int VWidth;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getIHeight() {
        return IHeight;
    }

    public void setIHeight(int IHeight) {
        this.IHeight = IHeight;
    }

    public int getIWidth() {
        return IWidth;
    }

    public void setIWidth(int IWidth) {
        this.IWidth = IWidth;
    }

    public int getVHeight() {
        return VHeight;
    }

    public void setVHeight(int VHeight) {
        this.VHeight = VHeight;
    }

    public int getVWidth() {
        return VWidth;
    }

    public void setVWidth(int VWidth) {
        this.VWidth = VWidth;
    }
}
