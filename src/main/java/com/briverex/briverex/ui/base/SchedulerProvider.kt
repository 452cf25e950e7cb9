/*
 * Each function builds a new transformer for compose(), so the chain does its work on the io pool
 * and its callbacks can touch views.
 */
package com.briverex.briverex.ui.base

import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs an Rx source on the io scheduler and delivers its results on the main thread.
 */
class SchedulerProvider {

    /**
     * Single variant: the single success or error is observed on the main thread.
     */
    fun <T> ioToMainSingleScheduler(): SingleTransformer<T, T> = SingleTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Observable variant: every item and the terminal event are observed on the main thread.
     */
    fun <T> ioToMainObservableScheduler(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
