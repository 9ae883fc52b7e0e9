/*
 * Holds one stem-image row's picture and name views and forwards taps on the picture to the owning
 * adapter.
 */
package com.lantara.xizhi_homework.business.dohomework;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantara.xizhi_homework.R;

class StemImagesViewHolder extends RecyclerView.ViewHolder {

    ImageView imgStemImage;
    TextView tvStemImageName;

    public StemImagesViewHolder(@NonNull View itemView, StemImagesRVAdapter adapter) {
        super(itemView);
        imgStemImage = itemView.findViewById(R.id.img_stem_image);
        tvStemImageName = itemView.findViewById(R.id.tv_stem_image_name);
        // The position is read at click time, not at construction, so a recycled holder reports
        // the row it currently shows.
        imgStemImage.setOnClickListener(v -> adapter.showBigImg(getAdapterPosition()));
    }
}
