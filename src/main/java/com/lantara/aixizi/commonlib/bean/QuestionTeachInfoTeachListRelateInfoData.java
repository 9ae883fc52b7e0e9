/*
 * Holds the related info of one teach entry: an int id, an int edition and a jump_info string,
 * exposed only through getters, setters and toString.
 */
package com.lantara.aixizi.commonlib.bean;

/**
 * 问题讲解信息里面的 teach_list 里面的 relate_info 里面的数据
 */

public class QuestionTeachInfoTeachListRelateInfoData {

    private int id;

    private int edition;

    private String jump_info;

    public QuestionTeachInfoTeachListRelateInfoData() {
    }

    /**
     * id and edition share the int type, so a swapped call compiles without warning.
     */
    public QuestionTeachInfoTeachListRelateInfoData(int id, int edition, String jump_info) {
        this.id = id;
        this.edition = edition;
        this.jump_info = jump_info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEdition() {
        return edition;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public String getJump_info() {
        return jump_info;
    }

    public void setJump_info(String jump_info) {
        this.jump_info = jump_info;
    }

    /**
     * A null jump_info prints as jump_info='null', with the quotes still added.
     */
    @Override
    public String toString() {
        return "QuestionTeachInfoTeachListRelateInfoData{" +
                "id=" + id +
                ", edition=" + edition +
                ", jump_info='" + jump_info + '\'' +
                '}';
    }
}
