/*
 * Maps a ratio from 0 to 1 to an opaque color by blending linearly between color stops at given
 * positions. getColor finds the first stop at or above the ratio. It blends that stop with the one
 * before it, using getAreaRadio for the local fraction and getColorFrom for each channel.
 */
package com.lantara.aixizi.commonlib.zview;

import android.graphics.Color;

/**
 * 颜色渐变
 */

public class ColorPickGradient {
    /**
     * 存放颜色的数组
     */
    private int pickColors[];
    /**
     * 要渐变的颜色所在的比例位置
     */
    private float pickPositions[];
    /**
     * 默认的颜色变换
     */
    public static int DEFAULT_PICK_COLORS[] = new int[]{0xFFFD9489, 0xFF8FFFD0, 0xFFFD9489};
    /**
     * 默认颜色在指针中的位置
     */
    public static float DEFAULT_PICK_POSITIONS[] = new float[]{0f, 0.5f, 1.0f};

    public ColorPickGradient() {
        this.pickColors = DEFAULT_PICK_COLORS;
        this.pickPositions = DEFAULT_PICK_POSITIONS;
    }

    public ColorPickGradient(int[] pickColors, float[] pickPositions) throws Exception {
        if (pickColors.length != pickPositions.length)
            throw new Exception("length of colors no equal length of positions");
        this.pickColors = pickColors;
        this.pickPositions = pickPositions;
    }

    /**
     * @param radio 指针的比例
     */
    public int getColor(float radio) throws Exception {
        if (radio > 1 || radio < 0)
            throw new Exception("the radio range is 0 to 1");
        for (int i = 0; i < pickPositions.length; i++) {
            if (radio <= pickPositions[i]) {
                // With the default stops, 0.25 first matches 0.5 at i = 1 and is blended from stop
                // 0 to stop 1 with local fraction 0.5.
                if (radio == pickPositions[i] || i == 0)
                    return pickColors[i];
                else
                    return getColorFrom(pickColors[i - 1], pickColors[i], getAreaRadio(radio, pickPositions[i - 1], pickPositions[i]));
            }
        }
        // Reached when the ratio lies above the last position, or is NaN, which passes the range
        // check.
        return 0xFFFFFFFF;
    }

    /**
     * 获取指定范围的目标颜色的值
     */
    private int getColorFrom(int startColor, int endColor, float ratio) {
        int startRed = Color.red(startColor);
        int startBlue = Color.blue(startColor);
        int startGreen = Color.green(startColor);

        int endRed = Color.red(endColor);
        int endBlue = Color.blue(endColor);
        int endGreen = Color.green(endColor);
        // Input alpha is dropped, and adding 0.5 rounds each channel, e.g. red 100 to 201 at 0.5
        // gives 151.
        return Color.argb(255, (int) (startRed + ((endRed - startRed) * ratio + 0.5)),
                (int) (startGreen + ((endGreen - startGreen) * ratio + 0.5)),
                (int) (startBlue + ((endBlue - startBlue) * ratio + 0.5)));
    }

    /**
     * 获取指定比例范围内计算结果
     */
    private float getAreaRadio(float whole, float start, float end) {
        return (whole - start) / (end - start);
    }

}
