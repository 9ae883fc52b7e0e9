/*
 * Plain data holder for one homework course: its id, name, status, finish time and modules.
 */
package com.lantara.xizhi_common.bean.homework;

import java.util.List;

public class HomeworkCourse {
    public String id;
    public String name;
    public int status;
    public int finish_time;
    public List<HomeworkCourseModules> homework_course_modules;


}
