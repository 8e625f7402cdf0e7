/*
 * Holds one entry's jieqiid, name, pic and time; selector is its only mutable field.
 */
package com.evnorio.ddsszx

data class list(
    val jieqiid: Int,
    val name: String,
    val pic: String,
    val time: String,
     var selector: Boolean
)
