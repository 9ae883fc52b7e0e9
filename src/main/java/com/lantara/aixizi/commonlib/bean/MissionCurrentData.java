/*
 * Read-only result of starting a mission: an int status, a single prompt string and the list of
 * subsection strings returned with it.
 */
package com.lantara.aixizi.commonlib.bean;

import java.util.ArrayList;

/**
 * 开始学习（POST mission/current/）的结果
 */
public class MissionCurrentData {
    private int status;
    private String voice;
    private ArrayList<String> subsection_set;

    public int getStatus() {
        return status;
    }

    public String getVoice() {
        return voice;
    }

    public ArrayList<String> getSubsection_set() {
        return subsection_set;
    }
}
