/*
 * Adapts a Kotlin function to an RxJava Consumer, handing each accepted value straight to that
 * function.
 */
package com.briverex.briverex.ui.activities.checkoutschedules

import io.reactivex.functions.Consumer

internal class ConsumerWrapper(private val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
