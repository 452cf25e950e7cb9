/*
 * Shows the FAQ screen: a list where each question expands to reveal its answer, followed by a
 * footer with a live-chat button. onCreate sets up the RecyclerView and its adapter, then observes
 * the view model's FAQ resource. Loading, finished and error states drive the progress layout, and
 * a successful result is rebuilt into header and answer items. Tapping the footer button asks the
 * view model for live chat, and the resulting configuration arrives through a second observer that
 * opens the chat screen.
 */
package com.briverex.briverex.ui.activities.faqs

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.akexorcist.localizationactivity.LanguageSetting
import com.briverex.briverex.R
import com.briverex.briverex.data.network.Resource
import com.briverex.briverex.data.network.models.user.settings.Faq
import com.briverex.briverex.ui.adapters.items.faq.ItemFaq
import com.briverex.briverex.ui.adapters.items.faq.ItemFaqFooter
import com.briverex.briverex.ui.adapters.items.faq.ItemFaqHeader
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.views.widgets.DividerVertical
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.expandable.ExpandableExtension
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.vlonjatg.progressactivity.ProgressFrameLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import zendesk.chat.ChatEngine
import zendesk.messaging.MessagingActivity

class FaqsActivity : BaseActivity() {

    /**
     * Holds a flat list of expandable question headers plus one footer; showContent replaces its
     * whole contents on each success.
     */
    private var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
    private var expandableExtension: ExpandableExtension<IItem<*, *>> = ExpandableExtension()
    private val viewModel by viewModel<FaqsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faqs)
        setTitle(R.string.title_activity_faqs)
        showBack(true)
        // Expanding one question collapses any other open question, so at most one answer is
        // visible at a time.
        expandableExtension.withOnlyOneExpandedItem(true)


        findViewById<RecyclerView>(R.id.listFaqs).apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(this@FaqsActivity)
            fastItemAdapter.apply {
                addExtension(expandableExtension)
                // The click hook and expandable extension are registered before the adapter is
                // attached to the list.
                withEventHooks(arrayListOf(onChatClicked))
            }
            adapter = fastItemAdapter
            addItemDecoration(DividerVertical(this@FaqsActivity))
        }

        // Loading shows the spinner, Finished restores the content view, Error swaps in an empty
        // state with the message, and Success rebuilds the list.
        viewModel.faqs.observe(this, Observer {
            when (it) {
                is Resource.Loading -> {
                    handleProgressDialog(true)
                }
                is Resource.Finished -> {
                    handleProgressDialog()
                }
                is Resource.Error -> {
                    showMessageError(it.message)
                }
                is Resource.Success -> {
                    showContent(it.result)
                }
            }
        })
        showLiveChat()
    }

    private fun showLiveChat() {
        // This observer is registered once during creation; each configuration pushed after a
        // liveChat() call opens the messaging screen.
        viewModel.showLiveChat.observe(this, Observer {
            // A null configuration is ignored, so no chat screen opens for it.
            val configuration = it ?: return@Observer
            MessagingActivity.builder().withEngines(ChatEngine.engine())
                .show(this, configuration)
        })
    }


    /**
     * Método que se encarga de mostrar y ocultar el ProgressDialog
     *
     * @param isShow true para mostrar el Dialog, false en caso contrario
     */
    private fun handleProgressDialog(isShow: Boolean = false) {
        if (isShow)
            findViewById<ProgressFrameLayout>(R.id.progressLayout).showLoading()
        else
            findViewById<ProgressFrameLayout>(R.id.progressLayout).showContent()
    }

    private fun showMessageError(message: String) {
        // The error text is shown in the layout's empty state under the system alert title,
        // replacing the list.
        findViewById<ProgressFrameLayout>(R.id.progressLayout).showEmpty(
            ContextCompat.getDrawable(this, R.drawable.ic_icon),
            getString(android.R.string.dialog_alert_title),
            message
        )
    }


    /**
     * Example: with 3 FAQs where one lacks the current language, the list gets 2 headers, each
     * with one answer child, plus the footer, so 3 top-level items.
     */
    private fun showContent(data: ArrayList<Faq>) {
        val items = mutableListOf<IItem<*, *>>()
        val listHeads = mutableListOf<Boolean>()
        data.forEach {
            val childs = mutableListOf<ItemFaq>()
            // The answer and question are looked up by the current app language; a FAQ without
            // that translation is skipped.
            val answer = it.answer[LanguageSetting.getLanguage()] ?: return@forEach
            val question = it.question[LanguageSetting.getLanguage()] ?: return@forEach
            val item = ItemFaq().withText(answer)
            childs.add(item)
            val headerItem =
                ItemFaqHeader().withText(question).withSubItems(childs)
            // Only the header goes into the top-level list; its answer is reached through
            // withSubItems and shown when the header expands.
            listHeads.add(items.add(headerItem))
        }
        val itemFooter = ItemFaqFooter()
        // The footer is always appended, even when data is empty or every FAQ is skipped, so the
        // chat button stays reachable.
        items.add(itemFooter)
        fastItemAdapter.setNewList(items)

    }


    /**
     * This property is initialized when the activity is constructed, so it is already set when
     * onCreate passes it to withEventHooks.
     */
    private val onChatClicked = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            // Returning null for every other holder means only the footer's chat button gets a
            // click listener.
            return if (viewHolder is ItemFaqFooter.FaqFooterViewHolder) {
                viewHolder.itemView.findViewById<Button>(R.id.btn_live_chat)
            } else null
        }

        override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<IItem<*, *>>, item: IItem<*, *>) {
            // The result comes back through viewModel.showLiveChat, which showLiveChat observes.
            viewModel.liveChat()
        }

    }

}
