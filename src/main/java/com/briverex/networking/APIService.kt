/*
 * Retrofit turns each suspend method into a call that returns once the body has been parsed into a
 * JsonElement, and throws on network failure. @Url replaces the base URL, and the query and header
 * maps are added per call.
 */
package com.briverex.networking

import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * One method per HTTP verb; every call takes the full URL, so the repositories own their
 * endpoints. The reply is the raw JSON tree, parsed by the caller into Model<T>.
 */
interface APIService {

    @GET
    suspend fun getSuspendRequest(
        @Url url: String,
        @QueryMap queries: Map<String, @JvmSuppressWildcards Any?>,
        @HeaderMap headers: Map<String, String>
    ): JsonElement

    /**
     * The body is typed as the marker interface; NetworkController's body converter serialises the
     * actual object.
     */
    @POST
    suspend fun postSuspendRequest(
        @Url url: String,
        @Body body: RequestBody,
        @HeaderMap headers: Map<String, String>
    ): JsonElement

    @PATCH
    suspend fun patchSuspendRequest(
        @Url url: String,
        @Body body: RequestBody,
        @HeaderMap headers: Map<String, String>
    ): JsonElement

    @PUT
    suspend fun putSuspendRequest(
        @Url url: String,
        @Body body: RequestBody,
        @HeaderMap headers: Map<String, String>
    ): JsonElement

    /**
     * DELETE takes no body, only the URL and headers.
     */
    @DELETE
    suspend fun deleteSuspendRequest(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): JsonElement
}
