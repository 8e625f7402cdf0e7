/*
 * Binds each video's cover and name, and sets each row's mode from canEdit. In edit mode the
 * checkbox shows and taps are ignored; otherwise the checkbox is hidden and taps are forwarded
 * with the adapter position. The selection is kept in each item's isSelected, so it survives
 * recycling and rebinding. Checkbox visibility is set only during binding, so rows change mode
 * only after the caller refreshes the list following setCanEdit.
 */
package com.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evnorio.ddsszx.VideoListResponse
import com.yl.wallpaper.qtang.R

/**
 * The call videos set so far. In edit mode each shows a checkbox that ticks the video for
 * deletion; otherwise a tap opens it. canEdit reads as HistoryActivity's does: true until its edit
 * button switches the list into edit mode.
 */
class HistoryAdapter(private val context: Context, private val list: MutableList<VideoListResponse.DataDTO>) :
    RecyclerView.Adapter<HistoryAdapter.Holder>() {
    private var canEdit = true
    private var onCheckBoxClickListener: OnCheckBoxClickListener? = null
    private var onItemClickListener: ((View, Int) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.iv_history_cover)
        val name: TextView = view.findViewById(R.id.tv_history_name)
        val checkBox: CheckBox = view.findViewById(R.id.cb_history)
    }

    interface OnCheckBoxClickListener {
        fun onItemClick(historyIds: String, mCheckBox: CheckBox?)
    }

    fun setCanEdit(canEdit: Boolean) {
        this.canEdit = canEdit
    }

    fun setOnCheckBoxClickListener(listener: OnCheckBoxClickListener) {
        onCheckBoxClickListener = listener
    }

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        Glide.with(context).load(item.pvurl).into(holder.cover)
        holder.name.text = item.nm
        holder.checkBox.visibility = if (canEdit) View.GONE else View.VISIBLE
        holder.checkBox.isChecked = item.isSelected == true
        // The checkbox has already toggled when the click arrives, so its new state is copied to
        // the item before the listener receives the id.
        holder.checkBox.setOnClickListener {
            item.isSelected = holder.checkBox.isChecked
            // The id is passed as text, so a null id arrives as "null".
            onCheckBoxClickListener?.onItemClick("${item.id}", holder.checkBox)
        }
        // canEdit is read at tap time, unlike the checkbox visibility. bindingAdapterPosition
        // follows moves made after binding and is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { view ->
            if (canEdit) onItemClickListener?.invoke(view, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount() = list.size
}
