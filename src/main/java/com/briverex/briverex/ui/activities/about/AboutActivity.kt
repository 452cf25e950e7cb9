/*
 * Shows an About screen as a vertical list of four tappable rows: how it works, FAQ, privacy and
 * rate. onCreate sets the layout, title and back button, then initList attaches fastItemAdapter to
 * the RecyclerView with this activity as click listener and fills it. Each row carries a Long
 * identifier from the companion object. onClick matches the tapped row's identifier to open a web
 * page, start FaqsActivity or call openGooglePlay.
 */
package com.briverex.briverex.ui.activities.about

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ktx.openGooglePlay
import com.briverex.briverex.applications.helpers.ktx.showWebPage
import com.briverex.briverex.ui.activities.contact.ContactUsActivity
import com.briverex.briverex.ui.activities.faqs.FaqsActivity
import com.briverex.briverex.ui.adapters.items.profile.ItemProfileNormal
import com.briverex.briverex.ui.base.BaseActivity
import com.briverex.briverex.ui.views.widgets.DividerVertical
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener

class AboutActivity : BaseActivity(), OnClickListener<IItem<*, *>> {
	
	/**
	 * Created with the activity, so it exists before initList attaches it to the list and fills
	 * it.
	 */
	var fastItemAdapter: FastItemAdapter<IItem<*, *>> = FastItemAdapter()
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_about)
		setTitle(R.string.title_activity_about)
		
		showBack(true)
		
		initList()
	}
	
	private fun initList() {
		val listAbout = findViewById<RecyclerView>(R.id.listAbout)
		listAbout.layoutManager = LinearLayoutManager(this)
		// The click listener is set on the adapter as it is attached, so every row tap is
		// delivered to onClick below.
		listAbout.adapter = fastItemAdapter.withOnClickListener(this)
		
		listAbout.addItemDecoration(
			DividerVertical(this)
		)
		
		// setNewList replaces any rows already present. Each row's identifier is what onClick
		// matches later. The !! on each drawable makes startup throw if the arrow icon cannot be
		// loaded.
		fastItemAdapter.setNewList(
			arrayListOf<IItem<*, *>>(
				ItemProfileNormal()
					.withTitle(getString(R.string.item_how_it_work))
					.withIcon(
						ContextCompat.getDrawable(
							this,
							R.drawable.ic_arrow_right
						)!!
					)
					.withIdentifier(HOW_IT_WORK),
				
				ItemProfileNormal()
					.withTitle(getString(R.string.item_faq))
					.withIcon(
						ContextCompat.getDrawable(
							this,
							R.drawable.ic_arrow_right
						)!!
					)
					.withIdentifier(FAQ),
				
				ItemProfileNormal()
					.withTitle(getString(R.string.item_privacy))
					.withIcon(
						ContextCompat.getDrawable(
							this,
							R.drawable.ic_arrow_right
						)!!
					)
					.withIdentifier(PRIVACY),
				
				ItemProfileNormal()
					.withTitle(getString(R.string.item_rate))
					.withIcon(
						ContextCompat.getDrawable(
							this,
							R.drawable.ic_arrow_right
						)!!
					)
					.withIdentifier(RATE)
			)
		)
	}
	
	override fun onClick(v: View?, adapter: IAdapter<IItem<*, *>>, item: IItem<*, *>, position: Int): Boolean {
		// when takes the first matching branch; an identifier with no branch opens nothing, and
		// the click still counts as handled.
		when (item.identifier) {
			HOW_IT_WORK -> showWebPage(this, "http://laundry-service.example/app-features")
			JUST_GOOD -> showWebPage(this, "http://laundry-service.example/just-good")
			FAQ -> startActivity(Intent(this, FaqsActivity::class.java))
			CONTACT_US -> startActivity(Intent(this, ContactUsActivity::class.java))
			PRIVACY -> showWebPage(this, "http://laundry-service.example/privacypolicy")
			RATE -> openGooglePlay(this)
		}
		
		// Returning true marks every click as consumed, even when no branch matched.
		return true
	}
	
	/**
	 * The values must stay distinct, or one identifier would match more than one branch and only
	 * the first would run.
	 */
	companion object {
		const val HOW_IT_WORK = 1L
		const val JUST_GOOD = 2L
		const val FAQ = 3L
		const val CONTACT_US = 4L
		const val PRIVACY = 5L
		const val RATE = 6L
	}
	
}
