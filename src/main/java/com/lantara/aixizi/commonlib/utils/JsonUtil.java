/*
 * Turns JSON strings into question-history and teaching beans, using one shared Gson held by a
 * lazily created singleton. List results go through an anonymous TypeToken subclass, so Gson
 * learns the element type that erasure would hide. Single objects are parsed by passing their
 * class directly.
 */
package com.lantara.aixizi.commonlib.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesDataAnswerSet;
import com.lantara.aixizi.commonlib.bean.QuestionHistoriesSummaryData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoStepListData;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoTeachListData;

import java.util.ArrayList;

/**
 * 解析做题记录（question/histories/{id}/）中以 JSON 字符串存放的字段；字符串为空时返回 null
 */
public class JsonUtil {
    /**
     * volatile, so the double-checked locking in getInstance shows other threads a fully built
     * instance.
     */
    private static volatile JsonUtil instance;

    /**
     * Gson is thread-safe, so this one instance serves every caller.
     */
    private final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static JsonUtil getInstance() {
        if (instance == null) {
            synchronized (JsonUtil.class) {
                if (instance == null) {
                    instance = new JsonUtil();
                }
            }
        }
        return instance;
    }

    public ArrayList<QuestionHistoriesDataAnswerSet> jSONAnalysisQuestionHistoriesDataAnswerSetList(String json) {
        // Malformed JSON makes fromJson throw JsonSyntaxException, which is not caught here.
        return gson.fromJson(json, new TypeToken<ArrayList<QuestionHistoriesDataAnswerSet>>() {
        }.getType());
    }

    public QuestionTeachInfoStepListData jSONAnalysisQuestionTeachInfoStepListData(String json) {
        // Unknown JSON fields are ignored, and fields missing from the JSON keep the bean's
        // default values.
        return gson.fromJson(json, QuestionTeachInfoStepListData.class);
    }

    public QuestionTeachInfoTeachListData jSONAnalysisQuestionTeachInfoTeachListData(String json) {
        return gson.fromJson(json, QuestionTeachInfoTeachListData.class);
    }

    public ArrayList<QuestionHistoriesSummaryData> jSONAnalysisQuestionHistoriesSummaryDataList(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<QuestionHistoriesSummaryData>>() {
        }.getType());
    }
}
