/*
 * Loads the textbook tree from an app-private file and caches it in static fields of ConstantUtil.
 * It then flattens the tree's chapters, sections and subsections into three id-keyed maps for
 * direct lookup. getTeachingMaterialData is the entry point: it reads the file only while the
 * cached tree is null and builds the flattened index only when a tree exists and no index is
 * stored yet. readMemoryTeachingMaterialData does the read, taking one Properties entry whose
 * value is JSON text and parsing it with Gson. Because both results live in shared static state,
 * later calls reuse them without rereading the file.
 */
package com.lantara.xizhi_common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lantara.xizhi_common.bean.question.ChaptersData;
import com.lantara.xizhi_common.bean.question.SectionsData;
import com.lantara.xizhi_common.bean.question.SubsectionsData;
import com.lantara.xizhi_common.bean.teachingmaterial.TeachingMaterialChaptersData;
import com.lantara.xizhi_common.bean.teachingmaterial.TeachingMaterialData;
import com.lantara.xizhi_common.bean.teachingmaterial.TeachingMaterialNewData;
import com.lantara.xizhi_common.bean.teachingmaterial.TeachingMaterialSectionsData;
import com.lantara.xizhi_common.bean.teachingmaterial.TeachingMaterialSubsectionsData;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class TeachingMaterialUtil {

    /**
     * Property name whose value holds the JSON text inside the file.
     */
    private static final String TEACHING_MATERIAL_KEY = "teaching_material_key";

    /**
     * Returns the cached tree, or null when the file is missing or unreadable; callers reach the
     * flattened maps through ConstantUtil.teachingMaterialNewData, not through the return value.
     */
    public static TeachingMaterialData getTeachingMaterialData(Context context) {
        if (ConstantUtil.teachingMaterialData == null) {
            // A null read leaves the cache empty, so the file is tried again on a later call and
            // no index is built meanwhile.
            ConstantUtil.teachingMaterialData = readMemoryTeachingMaterialData(context.getApplicationContext());
        }
        // The index is built once; while teachingMaterialNewData is set, this block is skipped
        // even if the tree object is replaced.
        if (ConstantUtil.teachingMaterialData != null && ConstantUtil.teachingMaterialNewData == null) {
            HashMap<String, TeachingMaterialChaptersData> teachingMaterialChaptersDatas = new HashMap<>();
            HashMap<String, TeachingMaterialSectionsData> teachingMaterialSectionsDatas = new HashMap<>();
            HashMap<String, TeachingMaterialSubsectionsData> teachingMaterialSubsectionsDatas = new HashMap<>();
            // The empty maps are attached to the index before the loops fill them, so the index is
            // already visible in ConstantUtil while it is being populated.
            ConstantUtil.teachingMaterialNewData = new TeachingMaterialNewData();
            ConstantUtil.teachingMaterialNewData.setTeachingMaterialChaptersDatas(teachingMaterialChaptersDatas);
            ConstantUtil.teachingMaterialNewData.setTeachingMaterialSectionsDatas(teachingMaterialSectionsDatas);
            ConstantUtil.teachingMaterialNewData.setTeachingMaterialSubsectionsDatas(teachingMaterialSubsectionsDatas);
            List<ChaptersData> chaptersDatas = ConstantUtil.teachingMaterialData.getChapters();
            if (chaptersDatas != null) {
                for (ChaptersData chaptersData : chaptersDatas) {
                    TeachingMaterialChaptersData teachingMaterialChaptersData = new TeachingMaterialChaptersData();
                    // Each chapter, section and subsection entry stores the root book id plus its
                    // ancestors' ids, so an entry can be traced upward without walking the tree.
                    teachingMaterialChaptersData.setBook(ConstantUtil.teachingMaterialData.getId());
                    teachingMaterialChaptersData.setId(chaptersData.getId());
                    teachingMaterialChaptersData.setName(chaptersData.getName());
                    teachingMaterialChaptersData.setOpened(chaptersData.isOpened());
                    teachingMaterialChaptersData.setPicture(chaptersData.getPicture());
                    // The chapter entry keeps the same sections list that is walked below.
                    teachingMaterialChaptersData.setSections(chaptersData.getSections());
                    // Keyed by id, so a repeated chapter id keeps only the entry that comes later
                    // in list order.
                    teachingMaterialChaptersDatas.put(chaptersData.getId(), teachingMaterialChaptersData);
                    List<SectionsData> sectionsDatas = chaptersData.getSections();
                    // A chapter without sections, or a section without subsections, adds no
                    // entries below it.
                    if (sectionsDatas == null) continue;
                    for (SectionsData sectionsData : sectionsDatas) {
                        TeachingMaterialSectionsData teachingMaterialSectionsData = new TeachingMaterialSectionsData();
                        teachingMaterialSectionsData.setBook(ConstantUtil.teachingMaterialData.getId());
                        teachingMaterialSectionsData.setChapters_id(chaptersData.getId());
                        teachingMaterialSectionsData.setId(sectionsData.getId());
                        teachingMaterialSectionsData.setName(sectionsData.getName());
                        teachingMaterialSectionsData.setSubsections(sectionsData.getSubsections());
                        teachingMaterialSectionsDatas.put(sectionsData.getId(), teachingMaterialSectionsData);
                        List<SubsectionsData> subsectionsDatas = sectionsData.getSubsections();
                        if (subsectionsDatas == null) continue;
                        for (SubsectionsData subsectionsData : subsectionsDatas) {
                            TeachingMaterialSubsectionsData teachingMaterialSubsectionsData = new TeachingMaterialSubsectionsData();
                            teachingMaterialSubsectionsData.setBook(ConstantUtil.teachingMaterialData.getId());
                            teachingMaterialSubsectionsData.setChapters_id(chaptersData.getId());
                            teachingMaterialSubsectionsData.setSections_id(sectionsData.getId());
                            teachingMaterialSubsectionsData.setDifficulty(subsectionsData.getDifficulty());
                            teachingMaterialSubsectionsData.setId(subsectionsData.getId());
                            teachingMaterialSubsectionsData.setLevel_info(subsectionsData.getLevel_info());
                            teachingMaterialSubsectionsData.setName(subsectionsData.getName());
                            teachingMaterialSubsectionsData.setStar(subsectionsData.getStar());
                            // Subsection ids share one map across every section and chapter, so
                            // the same id under two sections keeps only the last one visited.
                            teachingMaterialSubsectionsDatas.put(subsectionsData.getId(), teachingMaterialSubsectionsData);
                        }
                    }
                }
            }
        }
        return ConstantUtil.teachingMaterialData;
    }

    /**
     * Synchronized on the class so file reads run one at a time; it does not touch the
     * ConstantUtil cache. Any exception while opening or loading the file is printed and treated
     * as no data, returning null.
     */
    public synchronized static TeachingMaterialData readMemoryTeachingMaterialData (Context context){
        Properties properties = new Properties();
        FileInputStream fis = null;
        Object object = null;
        try {
            fis = context.getApplicationContext().openFileInput("teaching_material.json");
            // The file is parsed with Properties.load, so it holds key=value lines, and the JSON
            // text is the value of one key.
            properties.load(fis);
            object = properties.get(TEACHING_MATERIAL_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(object == null){
            return null;
        }
        // Values from Properties.load are Strings, so the cast holds. Malformed JSON makes Gson
        // throw here, outside the try block, and the exception reaches the caller.
        TeachingMaterialData cacheTeachingMaterialData = new Gson().fromJson((String) object, TeachingMaterialData.class);
        return cacheTeachingMaterialData;
    }
}
