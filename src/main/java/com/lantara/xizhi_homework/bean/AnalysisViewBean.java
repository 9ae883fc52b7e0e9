/*
 * Holder for one analysis row's display settings, grouped by block: idea, method, step (name,
 * error mark, description, images) and topic (text plus left and right icons). Each private field
 * has a plain getter that returns it exactly as stored. The adapter therefore receives values
 * already worked out for the row and does no conversion of its own.
 */
package com.lantara.xizhi_homework.bean;

import android.graphics.drawable.Drawable;

import com.lantara.xizhi_common.bean.media.ImageData;

import java.util.List;

/**
 * What one row of the analysis list (AnalysisRVAdapter) shows: the idea, method, step and topic
 * blocks, each with its visibility, text, text size and text colour. Visibilities are View
 * constants; the LaTeX texts take their colour as a string ("#RRGGBB"), the plain topic icon an
 * int colour.
 */
public class AnalysisViewBean {
    /**
     * The getter hands out this array itself, not a copy, so any change a caller makes to it also
     * shows in the bean.
     */
    private int[] blockPaddingLeftTopRightBottom;

    /**
     * A visibility that was never set reads 0, which equals View.VISIBLE, so an unset block is
     * shown.
     */
    private int ideaBlockVisibility;
    private String ideaText;
    /**
     * Text sizes left unset read 0f, and unset text and colour strings read null.
     */
    private float ideaTextSize;
    private String ideaTextColor;

    private int methodVisibility;
    private String methodText;
    private float methodTextSize;
    private String methodTextColor;

    private int stepBlockVisibility;
    private String stepNameText;
    private float stepNameTextSize;
    private String stepNameTextColor;
    /**
     * The error mark has its own visibility, separate from the step block's, so a step can be
     * shown with or without it.
     */
    private int markErrorIconVisibility;
    private String markErrorText;
    private String stepDescText;
    private float stepDescTextSize;
    private String stepDescTextColor;
    /**
     * Returned as stored, like the padding array, and null when never set.
     */
    private List<ImageData> imagePickerImage;

    private int topicVisibility;
    private String topicText;
    private float topicTextSize;
    private String topicTextColor;
    private Drawable topicLeftIconBg;
    private int topicLeftIconTextColor;
    private int topicRightIconImageResource;

    public int[] getBlockPaddingLeftTopRightBottom() {
        return blockPaddingLeftTopRightBottom;
    }

    public int getIdeaBlockVisibility() {
        return ideaBlockVisibility;
    }

    public String getIdeaText() {
        return ideaText;
    }

    public float getIdeaTextSize() {
        return ideaTextSize;
    }

    public String getIdeaTextColor() {
        return ideaTextColor;
    }

    public int getMethodVisibility() {
        return methodVisibility;
    }

    public String getMethodText() {
        return methodText;
    }

    public float getMethodTextSize() {
        return methodTextSize;
    }

    public String getMethodTextColor() {
        return methodTextColor;
    }

    public int getStepBlockVisibility() {
        return stepBlockVisibility;
    }

    public String getStepNameText() {
        return stepNameText;
    }

    public float getStepNameTextSize() {
        return stepNameTextSize;
    }

    public String getStepNameTextColor() {
        return stepNameTextColor;
    }

    public int getMarkErrorIconVisibility() {
        return markErrorIconVisibility;
    }

    public String getMarkErrorText() {
        return markErrorText;
    }

    public String getStepDescText() {
        return stepDescText;
    }

    public float getStepDescTextSize() {
        return stepDescTextSize;
    }

    public String getStepDescTextColor() {
        return stepDescTextColor;
    }

    public List<ImageData> getImagePickerImage() {
        return imagePickerImage;
    }

    public int getTopicVisibility() {
        return topicVisibility;
    }

    public String getTopicText() {
        return topicText;
    }

    public float getTopicTextSize() {
        return topicTextSize;
    }

    public String getTopicTextColor() {
        return topicTextColor;
    }

    public Drawable getTopicLeftIconBg() {
        return topicLeftIconBg;
    }

    public int getTopicLeftIconTextColor() {
        return topicLeftIconTextColor;
    }

    public int getTopicRightIconImageResource() {
        return topicRightIconImageResource;
    }
}
