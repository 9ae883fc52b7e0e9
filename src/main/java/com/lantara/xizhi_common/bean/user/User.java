/*
 * Mutable holder of the user's account, profile, grade, class and membership; primitive fields
 * default to 0 or false, so a member_level that was never set reads as non-member.
 */
package com.lantara.xizhi_common.bean.user;

import com.lantara.xizhi_common.bean.grade.EditionBean;

/**
 * The logged-in user as the server sends it (user/, and inside UserTokenData); field names match
 * the keys of the data it is parsed from. Fields are public because callers read and write them
 * directly.
 */
public class User {
    public String user_id;
    //手机号，也是登录名
    public String username;
    public String nickname;
    //头像
    public String mugshot;
    //是否已绑定手机号
    public boolean phone_auth;
    //年级，7-12
    public int grade;
    //教材版本
    public EditionBean edition;
    public String edition_id;
    //机构类型
    public int organization_type;
    public String organization_code;
    //班级
    public String squad_id;
    public String squad_name;
    public String squad_code;
    //会员等级，0为非会员
    public int member_level;
    //会员到期时间（秒）
    public long expired_time;
    //勋章数
    public int medal_num;
    //是否需要填写学生姓名
    public boolean should_set_student_name;
    //是否有学情报告
    public boolean recruit_report;

    /**
     * Both getters return the public fields as they are, so a direct write to username or
     * recruit_report shows in them at once.
     */
    public String getUsername() {
        return username;
    }

    public boolean hasRecruitReport() {
        return recruit_report;
    }
}
