package com.ibm.servicestation.internal.mdc;

import com.ibm.esa.enable.IContact;
import com.ibm.servicestation.core.Appliance;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * What the tests share: a clean /mdcData, raw data files, and the appliance's settings pointed at a
 * test's own directory.
 */
class MdcTestSupport {

	/**
	 * Removes the trees the tests make, so each test starts from a clean /mdcData.
	 */
	static void clean(String... paths) throws Exception {
		for (String path : paths) {
			// waitFor keeps the next step from racing the removal; inheritIO shows any rm errors
			// in the test output.
			new ProcessBuilder("rm", "-rf", path).inheritIO().start().waitFor();
		}
	}

	static Path write(String path, String content) throws IOException {
		Path file = Path.of(path);
		// Missing parent directories are created, so a deep raw-data path takes one call.
		Files.createDirectories(file.getParent());
		return Files.writeString(file, content);
	}

	/**
	 * The stand-in appliance's settings, with its data, receiving and framework directories in the
	 * given directory; bundles says whether SCR and the built MDC bundle are installed.
	 */
	static Properties settings(Path directory, boolean bundles) throws IOException {
		// A relative path, so the tests must run from the project root.
		Properties settings = Appliance.loadSettings("stubs/appliance.properties");
		settings.setProperty("mdc.data.dir", directory.resolve("mdc").toString());
		settings.setProperty("ecc.receiving.dir", directory.resolve("ecc").toString());
		settings.setProperty("appliance.storage", directory.resolve("equinox").toString());
		if (!bundles) {
			// Without appliance.bundles no bundle is installed, so a test can start the Activator
			// by hand.
			settings.remove("appliance.bundles");
		}
		return settings;
	}

	/**
	 * Boots the appliance's framework without bundles and hands its context, with the appliance's
	 * services, to the Activator, and its contact to MdcRegistration, as the bundle joins them.
	 */
	static Framework startActivator(Path directory) throws Exception {
		Framework framework = Appliance.start(settings(directory, false));
		BundleContext context = framework.getBundleContext();
		new Activator().start(context);
		// The contact reference is the one Appliance.start registered in this framework.
		MdcRegistration.setContact(context.getServiceReference(IContact.class));
		return framework;
	}
}
