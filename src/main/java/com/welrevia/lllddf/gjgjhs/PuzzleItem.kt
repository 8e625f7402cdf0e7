package com.welrevia.lllddf.gjgjhs

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A picture of the picker: its path, whether it is ticked, and its row type (1 a picture). */
class PuzzleItem(var url: String, override val itemType: Int, var isChecked: Boolean = false) : MultiItemEntity
