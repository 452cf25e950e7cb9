/*
 * Binds a list of orders to rows that each show a localized "order from" line and a delivery line.
 * onBindViewHolder picks the row's string by laundry type and fills the delivery day and hour
 * range through the two formatting helpers, both of which read the order's delivery time window.
 */
package com.briverex.briverex.ui.dialogs.outstanding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.data.network.models.laundry.timeslots.Time
import com.briverex.briverex.data.network.models.order.Order

class OutstandingOrdersAdapter(private val orders: List<Order>) : RecyclerView.Adapter<OutstandingOrdersAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OutstandingOrdersAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_outstanding_payment_order, viewGroup, false)
        )
    }

    override fun onBindViewHolder(viewHolder: OutstandingOrdersAdapter.ViewHolder, position: Int) {
        val order = orders[position]
        // The laundry name is looked up in a map keyed by the current language setting, so it
        // follows the app's chosen language.
        val laundryName = order.laundry.name[LanguageSetting.getLanguage()]
        val context = viewHolder.itemView.context

        viewHolder.name.text = context.getString(
            if (order.laundry.type == Constants.LaundryType.LAUNDRY.type)
                R.string.laundry_order_from else R.string.car_wash_order_from, laundryName
        )

        viewHolder.time.text = context.getString(
            R.string.delivered_time,
            getDeliveryDay(order.deliveryTime),
            getDeliveryTime(order.deliveryTime)
        )
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    fun getDeliveryDay(time: Time): String {
        // The day is formatted from the end of the window, using a pattern that yields text like
        // "Monday, June 3".
        return AppDateTimeHelper.getHumanDateTime("EEEE, MMMM d", time.end)
    }

    fun getDeliveryTime(time: Time): String {
        // Start and end are each formatted with the "h a" pattern, giving hour-and-marker text
        // such as "9 AM".
        return AppDateTimeHelper.getStartEndDate(
            time.start,
            time.end,
            "h a"
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes binding fail immediately if the inflated layout lacks this id.
         */
        val name = view.findViewById<TextView>(R.id.name)!!
        val time = view.findViewById<TextView>(R.id.time)!!
    }
}
