package com.briverex.networking

/**
 * Marker for request models sent as a JSON body; Gson serialises the implementing class's fields.
 */
interface RequestBody

/**
 * The body of a POST, PATCH or PUT that carries no fields: it is sent as "{}".
 */
object EmptyBody : RequestBody
