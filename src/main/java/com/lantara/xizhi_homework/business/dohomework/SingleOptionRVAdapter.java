/*
 * Binds the option list of a single-choice question on the homework screen. One adapter-wide type
 * picks the image layout or the text layout for every row. Selection taps go to the
 * OnOptionClickListener given in the constructor, which each holder receives. Image holders also
 * get the adapter so a tap can open showBigImg's gallery of all option images.
 */
package com.lantara.xizhi_homework.business.dohomework;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lantara.xizhi_common.bean.media.ImageData;
import com.lantara.xizhi_common.views.ImagePreviewDialog;
import com.lantara.xizhi_homework.R;
import com.lantara.xizhi_homework.bean.OptionsViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * @desc  解答单选题选项
 * </pre>
 */
class SingleOptionRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int IMAGE_OPTION = 1; //图片选项
    public static final int TEXT_OPTION = 2; //文本选项
    /**
     * Created on the first preview and reused afterward with new images and a new position.
     */
    private ImagePreviewDialog wheelDialog;

    //当前选项类型
    private int curOptionType = TEXT_OPTION;
    private List<OptionsViewBean> optionsViewBeans;
    //布局加载
    private Context context;
    /**
     * Handed to every holder created in onCreateViewHolder.
     */
    private OnOptionClickListener onOptionClickListener;

    public SingleOptionRVAdapter(Context context, OnOptionClickListener onOptionClickListener) {
        this.context = context;
        this.onOptionClickListener = onOptionClickListener;
    }

    /**
     * Builds one preview entry per option in list order. A tap at position 1 therefore opens the
     * gallery on the second option's image.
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

    public void setOptionType(int optionType) {
        curOptionType = optionType;
    }

    public void setOptionsViewBeans(List<OptionsViewBean> optionsViewBeans) {
        this.optionsViewBeans = optionsViewBeans;
    }

    /**
     * Receives the adapter position of the tapped option row.
     */
    public interface OnOptionClickListener {
        public void onOptionItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.d("[viewholder]优化","onCreateViewHolder");
        RecyclerView.ViewHolder holder1;
        View view;
        if (curOptionType == IMAGE_OPTION) {
            view = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_item_single_option_image, viewGroup, false);
            holder1 = new SingleOptionImageViewHolder(view, onOptionClickListener, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_item_single_options_text, viewGroup, false);
            holder1 = new SingleOptionTextViewHolder(view, onOptionClickListener);
        }
        return holder1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read once per bind, so both branches use the same bean.
        OptionsViewBean optionsViewBean = optionsViewBeans.get(position);
        if (curOptionType == IMAGE_OPTION) {
            SingleOptionImageViewHolder holderImage = (SingleOptionImageViewHolder) holder;
            Glide.with(context).load(optionsViewBean.getImgUrl()).dontAnimate().into(holderImage.imgOption);
            // View.setBackground exists only from API 16 (JELLY_BEAN). Below that, the whole block
            // is skipped, including the label text and color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holderImage.tvOption.setText(optionsViewBean.getAlphaOrder());
                holderImage.llOption.setBackground(optionsViewBean.getAlphaBackground());
                holderImage.tvOption.setTextColor(optionsViewBean.getTextColor());
            }

        } else {
            SingleOptionTextViewHolder holderText = (SingleOptionTextViewHolder) holder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holderText.tvOptionIcon.setBackground(optionsViewBean.getAlphaBackground());
                holderText.tvOptionIcon.setTextColor(optionsViewBean.getTextColor());
                holderText.tvOptionIcon.setText(optionsViewBean.getAlphaOrder());

            }
            // If setting the text throws a NullPointerException, the failure is logged and the row
            // shows a fixed error message instead of crashing the list.
            try {
                holderText.tvOption.setText(optionsViewBean.getText());
            } catch (NullPointerException e) {
                Log.e("公式解析出错", "选项" + optionsViewBean.getText() + "解析出错");
                holderText.tvOption.setText("选项解析出错");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Needs setOptionsViewBeans to have been called first.
        return optionsViewBeans.size();
    }
}
