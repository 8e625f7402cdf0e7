/*
 * Server reply: a message, a ResultPet payload and a status code.
 */
package com.evnorio.ddsszx

data class PetResponse(
    val msg: String,
    val result: ResultPet,
    val status: Int
)
