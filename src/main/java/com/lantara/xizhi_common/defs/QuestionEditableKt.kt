package com.lantara.xizhi_common.defs

//可编辑，可以保存和提交
const val WRITEABLE = 0

//只读模式，不可编辑，不可以保存和提交
const val READONLY = 1
