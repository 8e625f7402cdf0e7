/*
 * Plain RecyclerView holder; a null itemView throws NullPointerException at construction.
 */
package com.video.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class VideoItemViewHolder : RecyclerView.ViewHolder {

    constructor(itemView: View?) : super(itemView!!)

}
