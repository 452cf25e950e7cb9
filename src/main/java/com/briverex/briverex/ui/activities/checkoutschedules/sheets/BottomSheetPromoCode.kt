/*
 * Shows a full-screen dialog with two modes: a paged coupon list, where tapping a row stores its
 * code, and a text-entry mode for typing a code. Both apply buttons set the view model's
 * isPromoClicked and call its applyPromoCode. Each apply button disables itself when tapped. The
 * view model's LiveData then reports the result: showMessageError and handleError show errors and
 * re-enable the matching button, and couponSuccess empties the text field. Switching modes only
 * toggles visibility inside one layout, so list state and typed text persist until they are
 * cleared.
 */
package com.briverex.briverex.ui.activities.checkoutschedules.sheets

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.appboy.ui.inappmessage.listeners.SwipeDismissTouchListener
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.gone
import com.briverex.briverex.applications.helpers.ktx.visible
import com.briverex.briverex.applications.helpers.ui.KeyboardHelper
import com.briverex.briverex.ui.activities.checkoutschedules.CheckoutScheduleViewModel
import com.briverex.briverex.ui.adapters.coupon.CouponsPagingAdapter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * A DialogFragment shown full screen that lets the user either pick a coupon from a paged list or
 * type a code, and forwards the chosen code to the shared view model. The view model is passed in
 * the constructor rather than through arguments, so one that the system recreates closes.
 */
class BottomSheetPromoCode():DialogFragment() {

    /**
     * Only the secondary constructor sets this, and onViewCreated reads it. An instance built with
     * the no-arg constructor alone throws on that first read.
     */
    lateinit var viewModel: CheckoutScheduleViewModel

    constructor(viewModel: CheckoutScheduleViewModel) : this() {
        this.viewModel = viewModel
    }

   /**
    * Holds the code of the last coupon tapped in the list. applySelectedPromoCode sends it,
    * handleError uses null here to skip the list-mode toast, and onPause resets it.
    */
   var code:String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the full-screen style to be used.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
        // Recreated by the system, it has lost what its screen handed it, so it closes.
        if (savedInstanceState != null) dismiss()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View? {
       // Inflated without a parent, so the window size comes from onStart instead.
       return inflater.inflate(R.layout.bottom_sheet_promo_code,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns from entry mode to list mode. Emptying the field fires the text watcher, which
        // disables btnPromoCode for the next time entry mode opens.
        requireView().findViewById<TextView>(R.id.txt_cancel_promo)
            .setOnClickListener {
                val enterCodeLayout= requireView().findViewById<LinearLayout>(R.id.enterCodeLayout)
                    enterCodeLayout.gone()
                // The transition captures the scene at this call, so only visibility changes made
                // after it are animated.
                TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.bottomSheetPromoCode), androidx.transition.Slide())
                requireView().findViewById<ConstraintLayout>(R.id.selectCodeLayout).visible()
                requireView().findViewById<Button>(R.id.btnPromoCodeRoot).visible()
                requireView().findViewById<TextInputEditText>(R.id.edtPromoCode).setText(null)
                KeyboardHelper.hideSoftKeyboard(requireActivity(), requireView().findViewById<TextInputEditText>(R.id.edtPromoCode))
            }

        // Switches to entry mode and raises the keyboard on the code field.
        requireView().findViewById<TextView>(R.id.haveAnotherCode)
            .setOnClickListener {
            requireView().findViewById<Button>(R.id.btnPromoCodeRoot).gone()
                requireView().findViewById<ConstraintLayout>(R.id.selectCodeLayout).gone()
                TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.bottomSheetPromoCode), Slide())
                requireView().findViewById<LinearLayout>(R.id.enterCodeLayout).visible()
                KeyboardHelper.showSoftKeyboard(requireContext(), requireView().findViewById(R.id.edtPromoCode))
            }

        view.findViewById<ImageView>(R.id.imgClosePromoSheet).setOnClickListener{
            clearText()
            dismiss()
        }
        // Disabling first blocks repeat taps while a request is pending. showMessageError, or the
        // empty branch of applyPromoCode, turns it back on.
        view.findViewById<Button>(R.id.btnPromoCode).setOnClickListener{
            view.findViewById<TextInputLayout>(R.id.inputPromoCode).error = null
            view.findViewById<Button>(R.id.btnPromoCode).isEnabled = false
            applyPromoCode()
        }
        // Re-enabled by a new coupon tap, or by handleError while list mode is visible and a code
        // is selected.
        view.findViewById<Button>(R.id.btnPromoCodeRoot).setOnClickListener{
            view.findViewById<Button>(R.id.btnPromoCodeRoot).isEnabled = false
            applySelectedPromoCode()
        }
        promoCodeTextListener()
        viewModel.showProgress.observe(this) {
        }
        requireView().findViewById<RecyclerView>(R.id.codesRecycler).adapter = couponAdapter
            // Submitting empty data first clears any earlier pages. The laundry id falls back to 0
            // when the laundry or its id is null. collect suspends for as long as the flow emits,
            // passing each PagingData to the adapter.
            lifecycleScope.launch {
                requireView().findViewById<TextView>(R.id.txtNoCodesLoaded).gone()
                couponAdapter.submitData(PagingData.empty())
                viewModel.listCoupons(viewModel.laundry?.id?:0,{isLoading,isZeroContent->
                    if (isLoading && couponAdapter.itemCount == 0){
                        requireView().findViewById<TextView>(R.id.txtNoCodesLoaded).visible()
                    }
                    // A load that reports no content removes the placeholders at once rather than
                    // waiting for the adapter's load state.
                    if (isZeroContent){
                        removeShimmer()
                    }
                }) {
                    requireView().findViewById<TextView>(R.id.txtNoCodesLoaded).visible()
                    removeShimmer()
                }.collect {
                    couponAdapter.submitData(it)
                }
            }
            // Placeholders go away once refresh reaches NotLoading. A refresh that stays in
            // Loading or Error leaves them showing.
            couponAdapter.addLoadStateListener { loadStates ->
                when (loadStates.refresh) {
                    is LoadState.NotLoading -> {
                        removeShimmer()
                    }
                    else -> Unit
                }
            }

        // Acts only while the dialog is showing and entry mode is visible. In list mode this
        // observer changes nothing.
        viewModel.showMessageError.observe(this) { showMessage ->
            if (showMessage.isNullOrEmpty().not()) {
                if (dialog != null && dialog!!.isShowing) {
                    if (requireView().findViewById<LinearLayout>(R.id.enterCodeLayout)
                            .isVisible
                    ) {
                        view.findViewById<TextInputLayout>(R.id.inputPromoCode).error =
                            showMessage
                        requireView().findViewById<Button>(R.id.btnPromoCode).isEnabled = true
                    }
                }
            }
        }
        // A successful coupon empties the field, and through the watcher that also disables
        // btnPromoCode.
        viewModel.couponSuccess.observe(this){
            if (it){
                clearText()
            }
        }

        // In entry mode the message goes under the field, but btnPromoCode stays disabled until
        // the text changes. Example: the user taps a coupon so code is set, taps apply, and an
        // error arrives while the list is visible; the root button is re-enabled and the message
        // is toasted.
        viewModel.handleError.observe(this) {
            if (it.isNullOrEmpty().not()) {
                if (dialog != null && dialog!!.isShowing) {
                    if (requireView().findViewById<LinearLayout>(R.id.enterCodeLayout)
                            .isVisible
                    ) {
                        view.findViewById<TextInputLayout>(R.id.inputPromoCode).error = it
                    }
                }
            }
            if(code!=null){
                if (requireView().findViewById<ConstraintLayout>(R.id.selectCodeLayout).isVisible){
                    requireView().findViewById<Button>(R.id.btnPromoCodeRoot).isEnabled = true
                    Toast.makeText(requireContext(),it,Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    /**
     * Does nothing when no view exists.
     */
    fun clearText(){
        view?.findViewById<TextInputEditText>(R.id.edtPromoCode)?.setText(null)
    }

     /**
      * Built lazily on first access in onViewCreated. Tapping a coupon enables the list apply
      * button and records that coupon's code.
      */
     private val couponAdapter by lazy { CouponsPagingAdapter{
         requireView().findViewById<Button>(R.id.btnPromoCodeRoot).isEnabled = true
        this.code = it.code
    } }
    /**
     * Stops the shimmer and strips the placeholder row's backgrounds and radio, then hides the
     * shimmer container. It may run several times, from the load callbacks and the load-state
     * listener, and each run leaves the same end state.
     */
    private fun removeShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.collectionShimmer).hideShimmer()
        requireView().findViewById<TextView>(R.id.shimmerItemCode).setBackgroundResource(0)
        requireView().findViewById<TextView>(R.id.shimmerItemDetail)
            .setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<RadioButton>(R.id.promoRadio).gone()
        requireView().findViewById<RadioButton>(R.id.promoRadio)
            .setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<View>(R.id.collectionShimmer).gone()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the full screen each time the dialog starts.
        dialog?.let { it.window!!.setLayout( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) }
    }

    /**
     * Needs the view to exist, so it is called from onViewCreated. Every edit clears the field
     * error. An empty field disables the button: "" gives disabled, "A" gives enabled.
     */
    private fun promoCodeTextListener() {
        view?.findViewById<TextInputEditText>(R.id.edtPromoCode)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                view?.findViewById<TextInputLayout>(R.id.inputPromoCode)?.error = null
                view?.findViewById<Button>(R.id.btnPromoCode)?.isEnabled = editable.toString().isNotEmpty()
            }
        })
    }

    /**
     * With no coupon selected, an empty string is sent.
     */
    fun applySelectedPromoCode() {
        viewModel.isPromoClicked = true
        viewModel.applyPromoCode((code ?: "")) }
    fun applyPromoCode() {
        val promoCode = view?.findViewById<TextInputEditText>(R.id.edtPromoCode)?.text.toString()
        if (promoCode.isNotEmpty()) {
            viewModel.isPromoClicked = true
            viewModel.applyPromoCode(promoCode)
        }else{
            // The click handler had already disabled the button, so an empty field turns it back
            // on here.
            view?.findViewById<Button>(R.id.btnPromoCode)?.isEnabled = true

        }
    }

    override fun onPause() {
        // Forgets the selected coupon, so after a pause the list apply sends an empty code until a
        // row is tapped again.
        code = null
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window

        // dismiss the sheet when it is swiped away
        if (window != null) {
            // Each resume installs a fresh swipe listener on the decor view. canDismiss returns
            // true, so a swipe always closes the dialog.
            window.decorView?.setOnTouchListener(SwipeDismissTouchListener(
                window.decorView,
                null,
                object : SwipeDismissTouchListener.DismissCallbacks {
                    override fun canDismiss(token: Any?): Boolean {
                        return true
                    }

                    override fun onDismiss(view: View, token: Any?) {
                        dismiss()
                    }
                }))
        }
    }

    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.isDraggable = false
        val layoutParams = bottomSheet.layoutParams
        val windowHeight = Resources.getSystem().displayMetrics.heightPixels
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
