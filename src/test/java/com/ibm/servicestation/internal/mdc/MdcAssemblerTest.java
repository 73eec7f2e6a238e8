/*
 * Calls MdcAssemblerCommon.assembleAllFiles directly on a tree that the Activator prepared, and
 * checks what it writes under /mdcData/assemblies. Device raw data becomes one .cfg per device or
 * device family in assemblies/mdc, some with fixed START and END lines, and IBM i data is zipped
 * once per directory named with a prefix and an IP. AIX, VIOS and Linux host directories that hold
 * a general/proweb.cfg become archives in assemblies/vos after their entity id placeholder is
 * filled in. collection_entities.cfg and proweb.cfg are written from the appliance's services.
 */
package com.ibm.servicestation.internal.mdc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.servicestation.internal.mdc.assembler.MdcAssemblerCommon;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Collect's assembly step, MdcAssemblerCommon.assembleAllFiles: the device, IBM i and operating
 * system assemblies and the two configuration files.
 */
class MdcAssemblerTest extends ActivatorStartedTest {

	@Test
	void deviceAssembliesKeepTheirLayouts() throws Exception {
		// The contents are exact: blank lines, configuration paths and the missing blank line
		// before END.SVC.info in svc.cfg are all part of each layout.
		Map<String, String> expected = Map.of(
				"smcli.cfg", "\nSTART.SMCLI.info\n\n/opt/ibm/mdc/system/config/smcli_ip\nsmcli 1\n\nEND.SMCLI.info\n",
				"svc.cfg", "\nSTART.SVC.info\n\n/opt/ibm/mdc/system/config/svcli_ips\nsvc 1\nEND.SVC.info\n",
				"xiv.cfg", "\nSTART.XIV.info\n\nxiv 1\n\nEND.XIV.info\n",
				"nseries.cfg", "\nnseries 1\n\n",
				"hmc.cfg", "\nhmc 1\n\n",
				"TS3500CLI.cfg", "ts3500 1\n",
				"pt.cfg", "protectier 1\n",
				"lm.cfg", "ibmTapeLibrary 1\n",
				"sanswitch.cfg", "\n\nbnt 1\nbrocade 1\ncisco 1\njuniper 1\nqlogic 1\n\n");
		// dscli is checked apart from the others, and the five switch vendors share sanswitch.cfg
		// in alphabetical order.
		for (String device : List.of("smcli", "svc", "xiv", "nseries", "hmc", "ts3500", "protectier", "ibmTapeLibrary",
				"dscli", "bnt", "brocade", "cisco", "juniper", "qlogic")) {
			MdcTestSupport.write("/mdcData/rawData/" + device + "/device1.txt", device + " 1\n");
		}

		MdcAssemblerCommon.assembleAllFiles();

		for (Map.Entry<String, String> assembly : expected.entrySet()) {
			assertEquals(assembly.getValue(), read("/mdcData/assemblies/mdc/" + assembly.getKey()), assembly.getKey());
		}
		// the lshostvol.sh output (here, why it could not run) stands between the header and the data
		String dscli = read("/mdcData/assemblies/mdc/dscli.cfg");
		// Only the ends of dscli.cfg are fixed, because the middle holds whatever lshostvol.sh
		// printed.
		assertTrue(dscli.startsWith("\nSTART.DSCLI.info\n\n"), dscli);
		assertTrue(dscli.endsWith("\ndscli 1\n\nEND.DSCLI.info\n"), dscli);
	}

	@Test
	void ibmiZipsEachPrefixIpDirectory() throws Exception {
		MdcTestSupport.write("/mdcData/rawData/ibmi/SYS1_10.0.0.1/snap.txt", "snap 1\n");
		MdcTestSupport.write("/mdcData/rawData/ibmi/SYS2_10.0.0.2/snap.txt", "snap 2\n");
		// This directory name has no underscore and no IP, so it gets no zip and only two are
		// expected.
		MdcTestSupport.write("/mdcData/rawData/ibmi/unnamed/snap.txt", "snap 3\n");

		MdcAssemblerCommon.assembleAllFiles();

		String[] zips = new File("/mdcData/assemblies/mdc/iseries_supportdata").list();
		Arrays.sort(zips);
		assertEquals(2, zips.length);
		// A zip name carries a part made of letters and underscores, the IP from the directory
		// name and a trailing number.
		assertTrue(zips[0].matches("iseries_snap\\.[A-Za-z_]+\\.10\\.0\\.0\\.1\\.\\d+\\.zip"), zips[0]);
		assertTrue(zips[1].matches("iseries_snap\\.[A-Za-z_]+\\.10\\.0\\.0\\.2\\.\\d+\\.zip"), zips[1]);
	}

	@Test
	void operatingSystemAssembliesAndConfigurationFiles() throws Exception {
		for (String os : List.of("aix/Rpt.VAP.aix1", "vios/Rpt.VAP.vios1", "linux/Rpt.VLP.linux1")) {
			MdcTestSupport.write("/mdcData/rawData/" + os + "/general/proweb.cfg", "entity=[ENTITY_ID]\n");
		}
		// aix2 has no general/proweb.cfg, so it gets no archive, and the four host directories
		// give three assemblies.
		MdcTestSupport.write("/mdcData/rawData/aix/Rpt.VAP.aix2/other.cfg", "no proweb.cfg\n");

		MdcAssemblerCommon.assembleAllFiles();

		String[] assemblies = new File("/mdcData/assemblies/vos").list();
		Arrays.sort(assemblies);
		String prefix = "[A-Za-z_]+_ENT_0123_4567\\.";
		assertEquals(3, assemblies.length, Arrays.toString(assemblies));
		// AIX and VIOS hosts become .tar.Z archives and Linux hosts .tar.gz, each named with its
		// host directory's suffix.
		assertTrue(assemblies[0].matches("Rpt\\.VAP\\.null\\." + prefix + "aix1\\.\\d+\\.tar\\.Z"), assemblies[0]);
		assertTrue(assemblies[1].matches("Rpt\\.VAP\\.null\\." + prefix + "vios1\\.\\d+\\.tar\\.Z"), assemblies[1]);
		assertTrue(assemblies[2].matches("Rpt\\.VLP\\.null\\." + prefix + "linux1\\.\\d+\\.tar\\.gz"), assemblies[2]);
		// The placeholder is replaced in the raw data file itself, not only inside the archive.
		assertEquals("entity=ENT_0123_4567\n", read("/mdcData/rawData/linux/Rpt.VLP.linux1/general/proweb.cfg"));

		// The entity id appears here with slashes, while file names and proweb.cfg carry it with
		// underscores.
		assertEquals("ENT/0123/4567\n", read("/mdcData/assemblies/mdc/collection_entities.cfg"));
		String[] proweb = read("/mdcData/assemblies/mdc/proweb.cfg").split("\n");
		// The first line joins, with colons, the host name, the serial, the architecture, a field
		// ending in four digits and the same name as in the assembly file names.
		assertTrue(proweb[0].matches("appliance\\.example\\.com:SN_UNKNOWN:x86_64:.+ \\d{4}:[A-Za-z_]+_ENT_0123_4567"),
				proweb[0]);
		// The lines after the first are fixed text and contact and customer details; ApplianceIT
		// checks that the city line starts with contact.city and a comma.
		assertArrayEquals(new String[] { "XXXXXXX:XXXXX@XXX.XXX:XXXXXXXXXX", "PROWINDOWS: Unix", "Raleigh,NC:p",
				"Customer ID: 9999999", "Country: US", "Street Address: 1 Main Street" },
				Arrays.copyOfRange(proweb, 1, proweb.length));
	}

	private static String read(String path) throws Exception {
		return Files.readString(Path.of(path));
	}
}
