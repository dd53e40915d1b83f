package com.taltevo.android.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runner for tests that reach httpclient 4.5 (UploadRequest): org.apache.http comes from the class
 * path instead of android-all's legacy copy.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {

    public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                // also a class, as sandboxes are shared by configurations equal apart from packages
                .doNotAcquireClass("org.apache.http.conn.ssl.AllowAllHostnameVerifier").build();
    }
}
