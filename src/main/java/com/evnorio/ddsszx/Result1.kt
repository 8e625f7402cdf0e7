/*
 * Holds one page of PetData items plus the page, page-size and total counts.
 */
package com.evnorio.ddsszx

data class Result1(
    val list: List<PetData>,
    val page: Int,
    val pagesize: Int,
    val total: Int
)
