/*
 * Server reply: a message, a ResultBean payload and a status code.
 */
package com.evnorio.ddsszx

data class BillResponse(
    val msg: String,
    val result: ResultBean,
    val status: Int
)
