/*
 * Gives Mixpanel a super-property update that ignores the current properties, even null, and
 * always returns prop unchanged.
 */
package com.briverex.briverex.data.marketing.mixpanel

import com.mixpanel.android.mpmetrics.SuperPropertyUpdate

import org.json.JSONObject

internal class SuperPropUpdate(private val prop: JSONObject) : SuperPropertyUpdate {
    override fun update(current: JSONObject?): JSONObject {
        return prop
    }
}
