/*
 * Calls MdcTransmit.transmit on a tree that the Activator prepared, with the receiving directory
 * under the test's directory taking the sent files. Each Rpt.V file of transmitFiles/mdc is copied
 * there beside a .txt record of its identity, format and attributes. After a successful send the
 * sent files and the raw data are removed; when a submit fails, transmit returns false and keeps
 * both.
 */
package com.ibm.servicestation.internal.mdc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Transmit: each Rpt.V* file of the transmit directory sent as a status report.
 */
class MdcTransmitTest extends ActivatorStartedTest {

	/**
	 * The names are fixed, not made by collect, so the tests know exactly which files get sent.
	 */
	static final String VWP = "Rpt.VWP.null.assembly.20260101000000.zip";

	static final String VOS = "Rpt.VOS.null.assembly.20260101000000.tar.gz";

	File received;

	@BeforeEach
	void writeFiles() throws Exception {
		// The directory is not created here, because the failure test needs it missing at first.
		received = dir.resolve("ecc").toFile();
		MdcTestSupport.write("/mdcData/transmitFiles/mdc/" + VWP, "vwp");
		MdcTestSupport.write("/mdcData/rawData/svc/cluster1.txt", "svc\n");
		MdcTestSupport.write("/mdcData/rawData/linux/Rpt.VLP.linux1/general/proweb.cfg", "linux\n");
	}

	@Test
	void transmitSendsEachAssemblyAndCleansTheRawData() throws Exception {
		MdcTestSupport.write("/mdcData/transmitFiles/mdc/" + VOS, "vos");
		// This name does not start with Rpt.V, so transmit neither sends nor deletes it.
		MdcTestSupport.write("/mdcData/transmitFiles/mdc/notes.txt", "not an assembly");
		received.mkdirs();

		assertTrue(new MdcTransmit().transmit());

		assertEquals("vwp", Files.readString(new File(received, VWP).toPath()));
		assertEquals("vos", Files.readString(new File(received, VOS).toPath()));
		String record = Files.readString(new File(received, VOS + ".txt").toPath());
		// The record is the submitted Identity's text, so its fields show what the appliance's
		// services supplied.
		assertTrue(record.contains("serialNumber=78A1234\n"), record);
		assertTrue(record.matches("(?s).*\nname=[A-Za-z_]+_ENT_0123_4567\n.*"), record);
		assertTrue(record.contains("country=US\n"), record);
		// The gzipped VOS tarball is sent with this unix-compress format, not a gzip one.
		assertTrue(record.contains("format=application/unix-compress(application/octet-stream)\n"), record);
		// The file name travels as the only extended attribute.
		assertTrue(record.contains("extendedAttributes=[filename=" + VOS + "]"), record);
		// Only the file that is not an assembly remains; every sent file was deleted.
		assertArrayEquals(new String[] { "notes.txt" }, new File("/mdcData/transmitFiles/mdc").list());
		assertEquals(0, new File("/mdcData/rawData/svc").list().length);
		assertEquals(0, new File("/mdcData/rawData/linux").list().length);
	}

	@Test
	void failedSendsKeepTheFilesAndReturnFalse() throws Exception {
		// no connection: the receiving directory is missing
		assertFalse(new MdcTransmit().transmit());
		// Nothing is deleted when the receiving directory is missing.
		assertTrue(new File("/mdcData/transmitFiles/mdc/" + VWP).exists());
		assertTrue(new File("/mdcData/rawData/svc/cluster1.txt").exists());
		assertTrue(new File("/mdcData/rawData/linux/Rpt.VLP.linux1").exists());

		// 403: the server holds a file of that name already
		MdcTestSupport.write(received + "/" + VWP, "sent before");
		// The receiving directory now exists but already holds a file named like the VWP file, so
		// submit throws 403.
		assertFalse(new MdcTransmit().transmit());
		assertTrue(new File("/mdcData/transmitFiles/mdc/" + VWP).exists());
		// The earlier file at the receiver is not overwritten.
		assertEquals("sent before", Files.readString(new File(received, VWP).toPath()));
		assertTrue(new File("/mdcData/rawData/svc/cluster1.txt").exists());
	}
}
