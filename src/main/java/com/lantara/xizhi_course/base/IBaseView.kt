package com.lantara.xizhi_course.base

/**
 * 课程模块 MVP 页面的基础接口
 */
interface IBaseView
