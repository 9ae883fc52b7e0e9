package com.lorvora.xizhi_wrongquestion.business.booklist;

import com.lorvora.xizhi_wrongquestion.common.dto.data.WQBookNodeData;

/**
 * 错题列表adapter相关事件监听
 */
public interface IWrongQuestionBookListListener {
    /**
     * 点击item后的回调
     */
    void onItemSelected(WQBookNodeData bookNodeData, String id,int position,String type);

    /**
     * 点击item左侧图标的回调
     */
    void onIconClick(String id, int position,String type);
}
