/*
 * Installs the action on the view through a SafeClickListener with its default 2000 ms interval.
 */
@file:JvmName("SafeClickListenerKt")

package com.briverex.briverex.ui.views.behaviors

import android.view.View

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}
