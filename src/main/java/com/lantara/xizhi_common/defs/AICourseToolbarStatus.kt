package com.lantara.xizhi_common.defs

/**
 * 上课工具条状态
 */
enum class AICourseToolbarStatus {
     /**
      * Declaration order sets each ordinal, and renaming a constant changes its name string.
      */
     lock,         //锁定，不可点击
     unlock,       //解锁，可点击
     processing,   //处理中
     finished      //完成
}
