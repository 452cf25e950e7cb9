/*
 * Carries a campaign message as a string-keyed map of strings, kept Serializable.
 */
package com.briverex.briverex.data.network.models.order

data class Campaign(
    val message:HashMap<String,String>
) : java.io.Serializable
