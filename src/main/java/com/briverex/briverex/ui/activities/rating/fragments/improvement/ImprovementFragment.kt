/*
 * Builds a multi-select list of answers to a rating question and forwards the chosen answers and a
 * comment to the host activity. bindView starts loading in the view model, sets up one
 * FastItemAdapter on the RecyclerView, and then observes the view model's LiveData. The question
 * header is appended when it arrives, and the answers plus a footer are appended when a non-empty
 * list arrives. Checkbox clicks toggle selection. The footer's done button passes the selected
 * items and comment to the view model, which reports back through sendReview to
 * ImprovementListener.
 */
package com.briverex.briverex.ui.activities.rating.fragments.improvement

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.briverex.R
import com.briverex.briverex.data.network.models.order.rating.RatingQuestion
import com.briverex.briverex.ui.adapters.items.reviews.ItemAnswer
import com.briverex.briverex.ui.adapters.items.reviews.ItemQuestionHeader
import com.briverex.briverex.ui.adapters.items.reviews.ItemReviewFooter
import com.briverex.briverex.ui.base.BaseFragment
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.itemanimators.SlideUpAlphaAnimator
import com.vlonjatg.progressactivity.ProgressFrameLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ImprovementFragment : BaseFragment() {

    /**
     * One adapter holds the header, answer and footer items in insertion order. It is typed
     * IItem<*, *> because the item types are mixed.
     */
    private var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()

    /**
     * The view model is resolved through Koin on first access, which happens in initviewModel.
     */
    private val viewModel by lazy {
        getViewModel(ImprovementViewModel::class)
    }

    override fun setContentView(): Int {
        return R.layout.fragemnt_improvement
    }

    /**
     * The load is requested before the observers are attached. Each observer is tied to this
     * fragment's lifecycle.
     */
    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initviewModel()
        initList()
        showQuestion()
        showProgressLoading()
        showAnswers()
        sendReview()
    }

    private fun initList() {
        // Multi-select lets several answers stay selected at once. The adapter keeps that state,
        // and the done hook reads it.
        fastItemAdapter.withSelectable(true)
        fastItemAdapter.withMultiSelect(true)
        requireView().findViewById<RecyclerView>(R.id.listQuestionsAndAnswers).itemAnimator =
            SlideUpAlphaAnimator()
        requireView().findViewById<RecyclerView>(R.id.listQuestionsAndAnswers).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.listQuestionsAndAnswers).adapter = fastItemAdapter
        // Each hook attaches its listener only to the view its onBind returns. Holders that get
        // null have no listener.
        fastItemAdapter.withEventHooks(arrayListOf(onDoneClicked, checkBoxClickEvent))
    }

    var  onDoneClicked = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemReviewFooter.ReviewFooterViewHolder) {
                viewHolder.itemView.findViewById<Button>(R.id.btn_done)
            } else null
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // This cast holds because onBind returns a view only for footer holders. Clicks
            // therefore reach this method only for ItemReviewFooter items.
            val itemReview = item as ItemReviewFooter
            // At least one answer must be selected. With zero selections the user sees a toast and
            // nothing is sent.
            if (fastAdapter.getSelections().size != 0) {
                viewModel.sendReview(fastItemAdapter.selectedItems, itemReview.comment)
            } else {
                showToast(R.string.toast_please_select_option)
            }
        }
    }

    var checkBoxClickEvent = object : ClickEventHook<IItem<*, *>>() {
        override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
            return if (viewHolder is ItemAnswer.AnswerViewHolder) {
                viewHolder.itemView.findViewById<CheckBox>(R.id.checkbox_answer)
            } else null
        }

        override fun onClick(
            v: View,
            position: Int,
            fastAdapter: FastAdapter<IItem<*, *>>,
            item: IItem<*, *>
        ) {
            // Toggling flips the state of the item at the clicked position, so a second click
            // deselects it.
            fastAdapter.toggleSelection(position)
        }
    }


    private fun initviewModel() {
        // The arguments bundle, possibly null, is handed over before the fetch starts.
        viewModel.init(arguments)
        viewModel.getQuestionAndAnswers()
    }

    private fun showProgressLoading() {
        // Emitted values must be non-null because of the !! on show. true shows the loading state,
        // and false shows the content.
        viewModel.showProgress.observe(this, Observer<Boolean> { show ->
            if (show!!) {
                requireView().findViewById<ProgressFrameLayout>(R.id.progressFrameLayout)
                    .showLoading()
            } else requireView().findViewById<ProgressFrameLayout>(R.id.progressFrameLayout)
                .showContent()
        })
    }

    private fun showQuestion() {
        viewModel.showQuestion.observe(this, Observer<ItemQuestionHeader> { question ->
            if (question != null) {
                val progressFrameLayout =
                    requireView().findViewById<ProgressFrameLayout>(R.id.progressFrameLayout)
                // Receiving the header switches to content, whatever the last showProgress value
                // was.
                progressFrameLayout.showContent()
                fastItemAdapter.add(question)
            }
        })
    }

    private fun showAnswers() {
        viewModel.showAnswers.observe(this, Observer<List<ItemAnswer>> { answers ->
            if (answers != null && answers.isNotEmpty()) {
                fastItemAdapter.add(answers)
                fastItemAdapter.add(ItemReviewFooter())
            }
        })
    }

    private fun sendReview() {
        viewModel.sendReview.observe(
            this,
            Observer<ImprovementViewModel.SendReviewParams> { sendReviewParams ->
                if (sendReviewParams != null && activity as ImprovementListener? != null) {
                    (activity as ImprovementListener).onReview(
                        sendReviewParams.answers,
                        sendReviewParams.comment
                    )
                }
            })
    }

    companion object {
        private const val POS = "pos"
    }

    /**
     * The host activity implements this listener. It receives the selected answers and the comment
     * once the view model emits sendReview.
     */
    interface ImprovementListener {
        fun onReview(answers: List<RatingQuestion.Answer>?, comment: String?)
    }


}
