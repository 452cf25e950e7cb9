/*
 * Models the state of a request result; each subclass forwards its payload to response and, for
 * Error only, its message to error.
 */
package com.briverex.briverex.data.network

sealed class Resource<out T>(val response: T? = null, val error: String? = null) {
    data class Success<out T>(val result: T): Resource<T>(result, null)
    data class Loading<out T>(val result: T? = null): Resource<T>(result, null)
    data class Finished<out T>(val result: T? = null): Resource<T>(result, null)
    data class Error<out T>(val message: String, val data: T? = null): Resource<T>(data, message)
}
