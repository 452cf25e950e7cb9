/*
 * Inflates the credit explainer layout and wires its only button to close the sheet. It holds no
 * state and reports nothing back to the screen that opened it.
 */
package com.briverex.briverex.ui.dialogs.aboutcredit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.button.MaterialButton
import com.briverex.briverex.R
import com.briverex.briverex.ui.base.BaseBottomSheet

/**
 * "Learn more" on the credit packages screen: what JC credit is and how it is spent; the button
 * closes the sheet.
 */
class AboutJcCreditBottomSheet : BaseBottomSheet() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bottom_sheet_about_jc_credit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btnAboutCreditOk).setOnClickListener { dismiss() }
    }
}
