/*
 * Renders one promo or redeem code row in a FastAdapter list, made of an input field, an apply
 * button, a check icon and a message label. Callers set it up through chained with* setters before
 * the adapter binds it. bindView then reads the stored values and shows either a locked,
 * already-applied code or an empty field that can be edited. An internal text watcher drives
 * whether the apply button looks enabled, and an optional caller watcher also receives the field's
 * changes. The message label reference is only captured during binding, so showMsg works only
 * after bindView has run.
 */
package com.briverex.briverex.ui.adapters.items.order

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.Constants
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * Use: - Item Promocode item here
 */
class ItemPromoCode : AbstractItem<ItemPromoCode, ItemPromoCode.PromoCodeViewHolder>() {

    /**
     * Code to show as applied; null means the field is shown empty and editable.
     */
    private var code: String? = null
    private var redeemType: String? = null
    /**
     * Assigned from the bound view inside bindView and stays null until the first bind.
     */
    private var txtMsg: TextView? = null
    private var errorPromoCode = false
    /**
     * Optional caller watcher attached to the input in bindView, alongside the internal one added
     * there.
     */
    private var onTextChange: TextWatcher? = null
    private var redeemPage = 0


    fun withCode(code: String?): ItemPromoCode {
        this.code = code
        return this
    }

    fun withType(redeemPage: Int): ItemPromoCode {
        this.redeemPage = redeemPage
        return this
    }

    fun withRedeemType(redeemType: String): ItemPromoCode {
        this.redeemType = redeemType
        return this
    }

    fun withSuccess(errorPromoCode: Boolean): ItemPromoCode {
        this.errorPromoCode = errorPromoCode
        return this
    }


    fun withOnTextChange(onTextChange: TextWatcher): ItemPromoCode {
        this.onTextChange = onTextChange
        return this
    }

    /**
     * Use: - Promo Code / Redeem code text message
     */
    fun showMessage(code: String): ItemPromoCode {
        // Writes the same field as withCode, so it changes what the next bind shows rather than
        // the current view.
        this.code = code
        return this
    }

    /**
     * Use: - Promo Code / Redeem code text message
     */
    fun showMsg() {
        // Throws a NullPointerException if called before bindView has assigned txtMsg.
        visible(txtMsg!!)
    }

    override fun getLayoutRes(): Int = R.layout.item_promo_code

    /**
     * FastAdapter uses this id as the view type, so rows of this item share recycled views.
     */
    override fun getType(): Int = R.id.promoCode

    override fun getViewHolder(v: View) = PromoCodeViewHolder(v)


    /**
     * Step :- We will bind the promo code data into our view holder
     */

    override fun bindView(holder: PromoCodeViewHolder, payloads: List<Any>) {
        super.bindView(holder, payloads)

        val ctx = holder.itemView.context

        txtMsg = holder.itemView.findViewById<View>(R.id.label_promo_code) as TextView

        // Each bind starts with the button disabled and greyed, and only the internal watcher
        // below turns it back on.
        holder.itemView.findViewById<Button>(R.id.btnApply).isEnabled = false
        holder.itemView.findViewById<Button>(R.id.btnApply)
            .setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimaryDisabled))
        holder.itemView.findViewById<Button>(R.id.btnApply).background =
            ContextCompat.getDrawable(ctx, R.drawable.border_disabled)


        //on Text change listener
        if (onTextChange != null) holder.itemView.findViewById<EditText>(R.id.edtPromoCode)
            .addTextChangedListener(onTextChange)

        // The caller's watcher is already attached at this point, so the setText calls in both
        // branches below reach it.
        if (code != null) {

            // Only a voucher or free-delivery code is shown as applied. For example, code "ABC"
            // with redeemType "Voucher" fills the field with ABC, hides apply, shows the check and
            // locks the field. The same code with any other redeemType falls to the else branch
            // and the field is cleared.
            if (redeemType == "Voucher" || redeemType == Constants.DiscountType.FREE_DELIVERY.type) {
                holder.itemView.findViewById<EditText>(R.id.edtPromoCode).setText(code)
                gone(holder.itemView.findViewById<View>(R.id.btnApply) as Button)
                visible(holder.itemView.findViewById<View>(R.id.iconCheck) as ImageView)
                holder.itemView.findViewById<EditText>(R.id.edtPromoCode).isEnabled = false
                holder.itemView.findViewById<Button>(R.id.btnApply).isEnabled = false
                holder.itemView.findViewById<Button>(R.id.btnApply)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimaryDisabled))
                holder.itemView.findViewById<Button>(R.id.btnApply).background =
                    ContextCompat.getDrawable(ctx, R.drawable.border_disabled)
            }else{
                visible(holder.itemView.findViewById<View>(R.id.btnApply) as Button)
                gone(holder.itemView.findViewById<View>(R.id.iconCheck) as ImageView)
                holder.itemView.findViewById<EditText>(R.id.edtPromoCode).isEnabled = true
                holder.itemView.findViewById<EditText>(R.id.edtPromoCode).setText("")
            }


        } else {
            // No code gives the same editable, empty state as the non-voucher branch above.
            visible(holder.itemView.findViewById<View>(R.id.btnApply) as Button)
            gone(holder.itemView.findViewById<View>(R.id.iconCheck) as ImageView)
            holder.itemView.findViewById<EditText>(R.id.edtPromoCode).isEnabled = true
            holder.itemView.findViewById<EditText>(R.id.edtPromoCode).setText("")
        }

        //listener changed on text here
        holder.itemView.findViewById<EditText>(R.id.edtPromoCode).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Empty text disables and greys the button, and any character enables it with the
                // active colour and background. This watcher is added after the setText calls
                // above, so it does not react to them.
                if (s.isNullOrEmpty()) {
                    holder.itemView.findViewById<Button>(R.id.btnApply).isEnabled = false
                    holder.itemView.findViewById<Button>(R.id.btnApply)
                        .setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimaryDisabled))
                    holder.itemView.findViewById<Button>(R.id.btnApply).background =
                        ContextCompat.getDrawable(ctx, R.drawable.border_disabled)
                } else {
                    holder.itemView.findViewById<Button>(R.id.btnApply).isEnabled = true
                    holder.itemView.findViewById<Button>(R.id.btnApply)
                        .setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary))
                    holder.itemView.findViewById<Button>(R.id.btnApply).background =
                        ContextCompat.getDrawable(ctx, R.drawable.ic_btn_add_item)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        //apply button onClick
        holder.itemView.findViewById<Button>(R.id.btnApply)
            .setOnClickListener {
                // This handler only disables and greys the button, which stays that way until the
                // text changes again and the watcher re-enables it.
                holder.itemView.findViewById<Button>(R.id.btnApply).isEnabled = false
                holder.itemView.findViewById<Button>(R.id.btnApply)
                    .setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimaryDisabled))
                holder.itemView.findViewById<Button>(R.id.btnApply).background =
                    ContextCompat.getDrawable(ctx, R.drawable.border_disabled)
            }

    }

    class PromoCodeViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
