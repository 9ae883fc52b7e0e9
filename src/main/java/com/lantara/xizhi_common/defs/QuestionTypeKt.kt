package com.lantara.xizhi_common.defs

//内容是枚举值   A B C D E F G等
const val TYPE_SINGLE_OPTION = 0

//内容是需要手写的答案，互相用|分割，判定的时候只要做字符串的比较就ok了
const val TYPE_BLANK = 1

//无答案的题目
const val TYPE_SUBJECTIVE = 2

//内容和TYPE_SINGLE_OPTION是一样的
const val TYPE_MULTI_OPTION = 3

//排序题
const val TYPE_SORT = 4
