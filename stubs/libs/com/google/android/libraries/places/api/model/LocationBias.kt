// Stand-in for the Google Places SDK's LocationBias type (not usable from the served 6.x): the area
// that search results prefer.
package com.google.android.libraries.places.api.model

interface LocationBias
