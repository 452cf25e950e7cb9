/*
 * Plain RecyclerView adapter that shows the accepted payment methods as a run of item_icon rows,
 * each with the method name in the current language. Every name except the last gets the
 * text_jc_dot separator appended. The icon view is hidden and the text shown instead. Clicks and
 * long clicks are passed on to the parent RecyclerView.
 */
package com.briverex.briverex.ui.adapters.items.laundry

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.data.network.models.order.payments.PaymentMethod
import com.mikepenz.materialize.holder.StringHolder

class ItemPayment(
    val paymentList: List<PaymentMethod>
) : RecyclerView.Adapter<ItemPayment.ViewHolder>() {

    var id: Int = 0
    var name: StringHolder? = null

    fun withName(name: String): ItemPayment {
        this.name = StringHolder(name)
        return this
    }

    class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){
        fun bindItems(paymentMethod: PaymentMethod) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mView = LayoutInflater.from(parent.context).inflate(R.layout.item_icon, parent, false)
        val holder = ViewHolder(mView)

        // The listeners are set on the inflated view that the returned holder wraps, so they still
        // take effect.
        holder.itemView.setOnClickListener { parent.callOnClick() }
        holder.itemView.setOnLongClickListener { parent.performLongClick() }

        return ViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return paymentList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Using the position as the view type means a row's view is only reused for that same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(paymentList[position])
        val context = holder.itemView.context

        // Rows with an empty name map are left untouched. A name without the current language
        // shows empty.
        if(paymentList[position].name.isNotEmpty()){
            var name = paymentList[position].name[LanguageSetting.getLanguage()] ?: ""

            // Every row but the last gets the separator appended. With three methods, positions 0
            // and 1 end with it, and position 2, where position+1 equals itemCount, does not.
            if((position+1) != itemCount) {
                name = name.plus(context.getString(R.string.text_jc_dot))

                holder.itemView.findViewById<TextView>(R.id.textName).setText(
                    name
                )
            }
            else{
                holder.itemView.findViewById<TextView>(R.id.textName).setText(
                    paymentList[position].name[LanguageSetting.getLanguage()] ?: ""
                )
            }
            // For rows with a name, the text replaces the icon.
            holder.itemView.findViewById<ImageView>(R.id.icon).gone()
            holder.itemView.findViewById<TextView>(R.id.textName).visible()
        }

    }
}
