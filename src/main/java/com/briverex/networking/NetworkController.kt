/*
 * The Retrofit service and the header source live in the companion, so every NetworkController
 * instance uses what the last init() set. request picks the APIService method that matches the
 * RequestType case, and processRequest turns the JSON into Model<T>. A non-2xx reply is rewritten
 * by the errorEnvelope interceptor into a 200 JSON envelope, which Gson then reads like any other
 * reply.
 */
package com.briverex.networking

import com.briverex.briverex.data.network.models.Model
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Sends the app's requests. init() builds the one APIService all instances share; until then
 * request is null.
 */
class NetworkController {

    /**
     * Reads the volatile companion field on every access, so instances created before init() see
     * the service afterwards.
     */
    val request: APIService?
        get() = service

    suspend fun request(type: RequestType, url: String): JsonElement {
        // Fails at once with a message when init() has not run.
        val api = request
            ?: throw NullPointerException("Please call NetworkController.init() in your Application class")
        // A when used as a value with no else must cover every RequestType case, so adding a case
        // there requires a branch here.
        return when (type) {
            is RequestType.GET -> api.getSuspendRequest(url, type.queries, type.headers)
            is RequestType.POST -> api.postSuspendRequest(url, type.body, type.headers)
            is RequestType.PATCH -> api.patchSuspendRequest(url, type.body, type.headers)
            is RequestType.PUT -> api.putSuspendRequest(url, type.body, type.headers)
            is RequestType.DELETE -> api.deleteSuspendRequest(url, type.headers)
        }
    }

    /**
     * T comes from the caller's declared return type; the anonymous TypeToken keeps it at run
     * time so Gson builds the nested payload.
     */
    suspend inline fun <reified T> processRequest(url: String, type: RequestType): Model<T> {
        // request takes the type first and the url second, the reverse of this function's own
        // parameters.
        val json = request(type, url)
        // A new Gson for each call. For T = ArrayList<Frequency> the token describes
        // Model<ArrayList<Frequency>>, so the items become Frequency objects rather than generic
        // maps.
        return Gson().fromJson(json, object : TypeToken<Model<T>>() {}.type)
    }

    companion object {
        /**
         * Content type used both for serialised request bodies and for the rewritten error body.
         */
        private val JSON = MediaType.get("application/json; charset=utf-8")

        @Volatile
        private var service: APIService? = null

        /**
         * Returns an empty map until init() replaces it, so headers() gives {} before then.
         */
        private var headersProvider: () -> Map<String, String?> = { emptyMap() }

        /**
         * headers is asked again for every request, so it should read the current values
         * (the app passes its ApiHeader's).
         */
        @JvmStatic
        fun init(headers: () -> Map<String, String?>) {
            // Stored before the service is built.
            headersProvider = headers
            // An application interceptor, so it sees each call's final response once, after any
            // redirects.
            val client = OkHttpClient.Builder()
                .addInterceptor(errorEnvelope)
                .build()
            // Converter factories are asked in the order they are added. The body factory claims
            // RequestBody parameters first, and Gson handles everything else, including the
            // JsonElement replies.
            service = Retrofit.Builder()
                // Every call passes a full @Url; Retrofit still wants a base.
                .baseUrl("http://localhost/")
                .client(client)
                .addConverterFactory(BodyConverterFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService::class.java)
        }

        /**
         * The current headers; a header without a value is not sent.
         */
        @JvmStatic
        fun headers(): HashMap<String, String> {
            // A fresh map on every call, built from what the provider returns at that moment.
            val headers = HashMap<String, String>()
            // Entries with a null value are dropped, so {X=null, Y=en} yields {Y=en}.
            headersProvider().forEach { (name, value) -> if (value != null) headers[name] = value }
            return headers
        }

        /**
         * An HTTP error reaches the caller as the app's envelope with status false, isError true,
         * the HTTP code and the server's message (or the HTTP reason when the body has none), so
         * view models show it the same way as any refused request.
         */
        private val errorEnvelope = Interceptor { chain ->
            val response = chain.proceed(chain.request())
            // 2xx responses pass through untouched.
            if (response.isSuccessful) return@Interceptor response
            // Reads and consumes the original body. A missing body becomes an empty string.
            val text = response.body()?.string().orEmpty()
            // Only a JSON object is kept. An array, primitive, empty text or unparseable body
            // starts from a fresh object.
            val envelope = try {
                JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            } catch (e: Exception) {
                JsonObject()
            }
            // Checked before the status fields are added, so only a message the server sent
            // counts.
            val message = envelope.get("message")
            // A string or number message is kept. A missing, null, object or array message is
            // replaced by the HTTP reason phrase.
            if (message == null || !message.isJsonPrimitive) envelope.addProperty("message", response.message())
            // These overwrite any same-named server fields. A 404 with {"message":"Not found"}
            // becomes {"message":"Not found","status":false,"isError":true,"code":404}.
            envelope.addProperty("status", false)
            envelope.addProperty("isError", true)
            envelope.addProperty("code", response.code())
            // Rewritten as 200 so Retrofit parses the envelope as a normal JsonElement instead of
            // throwing HttpException.
            response.newBuilder()
                .code(200)
                .body(ResponseBody.create(JSON, envelope.toString()))
                .build()
        }

        /**
         * Bodies are declared as the RequestBody marker; Gson must write the request's own class.
         */
        private object BodyConverterFactory : Converter.Factory() {
            /**
             * A plain Gson of its own, separate from the one GsonConverterFactory.create() builds.
             */
            private val gson = Gson()

            /**
             * Returns null for every other type, which lets Retrofit move on to the next factory.
             */
            override fun requestBodyConverter(
                type: Type,
                parameterAnnotations: Array<out Annotation>,
                methodAnnotations: Array<out Annotation>,
                retrofit: Retrofit
            ): Converter<*, okhttp3.RequestBody>? =
                if (type == RequestBody::class.java)
                    /**
                     * gson.toJson(it) serialises the object's runtime class, so every field of the
                     * concrete model is written; an object with no fields becomes {}.
                     */
                    Converter<RequestBody, okhttp3.RequestBody> { okhttp3.RequestBody.create(JSON, gson.toJson(it)) }
                else null
        }
    }
}
