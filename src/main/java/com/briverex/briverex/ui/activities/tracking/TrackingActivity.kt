/*
 * Shows one order's tracking screen: a map with the driver and delivery address, order details,
 * and buttons to call or chat. onCreate passes the launching intent to TrackerViewModel, requests
 * the map asynchronously, then registers one LiveData observer per view-model signal. The view
 * model drives navigation, the progress dialog, marker redraws and phone or chat launches through
 * those values. mMap is assigned only in onMapReady, and the location observer dereferences it
 * with !!, so a driver location must not arrive before the map is ready.
 */
package com.briverex.briverex.ui.activities.tracking

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MarkerOptions
import com.briverex.briverex.R
import com.briverex.briverex.applications.helpers.ui.UiHelper
import com.briverex.briverex.ui.activities.intro.IntroActivity
import com.briverex.briverex.ui.activities.orders.OrderListActivity
import com.briverex.briverex.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_tracking.*
import org.json.JSONException
import org.koin.androidx.viewmodel.ext.android.viewModel
import zendesk.chat.ChatEngine
import zendesk.messaging.MessagingActivity

class TrackingActivity : BaseActivity(), OnMapReadyCallback {
    var mMap: GoogleMap? = null
    private val viewModel: TrackerViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tracking)

        setTitle(R.string.title_activity_tracking)
        showBack(true)

        // Observers are registered after this call, but LiveData hands its latest value to an
        // observer once the activity reaches STARTED, so values set during initialisation still
        // reach the observers below.
        viewModel.initViewModel(intent)

        initMap()

        areaNotSelected()
        showMyOrders()
        showTrackingFinished()

        showCallScreen()
        hideCallButton()

        showLiveChat()

        showTrackingDetails()
        showErrorMessage()

        showDriverLocation()
        showProgressLoading()

    }

    private fun initMap() {
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map is created asynchronously, and onMapReady is called later on the main thread
        // with the GoogleMap instance.
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
    }

    // Only the first location update sets a fixed zoom; later ones keep the current zoom level.
    private var firstTime = true
    private fun showDriverLocation() {
        // This sets the flag directly with .value, which LiveData allows only on the main thread.
        // It runs before showProgressLoading registers its observer, so that observer first sees
        // false.
        viewModel.showProgress.value = false

        viewModel.showDriverLocation.observe(this, Observer {
            it?.let {
                // clear() removes every marker, so each update redraws both the driver marker and
                // the address marker from scratch.
                mMap!!.clear()

                // A custom tracking icon is scaled by Glide to 100x130 px, and its marker is added
                // only in the callback, after the rest of this update has run. Without an icon,
                // the vector pin is converted and added at once.
                it.trackingIcon?.let { icon ->
                    Glide.with(this)
                        .asBitmap()
                        .load(icon)
                        .apply(RequestOptions().override(100, 130))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // it here is still the location update from the outer let, since
                                // onResourceReady has no it of its own.
                                mMap!!.addMarker(
                                    MarkerOptions()
                                        .position(it.driver)
                                        .icon(BitmapDescriptorFactory.fromBitmap(resource))
                                )
                            }
                        })

                } ?: run {
                    mMap!!.addMarker(
                        MarkerOptions()
                            .position(it.driver)
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    UiHelper.getBitmapFromVectorDrawable(
                                        this@TrackingActivity,
                                        R.drawable.ic_pin_driver
                                    )
                                )
                            )
                    )
                }

                // The view is made visible straight away, while the logo bitmap is set later when
                // Glide finishes loading. With no logo, the view is hidden.
                it.trackingLogo?.let { logo ->
                    Glide.with(this)
                        .asBitmap()
                        .load(logo)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                ivPoweredBy.setImageBitmap(resource)
                            }
                        })

                    ivPoweredBy.visibility = View.VISIBLE
                } ?: run {
                    ivPoweredBy.visibility = View.GONE
                }

                // Both branches use the same bearing (90) and tilt (30). Both re-add the address
                // pin, because clear() above removed it. Only the zoom source differs.
                if (firstTime) {
                    firstTime = false
                    val cameraPosition = CameraPosition.Builder()
                        .target(it.driver)
                        .zoom(15f)
                        .bearing(90f)
                        .tilt(30f)
                        .build()
                    mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

                    mMap!!.addMarker(
                        MarkerOptions()
                            .position(it.address)
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    UiHelper.getBitmapFromVectorDrawable(
                                        this@TrackingActivity,
                                        R.drawable.ic_pin_address
                                    )
                                )
                            )
                    )
                } else {
                    // Reusing the map's current zoom keeps any zoom the user set. For example,
                    // after a pinch to zoom 17, later updates move the camera at zoom 17 instead
                    // of 15.
                    val cameraPosition = CameraPosition.Builder()
                        .target(it.driver)
                        .zoom(mMap!!.cameraPosition.zoom)
                        .bearing(90f)
                        .tilt(30f)
                        .build()
                    mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

                    mMap!!.addMarker(
                        MarkerOptions()
                            .position(it.address)
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    UiHelper.getBitmapFromVectorDrawable(
                                        this@TrackingActivity,
                                        R.drawable.ic_pin_address
                                    )
                                )
                            )
                    )
                }
            }
        })
    }

    private fun showProgressLoading() {
        viewModel.showProgress.observe(this, Observer {
            // true shows a blocking "please wait" dialog, and false dismisses it.
            if (it) showProgressDialog(R.string.text_message_please_wait)
            else hideProgressDialog()
        })
    }

    private fun areaNotSelected() {
        viewModel.areaNotSelected.observe(this, Observer {
            if (it) {
                // finish() removes this screen, so Back from the intro screen does not return
                // here. The same applies to the order list below.
                startActivity(Intent(this, IntroActivity::class.java))
                finish()
            }
        })
    }

    private fun showMyOrders() {
        viewModel.showMyOrders.observe(this, Observer {
            if (it) {
                startActivity(Intent(this, OrderListActivity::class.java))
                finish()
            }
        })
    }

    private fun showTrackingFinished() {
        viewModel.showTrackingFinished.observe(this, Observer {
            // Going through onBackPressed means the caller also gets RESULT_OK when tracking
            // finishes.
            if (it) onBackPressed()
        })
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so it reaches the
        // caller both on a user Back and on a finished tracking.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The view model is told to detach before the activity is torn down.
        viewModel?.onDetach()
        super.onDestroy()
    }

    @Throws(JSONException::class)
    fun call(view: View) {
        // This only forwards the request to the view model and does no UI work itself.
        viewModel.makePhoneCall()
    }

    fun chat(view: View) {
        viewModel.liveChat()
    }

    private fun showCallScreen() {
        viewModel.showCallScreen.observe(this, Observer {
            // Null or empty values are ignored. Any other value is parsed as the data URI for
            // ACTION_CALL, which dials directly and so needs CALL_PHONE.
            if ((!it.isNullOrEmpty())) {
                if (ContextCompat.checkSelfPermission(
                        this@TrackingActivity,
                        Manifest.permission.CALL_PHONE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // When the permission is missing, it is requested and this emission returns
                    // without calling. The call starts only when the observer fires again with the
                    // permission granted.
                    ActivityCompat.requestPermissions(
                        this@TrackingActivity,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        CALL_REQUEST
                    )
                    return@Observer
                }

                startActivity(Intent(Intent.ACTION_CALL).setData(Uri.parse(it)))
            }
        })
    }

    private fun hideCallButton() {
        viewModel.hideCallButton.observe(this, Observer {
            // The call button is shown or hidden on every emission, so it follows the latest flag.
            if (it) btnCall.visibility = View.GONE else btnCall.visibility = View.VISIBLE
        })
    }

    private fun showLiveChat() {
        viewModel.showLiveChat.observe(this, Observer {
            it?.let {
                // The emitted value is passed to show() as the messaging configuration, and the
                // chat engine is the only engine attached.
                MessagingActivity
                    .builder()
                    .withEngines(ChatEngine.engine())
                    .show(this, it)
            }
        })
    }

    private fun showTrackingDetails() {
        viewModel.showTrackingDetails.observe(this, Observer {
            it?.let {
                // Arriving order details also end the loading state.
                viewModel.showProgress.value = false

                textOrderNo.text = it.orderId

                Glide
                    .with(this)
                    .load(it.logo)
                    .into(imageIcon)

                txtLaundryName.text = it.name
            }
        })
    }

    private fun showErrorMessage() {
        viewModel.showMessage.observe(this, Observer {
            it?.let {
                // Any non-empty message closes the screen. The message text is not shown here, and
                // an empty string is ignored.
                if (it.isNotEmpty()) {
                    finish()
                    hideProgressDialog()
                }
            }
        })
    }

    companion object {
        /**
         * Request code that tags the CALL_PHONE permission request.
         */
        private const val CALL_REQUEST = 3000
    }
}
