package com.briverex.briverex.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The view holder of the list items; each item reaches its views through itemView.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
