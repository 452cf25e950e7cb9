/*
 * Shows Google Places autocomplete suggestions as a list and reports the coordinates of the
 * suggestion the user taps. Typed text goes through getFilter: performFiltering calls
 * getAutocomplete on the filter's worker thread and turns each prediction into a PlaceDataModel,
 * then publishResults swaps in the new resultList and refreshes the rows. Both the
 * RecyclerView.Adapter and the ListAdapter side read the same resultList. onBindViewHolder copies
 * the client and helper into companion fields that getPlace reads, so a row must be bound before a
 * tap can fetch a place. The context must be an AppCompatActivity, because the tap and publish
 * paths cast it to one.
 */
package com.briverex.briverex.ui.adapters

import android.content.Context
import android.database.DataSetObserver
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.briverex.briverex.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutionException

/**
 * country is passed as the country restriction on every autocomplete request this adapter sends.
 */
class PlaceAdapter(
    val mPlacesClient: PlacesClient,
    val context: Context,
    val placesHelper: PlacesHelper,
    val country: String
) : RecyclerView.Adapter<PlaceAdapter.PlacesViewHolder>(), Filterable, ListAdapter {

    /**
     * resultList is replaced as a whole by publishResults and emptied in place by clear.
     */
    private var resultList: ArrayList<PlaceArrayAdapter.PlaceDataModel>


    init {
        resultList = ArrayList<PlaceArrayAdapter.PlaceDataModel>()
    }

    override fun getItemCount(): Int {
        // Both branches give the list size, so an empty list yields 0.
        return if (resultList.isEmpty())
            0
        else resultList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlacesViewHolder {
        val rootView: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_autocomplete_search, parent, false
                )
        return PlacesViewHolder(rootView)
    }

    /**
     * The companion fields are set here because getPlace reads them instead of the constructor
     * properties, and each bind overwrites them with this adapter's values.
     */
    override fun onBindViewHolder(holder: PlacesViewHolder, position: Int) {
        placesClient = mPlacesClient
        mPlacesHelper = placesHelper

        if (resultList.isNotEmpty()) {
            holder.description!!.text = resultList[position].fullText

            // The listener keeps the position from bind time, so a tap after the list was replaced
            // can point past its end; that case is caught below.
            holder.layoutPredict!!.setOnClickListener {
                (context as AppCompatActivity).lifecycleScope.launch {
                    try {
                        getPlace(
                            resultList[position].placeId!!
                        )
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }

    override fun isEmpty(): Boolean {
        return resultList.isEmpty()
    }


    /**
     * Follows the usual convertView pattern: a new row is inflated from the same layout as
     * onCreateViewHolder and keeps its holder in tag, while a reused row takes its holder back
     * from tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row: View
        val holder: PlaceArrayAdapter.ViewHolder
        if (convertView == null) {
            holder = PlaceArrayAdapter.ViewHolder()
            row = LayoutInflater.from(context)
                .inflate(R.layout.item_autocomplete_search, parent, false)
            holder.description = row.findViewById<View>(R.id.txtSearchLocationResult) as TextView
            row.tag = holder
        } else {
            row = convertView
            holder = row.tag as PlaceArrayAdapter.ViewHolder
        }
        bindView(holder, resultList, position)
        return row
    }

    override fun getItem(position: Int): PlaceArrayAdapter.PlaceDataModel? {
        // An empty list gives null instead of throwing, but an out-of-range position on a
        // non-empty list still throws.
        return if (resultList.isEmpty()) null else resultList[position]
    }


    override fun getCount(): Int {
        return resultList.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            /**
             * values is null when the constraint was null, because performFiltering leaves it
             * unset, and then the current rows stay as they are.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Any published list, empty or not, replaces the rows on screen.
                if (results != null && results.values != null) {
                    @Suppress("UNCHECKED_CAST")
                    val published = results.values as ArrayList<PlaceArrayAdapter.PlaceDataModel>
                    (context as AppCompatActivity).runOnUiThread(object : Runnable {
                        override fun run() {
                            resultList = published
                            notifyDataSetChanged()
                        }
                    })
                }
            }

            /**
             * Runs on the Filter's worker thread and builds a separate list; resultList is only
             * replaced on the UI thread in publishResults.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // With a null constraint this returns results whose values are null and whose
                // count is 0.
                var filterData: FilterResults = FilterResults()
                if (constraint != null) {
                    val filtered = ArrayList<PlaceArrayAdapter.PlaceDataModel>()
                    val autocomplete =
                        getAutocomplete(mPlacesClient, constraint.toString(), country)
                    // A failed lookup returns null here and leaves filtered empty, and that empty
                    // list still clears the rows when it is published.
                    if (autocomplete != null) {
                        for (prediction in autocomplete) {
                            val placeId = prediction.placeId
                            // The bold span marks the matched text, but toString drops spans, so
                            // only the plain text is kept.
                            val fullText =
                                prediction.getFullText(StyleSpan(android.graphics.Typeface.BOLD))
                                    .toString()
                            filtered.add(
                                PlaceArrayAdapter.PlaceDataModel(
                                    placeId = placeId,
                                    fullText = fullText
                                )
                            )
                        }
                    }

                    // values is a fresh list that publishResults installs on the UI thread.
                    filterData.values = filtered
                    filterData.count = filtered.size
                }
                return filterData

            }

        }
    }

    /**
     * Clear search list.
     */
    fun clear() {
        // The size is read before clearing, so that five rows, for example, become
        // notifyItemRangeRemoved(0, 5).
        val size = resultList.size
        resultList.clear()
        notifyItemRangeRemoved(0, size)
    }

    suspend fun getPlace(placeId: String) {
        // The IO context only covers building and sending the request. fetchPlace returns at once,
        // and a success listener added without an executor runs on the main thread, so
        // getSelectedPlace is called there after getPlace has returned.
        withContext(Dispatchers.IO) {
            // getPlace only uses LAT_LNG out of these fields.
            val placeFields: List<Place.Field> =
                listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG)

            // Construct a request object, passing the place ID and fields array.
            val request = FetchPlaceRequest.newInstance(placeId, placeFields)

            placesClient.fetchPlace(request).addOnSuccessListener { response ->
                val place = response.place
                var placeLatLang: LatLng = place.latLng!!

                mPlacesHelper.getSelectedPlace(placeLatLang)
            }
        }
    }

    private fun bindView(
        viewHolder: PlaceArrayAdapter.ViewHolder?,
        place: ArrayList<PlaceArrayAdapter.PlaceDataModel>,
        position: Int
    ) {
    }

    override fun registerDataSetObserver(observer: DataSetObserver?) {
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }

    override fun isEnabled(position: Int): Boolean {
        return true
    }

    override fun getViewTypeCount(): Int {
        return 1
    }


    /**
     * Asks Places for the suggestions matching the typed text in the given country. It runs on the
     * filter's worker thread, so it waits for the answer; a failed lookup gives no suggestions.
     */
    private fun getAutocomplete(
        placesClient: PlacesClient,
        query: String,
        country: String
    ): List<AutocompletePrediction>? {
        val request = FindAutocompletePredictionsRequest.builder()
            .setCountry(country)
            .setQuery(query)
            .build()
        return try {
            // Tasks.await blocks the calling thread until the lookup ends and throws on the main
            // thread, which is why it is only called from performFiltering. A failed task arrives
            // as ExecutionException.
            Tasks.await(placesClient.findAutocompletePredictions(request)).autocompletePredictions
        } catch (e: ExecutionException) {
            null
        } catch (e: InterruptedException) {
            null
        }
    }

    companion object {
        /**
         * These fields are shared by every instance, and reading them before any row has been
         * bound throws UninitializedPropertyAccessException.
         */
        lateinit var placesClient: PlacesClient
        lateinit var mPlacesHelper: PlacesHelper
    }

    /**
     * Receives the location of the place the user selected.
     */
    interface PlacesHelper {
        fun getSelectedPlace(placeLatLang: LatLng)
    }


    /**
     * The holder looks up its views once, when it is created. They are nullable because
     * findViewById returns null for an id that is missing from the layout.
     */
    class PlacesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View
        var description: TextView? = view.findViewById(R.id.txtSearchLocationResult)
        var layoutPredict: LinearLayout? = view.findViewById(R.id.layoutPredict)

        init {
            this.view = view
        }
    }


}
