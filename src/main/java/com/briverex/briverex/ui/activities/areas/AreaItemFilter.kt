/*
 * Decides whether an area list item matches the search text by a case-insensitive substring test
 * on its title.
 */
package com.briverex.briverex.ui.activities.areas

import com.briverex.briverex.ui.adapters.items.area.ItemArea
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.IItemAdapter

class AreaItemFilter: IItemAdapter.Predicate<IItem<*, *>> {
	override fun filter(item: IItem<*, *>, constraint: CharSequence?): Boolean {
		// Casts each item to ItemArea and requires a non-null title, otherwise it throws. An empty
		// constraint matches every title, since any string contains "". A null constraint is
		// searched for as the text "null".
		return (item as ItemArea).title!!.text.toString().toLowerCase().contains(constraint.toString().toLowerCase())
	}
}
