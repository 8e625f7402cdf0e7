/*
 * Adapts a list that may be null to RecyclerView. onCreateViewHolder records the parent and its
 * context before calling onCreateHolder, so a subclass can inflate its layout there with
 * getViewByRes, and each bind hands onHolder the item at that position.
 */
package com.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose subclasses make their holders from a layout (getViewByRes) and bind each
 * item in onHolder.
 */
abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(private val list: MutableList<T>?) :
    RecyclerView.Adapter<VH>() {
    lateinit var context: Context
    private var parent: ViewGroup? = null

    abstract fun onHolder(holder: VH?, bean: T?, position: Int)
    abstract fun onCreateHolder(): VH

    /**
     * Works only from onCreateHolder onwards: until the first onCreateViewHolder, context is unset
     * and reading it throws.
     */
    fun getViewByRes(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, parent, false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        this.parent = parent
        context = parent.context
        return onCreateHolder()
    }

    override fun onBindViewHolder(holder: VH, position: Int) = onHolder(holder, list?.get(position), position)

    /**
     * A null list counts as empty, so onBindViewHolder is never asked to read from it.
     */
    override fun getItemCount() = list?.size ?: 0
}
