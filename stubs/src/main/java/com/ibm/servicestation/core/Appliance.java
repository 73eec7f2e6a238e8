/*
 * Stand-in for the appliance core, the program that loads the MDC bundle: it boots
 * Equinox with Felix SCR, registers the appliance's entity id, product info and contact services from
 * a settings file, and calls collect, then transmit.
 */
package com.ibm.servicestation.core;

import com.ibm.esa.enable.IContact;
import com.ibm.servicestation.collection.ICollectionProvider;
import com.ibm.servicestation.connectivity.IEntityIdProvider;
import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.product.IProductInfo;
import com.ibm.servicestation.transmit.ITransmitProvider;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Runs one collection and transmission: java com.ibm.servicestation.core.Appliance [settings file].
 */
public class Appliance {

	private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

	/** The appliance's packages that its bundles import from the class path. */
	private static final String SYSTEM_PACKAGES_EXTRA = "com.ibm.ecc.common,com.ibm.ecc.protocol,"
			+ "com.ibm.ecc.statusservice,com.ibm.esa.enable,com.ibm.servicestation.collection,"
			+ "com.ibm.servicestation.connectivity,com.ibm.servicestation.logging,com.ibm.servicestation.product,"
			+ "com.ibm.servicestation.transmit,com.ibm.servicestation.utils,org.eclipse.core.runtime";

	public static void main(String[] args) throws Exception {
		Properties settings = loadSettings(args.length > 0 ? args[0] : "stubs/appliance.properties");
		Framework framework = start(settings);
		try {
			service(framework, ICollectionProvider.class).collect(null, null, false);
			System.out.println("transmit returned " + service(framework, ITransmitProvider.class).transmit());
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
	}

	public static Properties loadSettings(String fileName) throws IOException {
		Properties settings = new Properties();
		try (Reader reader = new FileReader(fileName)) {
			settings.load(reader);
		}
		return settings;
	}

	/**
	 * Boots the framework on a clean storage area, registers the appliance's services and installs and
	 * starts the bundles of the setting appliance.bundles. Every setting also becomes a system property,
	 * which the stand-ins read (mdc.data.dir, ecc.receiving.dir).
	 */
	public static Framework start(Properties settings) throws Exception {
		System.getProperties().putAll(settings);

		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, settings.getProperty("appliance.storage"));
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, SYSTEM_PACKAGES_EXTRA);
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();

		BundleContext context = framework.getBundleContext();
		context.registerService(IEntityIdProvider.class, () -> settings.getProperty("appliance.entityId"), null);
		context.registerService(IProductInfo.class, new IProductInfo() {
			public String getSystemName() {
				return settings.getProperty("appliance.systemName");
			}

			public String getSystemSerial() {
				return settings.getProperty("appliance.systemSerial");
			}
		}, null);
		Hashtable<String, Object> contact = new Hashtable<>();
		for (String key : settings.stringPropertyNames()) {
			if (key.startsWith("contact.")) {
				contact.put(key, settings.getProperty(key));
			}
		}
		context.registerService(IContact.class, new IContact() {
		}, contact);

		List<Bundle> bundles = new ArrayList<>();
		for (String jar : settings.getProperty("appliance.bundles", "").split("\\s+")) {
			if (!jar.isEmpty()) {
				bundles.add(context.installBundle(new File(jar).toURI().toString()));
			}
		}
		for (Bundle bundle : bundles) {
			bundle.start();
			logger.info("Started bundle " + bundle.getSymbolicName());
		}
		return framework;
	}

	private static <T> T service(Framework framework, Class<T> type) throws InterruptedException {
		ServiceTracker<T, T> tracker = new ServiceTracker<>(framework.getBundleContext(), type, null);
		tracker.open();
		T service = tracker.waitForService(10000);
		if (service == null) {
			throw new IllegalStateException("no " + type.getName() + " service");
		}
		return service;
	}
}
