/*
 * Holds one analysis entry as a plain mutable object. It carries an id, an integer type and level,
 * LaTeX element lists for short descriptions and body text, an optional note, a topic, a method,
 * images, a parent reference, hidden content, sequence and parallel-description settings, and an
 * index list. Every field is private and has a matching getter and setter that do no checks or
 * conversion, so any field stays null, zero or false until it is set.
 */
package com.lantara.xizhi_course.bean;

import com.lantara.xizhi_common.bean.LaTeXElementBean;
import com.lantara.xizhi_common.bean.media.ImageData;
import com.lantara.xizhi_common.bean.topic.TopicBean;
import com.lantara.xizhi_course.bean.analysis.HiddenContent;

import java.util.ArrayList;
import java.util.List;

public class AnalysisDto {

    private String id;

    private int type;

    private int level;

    private ArrayList<LaTeXElementBean> simple_descriptions;

    private ArrayList<LaTeXElementBean> texts;

    /**
     * This flag is set independently of note below; nothing in this class ties it to whether note
     * is null.
     */
    private boolean with_note;
    private NoteDto note;

    private TopicBean topic;

    private MethodDto method;

    private List<ImageData> image_list;

    private String father;

    private ArrayList<HiddenContent> hidden_contents_v2;

    private boolean with_sequence;

    private String parallel_simple_description;

    private ArrayList<Integer> index_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Collection getters return the stored list itself, so any change made through the returned
     * list also changes this object.
     */
    public ArrayList<LaTeXElementBean> getSimple_descriptions() {
        return simple_descriptions;
    }

    /**
     * Setters keep the caller's list reference rather than a copy.
     */
    public void setSimple_descriptions(ArrayList<LaTeXElementBean> simple_descriptions) {
        this.simple_descriptions = simple_descriptions;
    }

    public ArrayList<LaTeXElementBean> getTexts() {
        return texts;
    }

    public void setTexts(ArrayList<LaTeXElementBean> texts) {
        this.texts = texts;
    }

    public boolean getWith_note() {
        return with_note;
    }

    public void setWith_note(boolean with_note) {
        this.with_note = with_note;
    }

    public NoteDto getNote() {
        return note;
    }

    public void setNote(NoteDto note) {
        this.note = note;
    }

    public TopicBean getTopic() {
        return topic;
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    public MethodDto getMethod() {
        return method;
    }

    public void setMethod(MethodDto method) {
        this.method = method;
    }

    public List<ImageData> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<ImageData> image_list) {
        this.image_list = image_list;
    }

    public String getFather() {
        return father;
    }

    public void setFather(String father) {
        this.father = father;
    }

    public ArrayList<HiddenContent> getHidden_contents_v2() {
        return hidden_contents_v2;
    }

    public void setHidden_contents_v2(ArrayList<HiddenContent> hidden_contents_v2) {
        this.hidden_contents_v2 = hidden_contents_v2;
    }

    /**
     * The boolean accessors use different prefixes: with_note is read by getWith_note, while
     * with_sequence is read by isWith_sequence.
     */
    public boolean isWith_sequence() {
        return with_sequence;
    }

    public void setWith_sequence(boolean with_sequence) {
        this.with_sequence = with_sequence;
    }

    public String getParallel_simple_description() {
        return parallel_simple_description;
    }

    public void setParallel_simple_description(String parallel_simple_description) {
        this.parallel_simple_description = parallel_simple_description;
    }

    public ArrayList<Integer> getIndex_list() {
        return index_list;
    }

    public void setIndex_list(ArrayList<Integer> index_list) {
        this.index_list = index_list;
    }
}
