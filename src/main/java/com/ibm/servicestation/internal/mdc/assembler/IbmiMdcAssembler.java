package com.ibm.servicestation.internal.mdc.assembler;

import com.ibm.servicestation.internal.mdc.utils.QuickZipUtils;
import com.ibm.servicestation.logging.Log;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;

/**
 * Process the iSeries/Power Data from the MDC protocol.
 * 
 * For each AS400 being processed (by IP address), the files are zipped up into their
 * own zip file in the assembly directory. 
 */
public class IbmiMdcAssembler extends MdcAssemblerCommon {

	static final String COPYRIGHT = "IBM Confidential\n" //$NON-NLS-1$
			+ "Technical Support Appliance Version 2 Release 11 Modification 0\n" //$NON-NLS-1$
			+ "(C) Copyright IBM Corp. 2011, 2022"; //$NON-NLS-1$

	private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

	public static final String IBMI_INPUT_BASE_DIRECTORY = "/mdcData/rawData/ibmi"; //$NON-NLS-1$
	public static final String IBMI_ASSEMBLY_DIRECTORY = "/mdcData/assemblies/mdc/iseries_supportdata"; //$NON-NLS-1$

	@Override
	public void assembleFile() {
		if (!verifyDirectories()) {
			return;
		}

		// purge any existing iseries_supportdata directory.....
		File assemblyDirectory = new File(IBMI_ASSEMBLY_DIRECTORY);
		if (assemblyDirectory.exists()) {
			deleteDirectory(assemblyDirectory);
		}
		// mkdir needs /mdcData/assemblies/mdc to exist already, which is presumably checked by
		// verifyDirectories.
		assemblyDirectory.mkdir();

		File inputBaseDirectory = new File(IBMI_INPUT_BASE_DIRECTORY);
		if (!inputBaseDirectory.exists()) {
			logger.error("MDC base device output directory not found: " + IBMI_INPUT_BASE_DIRECTORY); //$NON-NLS-1$
			return;
		}

		// for each iseries directory, get the name and then zip them....
		File[] inputDirectories = inputBaseDirectory.listFiles();
		// check to make sure there are files to process
		if (inputDirectories.length == 0) {
			logger.info("No IBM i data files to process in: " + IBMI_INPUT_BASE_DIRECTORY);
			return;
		}

		for (File directory : inputDirectories) {

			String epochTimestamp = Long.toString(System.currentTimeMillis() / 1000);

			// the directory name is expected as <prefix>_<ipaddress>
			String directoryName = directory.getName();
			String[] tokens = directoryName.split("_"); //$NON-NLS-1$
			if (tokens.length != 2) {
				logger.error("invalid input directory name: " + directoryName); //$NON-NLS-1$
				continue;
			}
			String ipAddress = tokens[1];

			String zipFileName = IBMI_ASSEMBLY_DIRECTORY +
					File.separator + "iseries_snap.Technical_Support_Appliance." + ipAddress + "." + epochTimestamp //$NON-NLS-1$ //$NON-NLS-2$ 
					+ ".zip"; //$NON-NLS-1$

			try {
				// A failure here skips only this directory.
				QuickZipUtils.zip(zipFileName, directory.getCanonicalPath());
			} catch (IOException e) {
				logger.error("Unable to get IBM i directory canonical path", e);
				continue;
			}
		}

	}

	/**
	 * Delete a directory recursively
	 * 
	 * @param path
	 */
	private void deleteDirectory(File path) {
		// listFiles returns null if the path is not a directory.
		for (File f : path.listFiles()) {
			if (f.isDirectory()) {
				deleteDirectory(f);
				f.delete();
			} else {
				f.delete();
			}
			// Called on each pass of the loop, so the directory is removed only once its last
			// entry is gone. An empty directory is never deleted.
			path.delete();
		}
	}

}
