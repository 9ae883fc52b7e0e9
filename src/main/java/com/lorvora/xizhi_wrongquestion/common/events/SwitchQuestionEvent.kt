package com.lorvora.xizhi_wrongquestion.common.events

/**
 * 知识图谱网页切换题目：jsonStr 为网页传来的 JSON（pattern_id、subsection_id）
 */
class SwitchQuestionEvent(val jsonStr: String)
