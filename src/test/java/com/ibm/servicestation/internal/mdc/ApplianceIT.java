/*
 * Runs Appliance.main end to end with the built bundle installed. It writes raw data for svc and
 * one Linux host, stores the settings in a file for main and captures what main prints. It then
 * checks that one Rpt.VWP zip and one Rpt.VOS tarball reached the receiving directory, that the
 * contact city was filled into proweb.cfg, and that the raw data directories were emptied.
 */
package com.ibm.servicestation.internal.mdc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.servicestation.core.Appliance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The appliance's start, as the README runs it: the built bundle in Equinox with Felix SCR, one
 * collection, then one transmission.
 */
class ApplianceIT {

	@TempDir
	Path dir;

	@BeforeEach
	void cleanMdcData() throws Exception {
		MdcTestSupport.clean("/mdcData");
	}

	@Test
	void startCollectsAndCallsHome() throws Exception {
		MdcTestSupport.write("/mdcData/rawData/svc/cluster1.txt", "svc cluster1\n");
		MdcTestSupport.write("/mdcData/rawData/linux/Rpt.VLP.host1/general/proweb.cfg", "id=[ENTITY_ID]\n");
		Properties settings = MdcTestSupport.settings(dir, true);
		// The receiving directory must exist before main runs; when submit finds no such directory
		// it throws Gen.OperationFailed and the transmission fails.
		Files.createDirectories(dir.resolve("ecc"));
		File settingsFile = dir.resolve("appliance.properties").toFile();
		try (FileWriter writer = new FileWriter(settingsFile)) {
			settings.store(writer, null);
		}

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Appliance.main(new String[] { settingsFile.getPath() });
		} finally {
			// Restoring System.out in finally keeps a failing main from leaving later tests
			// printing into the buffer.
			System.setOut(out);
		}

		// main prints transmit's result, and the failure message shows everything printed,
		// including collect's output.
		assertTrue(printed.toString().contains("transmit returned true"), printed.toString());
		File[] vwp = dir.resolve("ecc").toFile().listFiles((d, name) -> name.matches("Rpt\\.VWP\\..*\\.zip"));
		File[] vos = dir.resolve("ecc").toFile().listFiles((d, name) -> name.matches("Rpt\\.VOS\\..*\\.tar\\.gz"));
		assertEquals(1, vwp.length);
		assertEquals(1, vos.length);
		try (ZipFile zip = new ZipFile(vwp[0])) {
			String proweb = new String(zip.getInputStream(zip.getEntry("proweb.cfg")).readAllBytes());
			// The city is followed by a comma in proweb.cfg's city and state line.
			assertTrue(proweb.contains(settings.getProperty("contact.city") + ","), proweb);
		}
		// A successful transmit empties the raw data directories of the devices it sent but leaves
		// the directories themselves.
		assertEquals(0, new File("/mdcData/rawData/svc").list().length);
		assertEquals(0, new File("/mdcData/rawData/linux").list().length);
	}
}
