/*
 * Shows question-stem images in a RecyclerView, each row a Glide-loaded picture with its name, and
 * opens a full-size preview when a picture is tapped. The list must be given through setImages
 * before the adapter is laid out, because getItemCount and onBindViewHolder read it directly. Each
 * view holder reports taps back through showBigImg with its current position, and one preview
 * dialog is built on the first tap and reused after that.
 */
package com.lantara.xizhi_homework.business.dohomework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantara.xizhi_common.bean.media.ImageData;
import com.lantara.xizhi_common.views.dialog.ImagePreviewDialog;
import com.lantara.xizhi_homework.R;

import java.util.List;

public class StemImagesRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ImageData> stemImages;
    /**
     * Built lazily on the first tap; later taps refresh its images and position instead of
     * creating another dialog.
     */
    private ImagePreviewDialog wheelDialog;

    public StemImagesRVAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.xizhi_hw_item_stem_images, parent,
                false);
        StemImagesViewHolder viewHolder = new StemImagesViewHolder(v, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StemImagesViewHolder viewHolder = (StemImagesViewHolder) holder;
        ImageData imageData = stemImages.get(position);
        viewHolder.tvStemImageName.setText(imageData.getName());
        Glide.with(context)
                .load(imageData.getUrl())
                .dontAnimate()
                .into(viewHolder.imgStemImage);
    }

    @Override
    public int getItemCount() {
        return stemImages.size();
    }

    public void showBigImg(int pos) {
        if (wheelDialog == null) {
            wheelDialog = new ImagePreviewDialog(context, stemImages, pos, 0);
        } else {
            wheelDialog.setImages(stemImages, pos);
        }
        wheelDialog.show();
    }

    public void setImages(List<ImageData> images) {
        this.stemImages = images;
    }
}
