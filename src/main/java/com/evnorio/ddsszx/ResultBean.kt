/*
 * Immutable holder of eight String fields for one entry, including its jieqiid, name and pic.
 */
package com.evnorio.ddsszx

data class ResultBean(
    val date: String,
    val jianjie: String,
    val jieqiid: String,
    val name: String,
    val pic: String,
    val xisu: String,
    val yangsheng: String,
    val youlai: String
)
