/*
 * Binds each Schedule to an inflated card. The card shows the schedule's config name, an optional
 * laundry name, the pickup and delivery day and time slots, and their starting dates, with text
 * picked for the current LanguageSetting language. Clicking a card opens EditScheduleActivity with
 * that Schedule passed as a Serializable extra under MY_SCHEDULE. The context field is captured
 * when view holders are created and is later used to read string resources while filling the
 * time-slot texts.
 */
package com.briverex.briverex.ui.activities.schedules

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.google.android.material.card.MaterialCardView
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.datetime.AppDateTimeHelper
import com.briverex.briverex.data.network.models.schedules.Schedule
import com.briverex.briverex.ui.activities.schedule.EditScheduleActivity
import java.io.Serializable

class MySchedulesAdapter(private val mySchedules: ArrayList<Schedule>) : RecyclerView.Adapter<MySchedulesAdapter.MySchedulesViewHolder>() {
    /**
     * Set in onCreateViewHolder. RecyclerView creates a holder before it binds one, so the field
     * is initialised by the time fillTimeSlotFields reads it.
     */
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySchedulesViewHolder {
        context = parent.context

        // The cast requires the root of item_my_schedules to be a MaterialCardView; otherwise
        // creating the holder throws ClassCastException.
        return MySchedulesViewHolder(
            LayoutInflater
                .from(context)
                .inflate(R.layout.item_my_schedules, parent, false) as MaterialCardView
        )
    }

    override fun getItemCount(): Int {
        return mySchedules.size
    }

    override fun onBindViewHolder(holder: MySchedulesViewHolder, position: Int) {
        // The two run scopes nest. getString and startActivity resolve against the item view's
        // context, while laundry and scheduledOrdersConfig resolve against the bound Schedule.
        holder.itemView.context.run {
            mySchedules[position].run {
                // The !! operators throw if the config or its name map is null; a language with no
                // entry gives an empty title.
                holder.itemView.findViewById<TextView>(R.id.txtTiming).text = scheduledOrdersConfig!!.name!![LanguageSetting.getLanguage()] ?: ""

                fillTimeSlotFields(this, holder)

                // The laundry line is written only when a name map exists; if the current language
                // has no entry, the format string receives an empty value.
                if (laundry?.name != null)
                    holder.itemView.findViewById<TextView>(R.id.txtLaundryName).text = String.format(getString(R.string.fullfilled_by_laundry), laundry!!.name!![LanguageSetting.getLanguage()] ?: "")

                holder.mySchedulesCard.setOnClickListener {
                    startActivity(Intent(holder.itemView.context, EditScheduleActivity::class.java).apply {
                        // The cast throws ClassCastException at click time unless Schedule
                        // implements Serializable.
                        putExtra(MY_SCHEDULE, mySchedules[position] as Serializable)
                    })
                }
            }
        }
    }

    private fun fillTimeSlotFields(currentSchedule: Schedule, holder: MySchedulesViewHolder) {
        // A missing pickup or delivery passes empty strings to the helper. The same config keyword
        // prefixes both the collection line and the delivery line.
        val collectionDayName = AppDateTimeHelper.getHumanDateTime("E", currentSchedule.pickup?.start ?: "")
        val collectionTimeSlot = AppDateTimeHelper.getStartEndDate(currentSchedule.pickup?.start ?: "", currentSchedule.pickup?.end ?: "", "h a")
        val startingCollectionDate = AppDateTimeHelper.getHumanDateTime("dd MMM", currentSchedule.pickup?.start ?: "")

        val deliveryDayName = AppDateTimeHelper.getHumanDateTime("E", currentSchedule.delivery?.start ?: "")
        val deliveryTimeSlot = AppDateTimeHelper.getStartEndDate(currentSchedule.delivery?.start ?: "", currentSchedule.delivery?.end ?: "", "h a")
        val startingDeliveryDate = AppDateTimeHelper.getHumanDateTime("dd MMM", currentSchedule.delivery?.start ?: "")

        holder.itemView.findViewById<TextView>(R.id.txtCollectionTime).text = String.format(
            context.getString(R.string.timeslot_schedule_value),
            currentSchedule.scheduledOrdersConfig!!.keyword!![LanguageSetting.getLanguage()] ?: "",
            collectionDayName,
            collectionTimeSlot
        )

        holder.itemView.findViewById<TextView>(R.id.txtDeliveryTime).text = String.format(
            context.getString(R.string.timeslot_schedule_value),
            currentSchedule.scheduledOrdersConfig!!.keyword!![LanguageSetting.getLanguage()] ?: "",
            deliveryDayName,
            deliveryTimeSlot
        )

        holder.itemView.findViewById<TextView>(R.id.txtStartingCollectionTime).text = String.format(
            context.getString(R.string.timeslot_starting_value),
            startingCollectionDate
        )

        holder.itemView.findViewById<TextView>(R.id.txtStartingDeliveryTime).text = String.format(
            context.getString(R.string.timeslot_starting_value),
            startingDeliveryDate
        )
    }

    class MySchedulesViewHolder(val mySchedulesCard: MaterialCardView) : RecyclerView.ViewHolder(mySchedulesCard)

    companion object {
        const val MY_SCHEDULE = "mySchedule"
    }
}
