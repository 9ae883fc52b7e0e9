/*
 * Plain RecyclerView holder that only wraps the banner item view.
 */
package com.lantara.aixizhi.business.study.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StudyBannerViewHolder : RecyclerView.ViewHolder {

    constructor(view: View):super(view){
    }
}
