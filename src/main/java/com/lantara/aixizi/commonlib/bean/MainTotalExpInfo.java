/*
 * Pairs a MainExpLevel object with a total experience count stored as an int. The constructor
 * takes exp_level first. Until set, total_exp reads 0 and exp_level reads null, and toString
 * prints both in that order.
 */
package com.lantara.aixizi.commonlib.bean;

public class MainTotalExpInfo {

    private MainExpLevel exp_level;
    private int total_exp;

    public MainTotalExpInfo() {
    }

    public MainTotalExpInfo(MainExpLevel exp_level, int total_exp) {
        this.exp_level = exp_level;
        this.total_exp = total_exp;
    }

    public MainExpLevel getExp_level() {
        return exp_level;
    }

    public void setExp_level(MainExpLevel exp_level) {
        this.exp_level = exp_level;
    }

    public int getTotal_exp() {
        return total_exp;
    }

    public void setTotal_exp(int total_exp) {
        this.total_exp = total_exp;
    }

    @Override
    public String toString() {
        return "MainTotalExpInfo{" +
                "exp_level=" + exp_level +
                ", total_exp=" + total_exp +
                '}';
    }
}
