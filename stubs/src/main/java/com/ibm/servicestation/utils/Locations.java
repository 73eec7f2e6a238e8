/*
 * Stand-in for the appliance's Locations utility (com.ibm.servicestation.utils).
 */
package com.ibm.servicestation.utils;

import java.io.File;

/**
 * The appliance's directories. The MDC data directory is the system property mdc.data.dir.
 */
public class Locations {

	/**
	 * @return the MDC data directory, created when missing
	 */
	public static File getMdcDataDir() {
		File directory = new File(System.getProperty("mdc.data.dir", "/opt/ibm/tsa/data/mdc"));
		directory.mkdirs();
		return directory;
	}
}
