// Stand-in for the Google Places SDK's FindAutocompletePredictionsRequest (the served 6.x does not fit
// the app): the typed text, and the country the results are limited to.
package com.google.android.libraries.places.api.net

class FindAutocompletePredictionsRequest private constructor(
    val query: String?, val country: String?
) {

    class Builder internal constructor() {
        private var query: String? = null
        private var country: String? = null

        fun setQuery(query: String?): Builder = apply { this.query = query }
        fun setCountry(country: String?): Builder = apply { this.country = country }
        fun build(): FindAutocompletePredictionsRequest = FindAutocompletePredictionsRequest(query, country)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
