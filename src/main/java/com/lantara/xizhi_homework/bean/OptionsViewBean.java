/*
 * Holds display values for one option view: drawables, int flags, a text color, strings and an
 * image resource id. Each field has a plain getter and setter pair with no validation, copying or
 * defaults. Unset fields keep Java's defaults: 0 for the ints and null for the strings and
 * drawables.
 */
package com.lantara.xizhi_homework.bean;

import android.graphics.drawable.Drawable;

public class OptionsViewBean {
    private int type;
    private Drawable optionBackground;
    /**
     * Stored as a raw int with no range check; whatever is set here is what the reader receives.
     */
    private int rightOrWrongVisibility;
    private int optionIconVisibility;
    /**
     * Kept separately from imgUrl; both can be set at once and neither setter clears the other.
     */
    private String imgName;
    private String text;
    private int textColor;
    private String alphaOrder;
    /**
     * The drawable is kept by reference, so changes made to it elsewhere show up through this
     * getter.
     */
    private Drawable alphaBackground;
    private String imgUrl;
    /**
     * A resource id; 0 when never set.
     */
    private int rightOrWrongImageResource;


    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAlphaOrder() {
        return alphaOrder;
    }

    public void setAlphaOrder(String alphaOrder) {
        this.alphaOrder = alphaOrder;
    }

    public Drawable getAlphaBackground() {
        return alphaBackground;
    }

    public void setAlphaBackground(Drawable alphaBackground) {
        this.alphaBackground = alphaBackground;
    }


    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Drawable getOptionBackground() {
        return optionBackground;
    }

    public void setOptionBackground(Drawable optionBackground) {
        this.optionBackground = optionBackground;
    }

    public void setRightOrWrongVisibility(int rightOrWrongVisibility) {
        this.rightOrWrongVisibility = rightOrWrongVisibility;
    }

    public int getRightOrWrongVisibility() {
        return rightOrWrongVisibility;
    }

    public void setOptionIconVisibility(int optionIconVisibility) {
        this.optionIconVisibility = optionIconVisibility;
    }

    public int getOptionIconVisibility() {
        return optionIconVisibility;
    }

    public void setRightOrWrongImageResource(int rightOrWrongImageResource) {
        this.rightOrWrongImageResource = rightOrWrongImageResource;
    }

    public int getRightOrWrongImageResource() {
        return rightOrWrongImageResource;
    }
}
