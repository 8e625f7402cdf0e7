/*
 * Wraps replies: apiData returns data on code 200, else throws ApiException.
 */
package com.cyreno.fjjjjg

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    fun apiData() = if (code == 200) data else throw ApiException(code, message)
}
