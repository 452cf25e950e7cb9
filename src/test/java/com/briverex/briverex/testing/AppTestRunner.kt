/*
 * Robolectric runner that connects the test server before the app exists.
 */
package com.briverex.briverex.testing

import com.briverex.standin.StandIn
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric with the stand-in server: the server starts once per JVM and the app's server
 * settings point at it before Robolectric creates the App from the manifest; every test starts
 * from the server's start data. The server's classes stay outside the sandbox, so a test reaches
 * the very server the app calls.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        // First access creates the server. Its addresses go into system properties in the
        // constructor, before any test's App is created.
        val server = StandIn.server
        System.setProperty("briverex.base_url", server.baseUrl)
        System.setProperty("briverex.jd_base_url", server.jdBaseUrl)
    }

    /**
     * Excluding the standin package keeps its classes on the ordinary class loader, so the runner,
     * the tests and the app share one server object.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.briverex.standin")
            .build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // The reset comes before super.beforeTest, which creates the App, so the App's first
        // requests already see start data.
        StandIn.server.reset()
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
