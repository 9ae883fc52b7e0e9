/*
 * Shows a summary report as one flat RecyclerView list in which every SummaryReportData row
 * carries its own type. That type decides both the layout that is inflated and the holder class
 * that binds it. onCreateViewHolder and onBindViewHolder must map each type to the same holder
 * class, because binding casts the holder blindly and hands it the part of the row meant for that
 * type. The list is held by reference and replaced as a whole by reflashData, and the RecyclerView
 * from the constructor goes only to the feedback holder at bind time.
 */
package com.lantara.aixizi.studylib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lantara.aixizi.commonlib.bean.SummaryReportData;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.viewholder.SummaryReportFiveHolder;
import com.lantara.aixizi.studylib.viewholder.SummaryReportFourHolder;
import com.lantara.aixizi.studylib.viewholder.SummaryReportHeaderHolder;
import com.lantara.aixizi.studylib.viewholder.SummaryReportOneHolder;
import com.lantara.aixizi.studylib.viewholder.SummaryReportThreeHolder;
import com.lantara.aixizi.studylib.viewholder.SummaryReportTwoHolder;

import java.util.ArrayList;

/**
 * 总结报告列表：type 1 章，2 节，3 小节，4 末行，5 评语，6 反馈（见 SummaryReportPresenter）
 */
public class SummaryReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * This is the caller's own list object, so edits the caller makes to it appear at the next
     * bind; a notify call is still needed for the list to redraw.
     */
    private ArrayList<SummaryReportData> mDatas;
    private RecyclerView recyclerView;

    /**
     * These values must match what SummaryReportData.getType() returns, since getItemViewType
     * hands that value straight to RecyclerView.
     */
    public static final int TYPE_ONE = 1;   //头部
    public static final int TYPE_TWO = 2;   //节
    public static final int TYPE_THREE = 3; //小节
    public static final int TYPE_FOUR = 4;  //末行
    public static final int TYPE_FIVE = 5;  //评语
    public static final int TYPE_SIX = 6;   //反馈

    /**
     * recyclerView is the list this adapter fills; the feedback sliders stop it scrolling while dragged.
     */
    public SummaryReportAdapter(Context context, ArrayList<SummaryReportData> mDatas, RecyclerView recyclerView) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.recyclerView = recyclerView;
    }

    /**
     * 刷新数据
     */
    public void reflashData(ArrayList<SummaryReportData> mDatas) {
        // Swaps in a new list rather than copying into the old one, then rebinds every row; the
        // argument must not be null, because getItemCount calls size() on it.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is the view type from getItemViewType, not a position.
        switch (i) {
            case TYPE_ONE:
                // Passing the parent with attachToRoot false gives the row the parent's layout
                // params while leaving RecyclerView to attach it.
                return new SummaryReportHeaderHolder(inflater.inflate(R.layout.studylib_activity_summary_report_header, viewGroup, false));
            case TYPE_TWO:
                return new SummaryReportOneHolder(inflater.inflate(R.layout.studylib_activity_summary_report_item_one, viewGroup, false));
            case TYPE_THREE:
                return new SummaryReportTwoHolder(inflater.inflate(R.layout.studylib_activity_summary_report_item_two, viewGroup, false));
            case TYPE_FIVE:
                return new SummaryReportFourHolder(inflater.inflate(R.layout.studylib_activity_summary_report_item_footer_one, viewGroup, false));
            case TYPE_SIX:
                return new SummaryReportFiveHolder(inflater.inflate(R.layout.studylib_activity_summary_report_item_footer_two, viewGroup, false));
            // Any type without its own case, TYPE_FOUR included, gets this holder;
            // onBindViewHolder has no case for it either, so such a row shows its layout as
            // inflated.
            default:
                return new SummaryReportThreeHolder(inflater.inflate(R.layout.studylib_activity_summary_report_item_three, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SummaryReportData data = mDatas.get(i);
        // Each cast relies on RecyclerView handing back a holder created for this same type; if a
        // row's type changes without a notify call, the cast throws ClassCastException.
        switch (getItemViewType(i)) {
            case TYPE_ONE:
                ((SummaryReportHeaderHolder) viewHolder).onBind(data.getSummaryReportChapterScoreHistoryData());
                break;
            case TYPE_TWO:
                ((SummaryReportOneHolder) viewHolder).onBind(data.getSectionsData());
                break;
            case TYPE_THREE:
                ((SummaryReportTwoHolder) viewHolder).onBind(data.getSummaryReportSubsectionScoreHistoryData());
                break;
            case TYPE_FIVE:
                ((SummaryReportFourHolder) viewHolder).onBind(data.getComment_info());
                break;
            case TYPE_SIX:
                ((SummaryReportFiveHolder) viewHolder).onBind(data.getFeedback_info(), recyclerView);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getType();
    }
}
