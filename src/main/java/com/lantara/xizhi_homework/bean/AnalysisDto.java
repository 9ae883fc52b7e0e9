/*
 * Describes one node of an analysis outline: its id, its type and level codes, text and formula
 * runs, an optional note, and a linked topic and method, plus images and hidden-content entries.
 * Nodes link to each other only through the father field, which holds a parent's id string rather
 * than a reference. Rebuilding the hierarchy from a flat list therefore means matching each father
 * against the ids. Each accessor reads or writes one field with no validation.
 */
package com.lantara.xizhi_homework.bean;

import com.lantara.xizhi_common.bean.LaTeXElementBean;
import com.lantara.xizhi_common.bean.media.ImageData;
import com.lantara.xizhi_course.bean.MethodDto;
import com.lantara.xizhi_course.bean.NoteDto;
import com.lantara.xizhi_course.bean.analysis.HiddenContent;
import com.lantara.xizhi_course.bean.questionteach.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class AnalysisDto {
    //    AnalysisDto 解析目录dto
    //    构成如下：
    //        id:目录id
    //        type:目录类型 0 标题 1 原题 2 解法  3 有序列表 4无序列表5注意事项
    //        level:目录等级 2 解法拆分 3 言艺推荐 4 具体每种方法
    //        texts:文本数据
    //        simple_descriptions:公式
    //        with_note:是否有备注
    //        note：具体的备注文本
    //        hidden_contents_v2: 隐藏内容目前hidden：简单匹配，false：代表需要程序解析匹配
    //        topic:关联课程
    //        method：从第几种解法进入
    //        father：父级目录
    //        image_list 图片列表

    private String id;
    /**
     * type and level are separate codes from the header. Type says what the node renders as, and
     * level says where it sits in the breakdown. Neither is checked against the listed values, so
     * unknown numbers pass through unchanged.
     */
    private int type;
    private int level;
    /**
     * Formula elements and plain text elements share the LaTeXElementBean type, so only the field
     * an element sits in tells the two apart.
     */
    private ArrayList<LaTeXElementBean> simple_descriptions;
    private ArrayList<LaTeXElementBean> texts;
    /**
     * This flag is read through getWith_note, while with_sequence is read through isWith_sequence.
     * The two boolean accessors in this class use different name forms.
     */
    private boolean with_note;
    private NoteDto note;
    private TopicBean topic;
    private MethodDto method;
    private List<ImageData> image_list;//用于画多步作答的正确步骤图片
    private String father;
    private boolean with_sequence;
    private ArrayList<HiddenContent> hidden_contents_v2;
    private String parallel_simple_description;
    /**
     * Declared as ArrayList<Integer>, so its entries are boxed and may be null, and unboxing a
     * null entry throws.
     */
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

    public ArrayList<LaTeXElementBean> getSimple_descriptions() {
        return simple_descriptions;
    }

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
