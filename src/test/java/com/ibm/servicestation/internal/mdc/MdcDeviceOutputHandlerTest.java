/*
 * Fills assemblies/vos with files of set lengths and calls MdcDeviceOutputHandler.createMdcOsZip.
 * It then lists each Rpt.VOS tarball with tar to check that every group of assemblies stays under
 * 300 MB and that each assembly is packed exactly once.
 */
package com.ibm.servicestation.internal.mdc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Collect's packing of the operating system assemblies into Rpt.VOS files.
 */
class MdcDeviceOutputHandlerTest extends ActivatorStartedTest {

	/**
	 * MB is a long, so 200 * MB is computed in long arithmetic.
	 */
	static final long MB = 1024 * 1024;

	@Test
	void vosFilesStayUnderTheLimitAndAreNumbered() throws Exception {
		// no two large files fit together, and the small one joins whichever group it follows
		Map<String, Long> sizes = Map.of("Rpt.VAP.a.tar.Z", 200 * MB, "Rpt.VAP.b.tar.Z", 200 * MB, "Rpt.VLP.c.tar.gz",
				200 * MB, "Rpt.VLP.d.tar.gz", 1024L);
		for (Map.Entry<String, Long> size : sizes.entrySet()) {
			// setLength extends each file without writing data, so 600 MB of assemblies cost
			// little time.
			try (RandomAccessFile sparse = new RandomAccessFile("/mdcData/assemblies/vos/" + size.getKey(), "rw")) {
				sparse.setLength(size.getValue());
			}
		}

		MdcDeviceOutputHandler.createMdcOsZip();

		String[] vos = new File("/mdcData/transmitFiles/mdc").list();
		Arrays.sort(vos);
		// With 200 MB files and a 300 MB limit, no two large files fit together: three large files
		// give three tarballs, and the 1 KB file joins one of them.
		assertEquals(3, vos.length, Arrays.toString(vos));
		// The first tarball has no suffix and later ones get _01 and _02 after the fourteen-digit
		// part.
		String name = "Rpt\\.VOS\\.null\\.[A-Za-z_]+_ENT_0123_4567\\.appliance\\.example\\.com\\.SN_UNKNOWN\\.x86_64\\.\\d{14}";
		assertTrue(vos[0].matches(name + "\\.tar\\.gz"), vos[0]);
		assertTrue(vos[1].matches(name + "_01\\.tar\\.gz"), vos[1]);
		assertTrue(vos[2].matches(name + "_02\\.tar\\.gz"), vos[2]);
		List<String> packed = new ArrayList<>();
		for (String file : vos) {
			Process tar = new ProcessBuilder("tar", "-tzf", "/mdcData/transmitFiles/mdc/" + file).start();
			List<String> entries = Arrays.asList(new String(tar.getInputStream().readAllBytes()).split("\n"));
			// sizes::get maps each entry back to its length, which needs the entries stored under
			// bare names without directories.
			assertTrue(entries.stream().mapToLong(sizes::get).sum() < 300 * MB, entries.toString());
			packed.addAll(entries);
		}
		packed.sort(null);
		assertEquals(sizes.keySet().stream().sorted().toList(), packed);
	}
}
