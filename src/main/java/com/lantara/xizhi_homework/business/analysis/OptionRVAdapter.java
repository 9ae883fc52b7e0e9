/*
 * Binds a list of OptionsViewBean objects to option rows on the analysis screen. One adapter-wide
 * flag, curOptionType, decides the row kind for all rows, so every row uses either the image
 * layout or the text layout. The caller sets the list and the type before the RecyclerView lays
 * out, because getItemCount, onCreateViewHolder and onBindViewHolder all read them. Image holders
 * receive the adapter itself. showBigImg turns the whole option list into a preview gallery shown
 * in one reused dialog.
 */
package com.lantara.xizhi_homework.business.analysis;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lantara.xizhi_common.bean.media.ImageData;
import com.lantara.xizhi_common.views.ImagePreviewDialog;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_homework.bean.OptionsViewBean;
import com.lantara.xizhi_homework.utils.ConstantsUtil;

import java.util.ArrayList;
import java.util.List;

class OptionRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int IMAGE_OPTION = 1;    //图片选项
    public static final int TEXT_OPTION = 2;     //文本选项
    /**
     * Created on the first showBigImg call and reused by later calls, which only swap in new
     * images.
     */
    private ImagePreviewDialog wheelDialog;
    //当前选项类型
    private int curOptionType = TEXT_OPTION;
    //布局加载
    private Context context;
    /**
     * Held by reference and null until setOptionsViewBeans runs, so it must be set before the
     * adapter is attached. Row positions index straight into it.
     */
    private List<OptionsViewBean> optionsViewBeans;

    public OptionRVAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder1;
        View view;
        // getItemViewType is not overridden, so this branch decides the layout for all rows. Any
        // value other than IMAGE_OPTION gets the text layout.
        if (curOptionType == IMAGE_OPTION) {
            view = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_item_single_option_image, viewGroup, false);
            holder1 = new OptionImageViewHolder(view, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_item_single_options_text, viewGroup, false);
            holder1 = new OptionTextViewHolder(view);
        }
        return holder1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on curOptionType being the same here as when the holder was created, so
        // the type should not change while holders of the other kind are still in use.
        if (curOptionType == IMAGE_OPTION) {
            setOptionImageViewHolder((OptionImageViewHolder) holder, position);
        } else {
            setOptionTextViewHolder((OptionTextViewHolder) holder, position);
        }
    }

    /**
     * The label comes from ALPHA_ORDER at the row's index, so the list must not be longer than
     * that array. For example, position 2 shows ALPHA_ORDER[2]. Every other visual comes from the
     * bean at the same index.
     */
    private void setOptionTextViewHolder(OptionTextViewHolder holder, int position) {
        holder.tvOptionIcon.setText(ConstantsUtil.ALPHA_ORDER[position]);
        holder.llOption.setBackground(optionsViewBeans.get(position).getOptionBackground());
        holder.tvOptionIcon.setBackground(optionsViewBeans.get(position).getAlphaBackground());
        holder.tvOptionIcon.setTextColor(optionsViewBeans.get(position).getTextColor());
        holder.tvOptionIcon.setVisibility(optionsViewBeans.get(position).getOptionIconVisibility());
        holder.llRightOrWrong.setVisibility(optionsViewBeans.get(position).getRightOrWrongVisibility());
        // The right-or-wrong container uses the same alpha background drawable as the label icon.
        holder.llRightOrWrong.setBackground(optionsViewBeans.get(position).getAlphaBackground());
        holder.imgRightOrWrong.setImageResource(optionsViewBeans.get(position).getRightOrWrongImageResource());
        holder.tvOption.setText(optionsViewBeans.get(position).getText());
    }

    private void setOptionImageViewHolder(OptionImageViewHolder holder, int position) {
        // dontAnimate makes a recycled row swap to its new picture without a transition.
        Glide.with(context).load(optionsViewBeans.get(position).getImgUrl()).dontAnimate().into(holder.imgOption);
        holder.tvOption.setText(ConstantsUtil.ALPHA_ORDER[position]);
        holder.llOption.setBackground(optionsViewBeans.get(position).getOptionBackground());
        holder.tvOption.setVisibility(optionsViewBeans.get(position).getOptionIconVisibility());
        holder.imgRightOrWrong.setVisibility(optionsViewBeans.get(position).getRightOrWrongVisibility());
        holder.imgRightOrWrong.setImageResource(optionsViewBeans.get(position).getRightOrWrongImageResource());
        holder.tvOption.setTextColor(optionsViewBeans.get(position).getTextColor());
    }

    @Override
    public int getItemCount() {
        return optionsViewBeans.size();
    }

    public void setOptionsViewBeans(List<OptionsViewBean> optionsViewBeans) {
        this.optionsViewBeans = optionsViewBeans;
    }

    /**
     * 设置选项类型
     *
     * @param optionType 图片或者文本
     */
    public void setOptionType(int optionType) {
        curOptionType = optionType;
    }

    /**
     * Builds one ImageData per option in list order, so position picks the same option in the
     * gallery. With four options, tapping the third passes 2 and the preview opens on the third
     * image. The first call creates the dialog at that start position; later calls replace its
     * images and position.
     */
    public void showBigImg(int position) {
        ArrayList<ImageData> imgList = new ArrayList<>();
        for (OptionsViewBean item : optionsViewBeans) {
            ImageData data = new ImageData(item.getImgName(), item.getImgUrl(), null);
            imgList.add(data);
        }
        if (null == wheelDialog) {
            wheelDialog = new ImagePreviewDialog(context, imgList, position, 0);
        } else {
            wheelDialog.setImages(imgList, position);
        }
        wheelDialog.show();
    }
}
