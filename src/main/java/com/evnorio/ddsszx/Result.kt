/*
 * Groups a List of list entries with a Now value and a song string.
 */
package com.evnorio.ddsszx

data class Result(
    val list: List<list>,
    val now: Now,
    val song: String
)
