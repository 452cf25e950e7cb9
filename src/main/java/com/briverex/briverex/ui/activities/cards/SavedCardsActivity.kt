/*
 * Shows the logged-in user's saved payment cards in a list and lets them delete one after
 * confirming. onCreate attaches a click hook to each row's delete icon, asks the view model to
 * load the cards, and then subscribes to its progress and card LiveData. Each card list the view
 * model posts replaces the adapter's content. Confirming a delete hands the card to the view
 * model, which reloads the list once the request returns, unless checkStatus stops it.
 */
package com.briverex.briverex.ui.activities.cards

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.payments.UserCards
import com.briverex.briverex.ui.adapters.items.profile.ItemProfileCards
import com.briverex.briverex.ui.base.BaseActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.OnClickListener
import com.vlonjatg.progressactivity.ProgressFrameLayout

import android.content.DialogInterface

import kotlinx.android.synthetic.main.activity_saved_cards.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class SavedCardsActivity : BaseActivity(), OnClickListener<IItem<*, *>> {

    private val viewModel: SavedCardsViewModel by viewModel()
    public var fastItemAdapter = FastItemAdapter<IItem<*, *>>()

    /**
     * Bound to each row's ivDelete view, so only taps on the delete icon reach onClick below, not
     * taps elsewhere in the row.
     */
    private val selectorClickEvent = object : ClickEventHook<IItem<*, *>>() {

        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return viewHolder.itemView.findViewById<ImageView>(R.id.ivDelete)
            }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // Only ItemProfileCards rows carry a card to delete; any other item type falls through
            // and nothing happens.
            when (item) {
                is ItemProfileCards -> {
                    deletePrompt(item.cardInfo)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_cards)
        setTitle(R.string.title_activity_saved_cards)
        showBack(true)

        // The delete hook and selection are set on the adapter before it is attached to the
        // RecyclerView.
        fastItemAdapter.withEventHook(selectorClickEvent)
        fastItemAdapter.withSelectable(true)
        listCards.adapter = fastItemAdapter
        listCards.layoutManager = LinearLayoutManager(listCards.context)
        // The load starts before the observers are attached; LiveData hands its latest value to a
        // new observer, so a result posted earlier is still shown.
        viewModel.init()
        viewModel.getCards()
        fastItemAdapter.saveInstanceState(savedInstanceState)
        showProgressLoading()
        showCards()
    }

    private fun showCards() {
        // Every posted list replaces the adapter's whole content, so a reload after a delete
        // redraws the list from scratch.
        viewModel.showCards.observe(this, Observer {
            // An empty list clears the screen too, so the last deleted card goes from the list.
            if (it != null) {
                progressLayout.showContent()
                fastItemAdapter.setNewList(it)
            }

        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        //add the values which need to be saved from the adapter to the bundle
        var newstate = fastItemAdapter.saveInstanceState(outState)
        super.onSaveInstanceState(newstate)
    }

    private fun deletePrompt(cardInfo : UserCards) {
        // The dialog cannot be cancelled, so it closes only through one of its two buttons, and
        // only the delete button sends the card to the view model.
        val builder =
            AlertDialog.Builder(this)
        builder.setTitle(R.string.text_delete_card)
            .setMessage(R.string.prompt_delete_card)
            .setCancelable(false)
            .setPositiveButton(R.string.dialog_delete,
                DialogInterface.OnClickListener { dialog, id ->
                    viewModel.deleteCreditCard(cardInfo)
                    dialog.dismiss()
                })
            .setNegativeButton(R.string.dialog_cancel,
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.dismiss()
                })
        builder.show()
    }

    private fun showProgressLoading() {
        // true switches the progress layout to its loading view and false back to the content,
        // following the view model's requests around each network call.
        viewModel.showProgress.observe(this, Observer {
            if (it) {
                progressLayout.showLoading()
            } else {
                progressLayout.showContent()
            }
        })
    }

    override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int) : Boolean {

        return true
    }

}
