/*
 * Immutable record of one pet, with eight Int fields and ten String fields; data-class equality
 * compares all eighteen.
 */
package com.evnorio.ddsszx

data class ResultPet(
    val active: Int,
    val beauty: Int,
    val engname: String,
    val feed: String,
    val friendly: Int,
    val life: String,
    val lint: Int,
    val message: String,
    val name: String,
    val nation: String,
    val odour: Int,
    val pic: String,
    val pick: String,
    val price: String,
    val relative: String,
    val saliva: Int,
    val shout: Int,
    val sticky: Int
)
