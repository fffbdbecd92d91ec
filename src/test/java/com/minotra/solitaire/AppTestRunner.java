package com.minotra.solitaire;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;

/**
 * Robolectric never loads javax.* classes into its Android sandbox. On a device the bridge's
 * javax.microedition classes are loaded with the app and use the device's Android classes; this
 * runner lets the sandbox load them too, so they use the sandbox's Android classes.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Built again for each test method from Robolectric's default configuration.
		return new Config(super.createClassLoaderConfig(method));
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(InstrumentationConfiguration config, String name) {
		try {
			Field f = InstrumentationConfiguration.class.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(config);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static class Config extends InstrumentationConfiguration {
		Config(InstrumentationConfiguration c) {
			// Copies each setting of the default configuration by field name. If a field is
			// renamed in Robolectric, this throws IllegalStateException.
			super(AppTestRunner.<Map<String, String>>get(c, "classNameTranslations"),
					AppTestRunner.<Collection<MethodRef>>get(c, "interceptedMethods"),
					AppTestRunner.<Collection<String>>get(c, "instrumentedPackages"),
					AppTestRunner.<Collection<String>>get(c, "instrumentedClasses"),
					AppTestRunner.<Collection<String>>get(c, "classesToNotAcquire"),
					AppTestRunner.<Collection<String>>get(c, "packagesToNotAcquire"),
					AppTestRunner.<Collection<String>>get(c, "classesToNotInstrument"),
					AppTestRunner.<Collection<String>>get(c, "packagesToNotInstrument"),
					AppTestRunner.<String>get(c, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			// The khronos classes are part of Android itself, so they keep Robolectric's normal
			// handling.
			return name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")
					|| super.shouldAcquire(name);
		}
	}
}
