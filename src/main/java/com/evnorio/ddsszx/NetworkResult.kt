/*
 * Represents a network call's outcome as exactly one of three cases: data, a caught exception, or
 * a plain message.
 */
package com.evnorio.ddsszx

sealed class NetworkResult<out T> {
    data class Success<out T : Any>(val data: T) : NetworkResult<T>()
    data class Error(val exception: Exception) : NetworkResult<Nothing>()
    data class ErrorMessage(val message: String) : NetworkResult<Nothing>()

    /**
     * ErrorMessage prints its bare message without a label.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
