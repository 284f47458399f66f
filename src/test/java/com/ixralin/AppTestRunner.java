/*
 * Runs tests under Robolectric after calling Servers.start(), and keeps the com.ixralin.standin
 * package out of Robolectric's instrumenting class loader, so those classes load normally instead
 * of inside each test sandbox.
 */
package com.ixralin;

import com.ixralin.standin.Servers;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric with the stand-ins running; their package is loaded once, outside the sandbox. */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		Servers.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.ixralin.standin").build();
	}
}
