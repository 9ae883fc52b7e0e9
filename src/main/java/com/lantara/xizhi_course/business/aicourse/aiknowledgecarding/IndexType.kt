package com.lantara.xizhi_course.business.aicourse.aiknowledgecarding

// 层级中的data的四种index类型
enum class IndexType {
    // 处于第一项
    FIRST,

    //处于中间项
    MIDDLE,

    //处于最后一项
    LAST,

    //合起来的类型，处于唯一项
    ONLY_ONE,
}
