/*
 * Copies Adjust attribution fields into Mixpanel super properties, so later Mixpanel events carry
 * the install's network, campaign, ad group and creative. Each change callback builds a fresh JSON
 * object and adds only the non-null fields under "[Adjust]" keys. It registers the object only
 * when at least one field was added.
 */
package com.briverex.briverex.applications.helpers

import android.content.Context
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.orhanobut.logger.Logger
import org.json.JSONException
import org.json.JSONObject

 /**
  * Adjust - Analytics integration
  * */

class AdjustAttributionHelper(private val context: Context) : OnAttributionChangedListener {
    override fun onAttributionChanged(adjustAttribution: AdjustAttribution) {
        val mixPanelAPI = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN")
        val props = JSONObject()
        insertJsonProperty(props, "[Adjust]Network", adjustAttribution.network)
        insertJsonProperty(props, "[Adjust]Campaign", adjustAttribution.campaign)
        insertJsonProperty(props, "[Adjust]Adgroup", adjustAttribution.adgroup)
        insertJsonProperty(props, "[Adjust]Creative", adjustAttribution.creative)

        // An attribution with all four fields null registers nothing.
        if (props.length() > 0) {
            mixPanelAPI.registerSuperProperties(props)
        }
    }

    private fun insertJsonProperty(props: JSONObject, name: String, value: String?) {
        if (value != null) {
            try {
                props.put(name, value)
            } catch (e: JSONException) {
                // A failed put is logged, and that one field is left out.
                Logger.d(e)
            }
        }
    }
}
