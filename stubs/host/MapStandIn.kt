/*
 * Stands for Google's map renderer, which is not on this host: a GoogleMap over a delegate that
 * keeps the camera where the app moves it or the user drags it and then, as the map does once the
 * camera comes to rest, calls the camera-idle listener the app set last. Polygons drawn are
 * counted; every other call (markers and their icons among them) is taken and ignored.
 * MapFragmentStandIn hands it to the app's getMapAsync.
 */
package com.briverex.host

import android.os.Handler
import android.os.Looper
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zze
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.zzn
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class MapStandIn {

    var camera = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)
        private set
    var polygons = 0
        private set
    private var idle: zzn? = null

    val map = GoogleMap(delegate(IGoogleMapDelegate::class.java))

    init {
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate::class.java))
        BitmapDescriptorFactory.zza(delegate(zze::class.java))
    }

    /** The user drags the map until the pin in its middle rests on the point. */
    fun drag(to: LatLng) = rest(CameraPosition(to, camera.zoom, camera.tilt, camera.bearing))

    private fun rest(position: CameraPosition) {
        camera = position
        // The idle listener fires after every camera move, animateCamera included, which lands at
        // once with no animation in between.
        Handler(Looper.getMainLooper()).post { idle?.onCameraIdle() }
    }

    private fun answer(method: Method, args: Array<Any?>): Any? = when (method.name) {
        "getCameraPosition" -> camera
        "newCameraPosition" -> ObjectWrapper.wrap(args[0])
        "newLatLng" -> ObjectWrapper.wrap(CameraPosition(args[0] as LatLng, camera.zoom, 0f, 0f))
        "newLatLngZoom" -> ObjectWrapper.wrap(CameraPosition(args[0] as LatLng, args[1] as Float, 0f, 0f))
        "moveCamera", "animateCamera" -> rest(ObjectWrapper.unwrap<CameraPosition>(args[0] as IObjectWrapper))
        "setOnCameraIdleListener" -> { idle = args[0] as zzn?; null }
        "addPolygon" -> { polygons++; delegate(method.returnType as Class<Any>) }
        else -> when {
            // Any other call gives a proxy for an interface result, or otherwise false, 0, 0f, an
            // empty string or null. So values the real map reports, such as getMaxZoomLevel, read
            // 0 here.
            method.returnType.isInterface -> delegate(method.returnType as Class<Any>)
            method.returnType == Boolean::class.javaPrimitiveType -> false
            method.returnType == Int::class.javaPrimitiveType -> 0
            method.returnType == Float::class.javaPrimitiveType -> 0f
            method.returnType == String::class.java -> ""
            else -> null
        }
    }.takeUnless { it == Unit }

    private fun <T> delegate(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "MapStandIn:" + type.simpleName
            else -> answer(method, args ?: emptyArray())
        }
    })
}
