/*
 * Holds the working state of one homework attempt and makes it Parcelable so it can be passed
 * between Android components. Two static transferFrom factories build it: one from a
 * UserHomeworkData record, and one from an id plus a TopicQuestDetailResultBean. Each factory
 * turns every source question into a QuestionHistoryBean carrying its id, duration and answers.
 * The Parcel constructor and writeToParcel must handle the fields in the same order. getTotalNum
 * reads the list size, so the list has to be set before it is called.
 */
package com.lantara.xizhi_homework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantara.xizhi_common.bean.homework.QuestionHistoryData;
import com.lantara.xizhi_common.bean.homework.UserHomeworkData;
import com.lantara.xizhi_common.bean.homework.UserHomeworkIndex;
import com.lantara.xizhi_course.bean.TopicQuestDataBean;
import com.lantara.xizhi_course.bean.TopicQuestDetailResultBean;

import java.util.ArrayList;

public class DoHomeworkBean implements Parcelable {
    public String id;
    public String name;

    public UserHomeworkIndex index;
    public int type;
    public int finishedNum;
    public int totalNum;
    public int status;
    public int cost_duration_with_offline;
    public int cost_duration;
    public int remaining_time;
    public int duration;
    public ArrayList<QuestionHistoryBean> questionHistoryBeans;

    /**
     * Copies the id, finished count, status, type, duration, index, elapsed time and remaining
     * time, while name and cost_duration_with_offline stay null and 0. The source's question
     * history list is read twice, once for totalNum and once for the loop. Each entry's answers
     * are converted to a String array with toArray, so a null list or a null answers value throws.
     */
    public static DoHomeworkBean transferFrom(UserHomeworkData data) {
        DoHomeworkBean bean = new DoHomeworkBean();
        bean.setId(data.getId());
        bean.setFinishedNum(data.getFinished_question_num());
        bean.setTotalNum(data.getQuestion_history_list().size());
        bean.setStatus(data.getStatus());
        ArrayList<QuestionHistoryBean> questionHistoryBeans = new ArrayList<>();

        for (QuestionHistoryData questionHistoryData : data.getQuestion_history_list()) {
            QuestionHistoryBean questionHistoryBean = new QuestionHistoryBean(questionHistoryData.getQuestion_history_id(),
                    questionHistoryData.getDo_question_duration(), questionHistoryData.getAnswer().toArray(new String[0]));
            questionHistoryBeans.add(questionHistoryBean);
        }
        bean.setQuestionHistoryBeans(questionHistoryBeans);
        bean.setType(data.getType());
        bean.setDuration(data.getDuration());
        bean.setIndex(data.getIndex());
        // cost_duration takes the source's do_homework_duration, while duration takes the source's
        // own duration field, so the two hold different values.
        bean.setCost_duration(data.getDo_homework_duration());
        bean.setRemaining_time(data.getRemaining_time());
        return bean;
    }


    /**
     * Builds the bean from a topic-question result. Status is always 1, finishedNum is the
     * result's current index, and both cost_duration and duration take the same
     * do_homework_duration value cast to int. type, remaining_time and cost_duration_with_offline
     * stay 0. For example, a result with 5 topics and current index 2 gives totalNum 5 and
     * finishedNum 2.
     */
    public static DoHomeworkBean transferFrom(String id, TopicQuestDetailResultBean resultBean) {
        DoHomeworkBean bean = new DoHomeworkBean();
        bean.setId(id);
        bean.setName(resultBean.getTopic_question_answer_homework_name());
        bean.setFinishedNum(resultBean.getCurrent_index());
        bean.setCost_duration((int) resultBean.getDo_homework_duration());
        bean.setTotalNum(resultBean.getTopic_list().size());
        bean.setStatus(1);
        ArrayList<QuestionHistoryBean> questionHistoryBeans = new ArrayList<>();
        for (TopicQuestDataBean topicQuestDataBean : resultBean.getTopic_list()) {
            QuestionHistoryBean questionHistoryBean = new QuestionHistoryBean(topicQuestDataBean.getId(),
                    topicQuestDataBean.getDo_question_duration(), topicQuestDataBean.getAnswer());
            questionHistoryBeans.add(questionHistoryBean);
        }
        bean.setQuestionHistoryBeans(questionHistoryBeans);
        bean.setDuration((int) resultBean.getDo_homework_duration());
        bean.setIndex(resultBean.getIndex());
        return bean;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, the index
     * Parcelable, eight ints, then the typed list. Adding or moving a field needs the same change
     * on both sides, or every later value is read from the wrong position.
     */
    protected DoHomeworkBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The class loader of UserHomeworkIndex is passed so the nested Parcelable can be
        // recreated on the receiving side.
        index = in.readParcelable(UserHomeworkIndex.class.getClassLoader());
        type = in.readInt();
        finishedNum = in.readInt();
        totalNum = in.readInt();
        status = in.readInt();
        cost_duration_with_offline = in.readInt();
        cost_duration = in.readInt();
        remaining_time = in.readInt();
        duration = in.readInt();
        questionHistoryBeans = in.createTypedArrayList(QuestionHistoryBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(index, flags);
        dest.writeInt(type);
        dest.writeInt(finishedNum);
        dest.writeInt(totalNum);
        dest.writeInt(status);
        dest.writeInt(cost_duration_with_offline);
        dest.writeInt(cost_duration);
        dest.writeInt(remaining_time);
        dest.writeInt(duration);
        // Pairs with createTypedArrayList and QuestionHistoryBean.CREATOR in the Parcel
        // constructor. A null list is written as a marker and read back as null.
        dest.writeTypedList(questionHistoryBeans);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoHomeworkBean> CREATOR = new Creator<DoHomeworkBean>() {
        @Override
        public DoHomeworkBean createFromParcel(Parcel in) {
            return new DoHomeworkBean(in);
        }

        @Override
        public DoHomeworkBean[] newArray(int size) {
            return new DoHomeworkBean[size];
        }
    };

    public DoHomeworkBean() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserHomeworkIndex getIndex() {
        return index;
    }

    public void setIndex(UserHomeworkIndex index) {
        this.index = index;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the current list size, not the stored totalNum field. After either transferFrom the
     * two agree, because one entry is added per source question. If the list was never set, this
     * call throws.
     */
    public int getTotalNum() {
        return questionHistoryBeans.size();
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCost_duration_with_offline() {
        return cost_duration_with_offline;
    }

    public void setCost_duration_with_offline(int cost_duration_with_offline) {
        this.cost_duration_with_offline = cost_duration_with_offline;
    }

    public int getCost_duration() {
        return cost_duration;
    }

    public void setCost_duration(int cost_duration) {
        this.cost_duration = cost_duration;
    }

    public int getRemaining_time() {
        return remaining_time;
    }

    public void setRemaining_time(int remaining_time) {
        this.remaining_time = remaining_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ArrayList<QuestionHistoryBean> getQuestionHistoryBeans() {
        return questionHistoryBeans;
    }

    public void setQuestionHistoryBeans(ArrayList<QuestionHistoryBean> questionHistoryBeans) {
        this.questionHistoryBeans = questionHistoryBeans;
    }
}
