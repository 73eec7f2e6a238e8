/*
 * Boots the appliance with the built bundle, waits up to ten seconds for its ICollectionProvider,
 * and before each test lays out an earlier transmit file and raw data for svc and one Linux host.
 * One test checks that a normal collect replaces the earlier file with one new Rpt.VOS and one new
 * Rpt.VWP file and copies both to mdc.data.dir. The other checks that a collect after a
 * transmission error, or on an MdcAdmin that SCR never activated, leaves everything as it was.
 */
package com.ibm.servicestation.internal.mdc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.servicestation.collection.ICollectionProvider;
import com.ibm.servicestation.core.Appliance;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Collect, through the MdcAdmin component that SCR activates in the built bundle.
 */
class MdcAdminIT {

	/**
	 * If this file is still there after collect, collect did nothing; its absence after a normal
	 * collect shows that collect clears the transmit directory first.
	 */
	static final String EARLIER = "/mdcData/transmitFiles/mdc/Rpt.VWP.earlier.zip";

	@TempDir
	Path dir;

	Framework framework;

	ICollectionProvider collection;

	@BeforeEach
	void startBundle() throws Exception {
		MdcTestSupport.clean("/mdcData");
		framework = Appliance.start(MdcTestSupport.settings(dir, true));
		ServiceTracker<ICollectionProvider, ICollectionProvider> tracker = new ServiceTracker<>(
				framework.getBundleContext(), ICollectionProvider.class, null);
		tracker.open();
		// waitForService gives null when the wait times out, and the tests would then fail on a
		// null collection.
		collection = tracker.waitForService(10000);
		MdcTestSupport.write(EARLIER, "an earlier run's file");
		MdcTestSupport.write("/mdcData/rawData/svc/cluster1.txt", "svc\n");
		MdcTestSupport.write("/mdcData/rawData/linux/Rpt.VLP.linux1/general/proweb.cfg", "[ENTITY_ID]\n");
	}

	@AfterEach
	void stopFramework() throws Exception {
		framework.stop();
		framework.waitForStop(0);
	}

	@Test
	void collectAssemblesPacksAndCopiesToTheDataDirectory() throws Exception {
		collection.collect(null, null, false);

		assertTrue(new File("/mdcData/assemblies/mdc/svc.cfg").exists());
		String[] transmit = new File("/mdcData/transmitFiles/mdc").list();
		// Sorting puts the VOS file before the VWP file, because O comes before W.
		Arrays.sort(transmit);
		assertEquals(2, transmit.length, Arrays.toString(transmit));
		assertTrue(transmit[0].matches("Rpt\\.VOS\\..*\\.tar\\.gz"), transmit[0]);
		assertTrue(transmit[1].matches("Rpt\\.VWP\\..*\\.zip"), transmit[1]);
		// settings pointed mdc.data.dir at dir/mdc, so the copies land here.
		String[] copied = dir.resolve("mdc").toFile().list();
		Arrays.sort(copied);
		assertArrayEquals(transmit, copied);
	}

	@Test
	void collectDoesNothingOnRetryOrBeforeActivation() throws Exception {
		// true marks a collect that follows a transmission error.
		collection.collect(null, null, true);
		// A new MdcAdmin was never activated by SCR.
		new MdcAdmin().collect(null, null, false);

		assertTrue(new File(EARLIER).exists());
		// Only the earlier file remains, so neither call packed anything.
		assertEquals(1, new File("/mdcData/transmitFiles/mdc").list().length);
		assertFalse(new File("/mdcData/assemblies/mdc/svc.cfg").exists());
	}
}
