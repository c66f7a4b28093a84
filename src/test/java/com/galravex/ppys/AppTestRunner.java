/*
 * Keeps the stub server package out of Robolectric's instrumenting class loader, so its classes
 * load only once from the normal loader and their static state is shared by every test, whatever
 * sandbox it runs in.
 */
package com.galravex.ppys;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with the server stand-in left out of its sandboxes, so that tests in either
 * graphics mode share one server and one store per JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default configuration for the method and adds only this exclusion.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.galravex.stub.server").build();
	}
}
