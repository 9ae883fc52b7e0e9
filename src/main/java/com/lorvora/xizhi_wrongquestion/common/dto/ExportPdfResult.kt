package com.lorvora.xizhi_wrongquestion.common.dto

/**
 * 导出PDF的响应对象

{
	"export_result":"error or success"
}
 */
data class ExportPdfResult(var export_result: String?)
