/*
 * Checks the Activator directly, on a framework booted without bundles, through two tests. In the
 * first, start records the context and builds the /mdcData tree with fixed modes and one raw data
 * directory per device; a later start deletes the obsolete device directories, and stop clears the
 * context. In the second, start runs a legacy uninstaller laid out under /opt/ibm/mdc. Each test
 * removes /mdcData and /opt/ibm/mdc first, so start always builds the tree from nothing.
 */
package com.ibm.servicestation.internal.mdc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.servicestation.core.Appliance;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * Start and stop: the legacy uninstall, the /mdcData tree and the obsolete directories.
 */
class ActivatorTest {

	@TempDir
	Path dir;

	Framework framework;

	@BeforeEach
	void startFramework() throws Exception {
		MdcTestSupport.clean("/mdcData", "/opt/ibm/mdc");
		// Passing false drops appliance.bundles, so the built bundle is not installed and its own
		// Activator cannot run before the one the test starts.
		framework = Appliance.start(MdcTestSupport.settings(dir, false));
	}

	@AfterEach
	void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(0);
		// The legacy tree goes again after the test, so the uninstaller script and its marker file
		// do not stay on the machine.
		MdcTestSupport.clean("/opt/ibm/mdc");
	}

	@Test
	void startPreparesTheTreeAndStopClearsTheContext() throws Exception {
		BundleContext context = framework.getBundleContext();
		Activator activator = new Activator();
		activator.start(context);

		assertSame(context, Activator.getContext());
		for (String directory : new String[] { "", "/rawData", "/assemblies", "/assemblies/mdc", "/assemblies/vos",
				"/transmitFiles", "/transmitFiles/mdc" }) {
			// The empty entry checks /mdcData itself: the group may read and enter but not write,
			// and others get nothing.
			assertEquals("rwxr-x---", mode("/mdcData" + directory), directory);
		}
		String[] devices = new File("/mdcData/rawData").list();
		// The count pins the device list, so adding or removing a device directory in the
		// Activator breaks this assertion.
		assertEquals(19, devices.length);
		for (String device : devices) {
			// Device directories, unlike the tree above them, are writable by the group.
			assertEquals("rwxrwx---", mode("/mdcData/rawData/" + device), device);
		}
		activator.stop(context);
		assertNull(Activator.getContext());

		// a second start on the existing tree deletes the obsolete directories
		for (String obsolete : new String[] { "rawData/amm", "rawData/cmm", "rawData/fsm", "transmitFiles/bladeCenter" }) {
			// Each obsolete directory gets a nested file, so the second start must delete whole
			// trees and not just empty directories.
			MdcTestSupport.write("/mdcData/" + obsolete + "/sub/data.txt", "old\n");
		}
		activator.start(context);
		for (String obsolete : new String[] { "rawData/amm", "rawData/cmm", "rawData/fsm", "transmitFiles/bladeCenter" }) {
			assertFalse(new File("/mdcData/" + obsolete).exists(), obsolete);
		}
		// A current device directory survives the second start and keeps its mode.
		assertEquals("rwxrwx---", mode("/mdcData/rawData/svc"));
	}

	@Test
	void startRunsTheLegacyUninstaller() throws Exception {
		// A build.properties and an uninstall script together lay out a legacy install for the
		// Activator to find.
		MdcTestSupport.write("/opt/ibm/mdc/system/build.properties", "level=3.5.7\n");
		Path uninstaller = MdcTestSupport.write("/opt/ibm/mdc/bin/MDC.uninstall.sh",
				"#!/bin/sh\ntouch /opt/ibm/mdc/uninstalled\n");
		Files.setPosixFilePermissions(uninstaller, PosixFilePermissions.fromString("rwxr-xr-x"));

		new Activator().start(framework.getBundleContext());

		// The script does nothing but touch this marker, so its existence right after start shows
		// the Activator ran it.
		assertTrue(new File("/opt/ibm/mdc/uninstalled").exists());
	}

	private static String mode(String path) throws Exception {
		// Gives the nine-character form, such as rwxr-x--- for owner, group and others.
		return PosixFilePermissions.toString(Files.getPosixFilePermissions(Path.of(path)));
	}
}
