/*
 * Robolectric's test runner, except that its sandbox class loader is told not to take over the
 * stub package. Classes from that package are therefore loaded once by the ordinary loader. Their
 * static state, such as the single server instance, is then shared by every sandboxed test instead
 * of being rebuilt per sandbox.
 */
package com.example.shb_landlord;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stand-in server's package kept out of the sandboxes so that one server
 * serves every test.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's usual configuration for the method and adds only the one
        // exclusion.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stub")
                .build();
    }
}
