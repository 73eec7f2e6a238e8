/*
 * Packages each Linux raw-data subdirectory into a gzip-compressed tar archive in the vos assembly
 * directory. For each subdirectory, it first writes the sanitized entity ID into
 * general/proweb.cfg. The archive name is built from the directory name, that ID and the current
 * epoch seconds. A subdirectory whose canonical path cannot be resolved is logged and skipped.
 */
package com.ibm.servicestation.internal.mdc.assembler;

import com.ibm.servicestation.internal.mdc.MdcAdmin;
import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.utils.NativeCommand;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;

public class LinuxMdcAssembler extends MdcAssemblerCommon {

	static final String COPYRIGHT = "IBM Confidential\n" //$NON-NLS-1$
			+ "Technical Support Appliance Version 2 Release 11 Modification 0\n" //$NON-NLS-1$
			+ "(C) Copyright IBM Corp. 2011, 2022"; //$NON-NLS-1$

	private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

	private static final String LINUX_INPUT_DIRECTORY = "/mdcData/rawData/linux"; //$NON-NLS-1$

	public LinuxMdcAssembler() {
	}

	@Override
	public void assembleFile() {
		// Checked before anything else; if the shared directory check fails, no directory is read
		// or written.
		if (!verifyDirectories()) {
			return;
		}

		File inputDirectory = new File(LINUX_INPUT_DIRECTORY);
		if (!inputDirectory.exists()) {
			logger.error("MDC base device output directory not found: " + LINUX_INPUT_DIRECTORY);
			return;
		}

		// every subdirectory of the input directory gets assembled
		File[] linuxDirectories = inputDirectory.listFiles();
		// With no subdirectories present, the method returns before the entity ID is looked up.
		if (linuxDirectories.length == 0) {
			logger.info("No Linux data files to process in: " + LINUX_INPUT_DIRECTORY);
			return;
		}

		// get the entity ID to be replaced into the files		
		String sanitizedEntityId = MdcAdmin.getSanitizedEntityId();

		// for each Linux directory, get the name and then zip them....
		for (File linuxDirectory : linuxDirectories) {

			String linuxDirectoryPath = null;
			try {
				linuxDirectoryPath = linuxDirectory.getCanonicalPath();
			} catch (IOException e) {
				logger.error("Unable to get Linux canonical path", e);
				continue;
			}

			// replace all instances of entity ID in proweb.cfg 
			String prowebCfgFileName = linuxDirectoryPath + File.separator + "general" + File.separator + "proweb.cfg";
			// This path is passed on without checking that the file exists, so every subdirectory
			// goes on to be archived.
			replaceEntityId(prowebCfgFileName, sanitizedEntityId);

			String epochTimestamp = Long.toString(System.currentTimeMillis() / 1000);
			String linuxDirectoryName = linuxDirectory.getName();
			// For example, directory "Rpt.VLP.abc" with ID "E1" and time 123 gives
			// "/mdcData/assemblies/vos/Rpt.VLP.null.Technical_Support_Appliance_E1.abc.123.tar.gz".
			String zipFileName = "/mdcData/assemblies/vos"
					+ File.separator
					+ //$NON-NLS-1$
					linuxDirectoryName.replace("Rpt.VLP.", "Rpt.VLP.null." + "Technical_Support_Appliance" + "_"
							+ sanitizedEntityId + ".") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "." + epochTimestamp //$NON-NLS-1$
					+ ".tar.gz"; //$NON-NLS-1$

			// -C makes the archive paths start at the directory name; -h stores the targets of
			// symlinks; -z applies gzip.
			String[] command = { "tar", "-chzf", zipFileName, "-C", LINUX_INPUT_DIRECTORY, linuxDirectoryName };
			NativeCommand nativeCommand = new NativeCommand();
			nativeCommand.exec(command);
			// The command output is only logged at debug level, and the loop continues whatever
			// tar printed.
			logger.debug("Zip of Linux file: " + zipFileName + "   command output: " + nativeCommand.getCommandOutput()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
