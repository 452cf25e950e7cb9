/*
 * Ties a button's enabled look to whether an edit text is empty, through a text watcher that sets
 * the button's enabled state, background drawable and text color after every change. An optional
 * TextInputLayout shows the given message while the field is empty and clears it otherwise. The
 * vararg helpers set isEnabled on any number of views.
 */
package com.briverex.briverex.ui.views.behaviors

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.briverex.briverex.R

class ActiveButtonStatus {
    companion object {
        fun changeButtonStatus(
            edt: EditText,
            btn: Button,
            inputLayout: TextInputLayout? = null,
            msg: String = ""
        ) {
            // Each call adds another watcher, so calling it twice on one field runs both. The
            // button is set only after the text first changes; until then it keeps its look from
            // the layout.
            edt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(txt: Editable?) {
                    // Clears any error set directly on the field as soon as its text changes.
                    edt.error = null
                    if (txt.isNullOrEmpty()) {
                        disableViews(btn)
                        btn.setBackgroundResource(R.drawable.rounded_button_in_active)
                        // Eight-digit hex is read as ARGB, so this white is partly transparent.
                        btn.setTextColor(Color.parseColor("#b6ffffff"))
                        inputLayout?.error = msg
                    } else {
                        enableViews(btn)
                        btn.setBackgroundResource(R.drawable.rounded_button_active)
                        btn.setTextColor(Color.parseColor("#ffffff"))
                        inputLayout?.error = null
                    }
                }

            })
        }

        fun enableViews(vararg views: View) {
            for (view in views) {
                view.isEnabled = true
            }
        }

        fun disableViews(vararg views: View) {
            for (view in views) {
                view.isEnabled = false
            }
        }
    }
}
