/*
 * Each request is one of five HTTP method cases. The one-off cases are classes whose header map is
 * fixed once the object exists. DELETE is a single object, so it reads the header map again on
 * every access. GET normalises its query map once, at construction. POST, PATCH and PUT carry a
 * RequestBody, which defaults to EmptyBody.
 */
package com.briverex.networking

/**
 * The HTTP method of a request with what it carries. The headers default to the ones
 * NetworkController.init was given, read when the request type is built, so a header change
 * (login, logout, country) reaches every request made after it.
 */
sealed class RequestType {

    abstract val headers: HashMap<String, String>

    /**
     * A query string has no null and no list: null values are dropped and lists are sent
     * comma-joined (payment_methods=1,2).
     */
    class GET(
        queries: HashMap<String, Any?> = hashMapOf(),
        override val headers: HashMap<String, String> = NetworkController.headers()
    ) : RequestType() {
        // Example: a to null, ids to listOf(1, 2) and page to 3 become ids="1,2" and page="3", and
        // a is dropped. Every kept value is stored as a String, although the map type still says
        // Any?.
        val queries: HashMap<String, Any?> = HashMap(queries.filterValues { it != null }
            .mapValues { (_, value) -> if (value is Iterable<*>) value.joinToString(",") else value.toString() })
    }

    class POST(
        val body: RequestBody = EmptyBody,
        override val headers: HashMap<String, String> = NetworkController.headers()
    ) : RequestType()

    class PATCH(
        val body: RequestBody = EmptyBody,
        override val headers: HashMap<String, String> = NetworkController.headers()
    ) : RequestType()

    class PUT(
        val body: RequestBody = EmptyBody,
        override val headers: HashMap<String, String> = NetworkController.headers()
    ) : RequestType()

    /**
     * An object is built only once, so its headers are read at each use.
     */
    object DELETE : RequestType() {
        override val headers: HashMap<String, String>
            get() = NetworkController.headers()
    }
}
