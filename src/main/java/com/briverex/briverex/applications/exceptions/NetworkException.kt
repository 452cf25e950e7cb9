/*
 * Carries the failing endpoint, its numeric code and a map of extra details as a throwable.
 */
package com.briverex.briverex.applications.exceptions

class NetworkException(var endPoint: String, var code : Int, var info: HashMap<String, Any>) : Throwable()
