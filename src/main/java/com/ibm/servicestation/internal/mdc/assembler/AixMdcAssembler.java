/*
 * Packages each AIX raw-data subdirectory into its own compressed tar archive in the vos assembly
 * directory. For each subdirectory, it first writes the sanitized entity ID into
 * general/proweb.cfg. It then names the archive from the directory name, that ID and the current
 * epoch seconds. Directories without a proweb.cfg are logged and skipped.
 */
package com.ibm.servicestation.internal.mdc.assembler;

import com.ibm.servicestation.internal.mdc.MdcAdmin;
import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.utils.NativeCommand;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;

public class AixMdcAssembler extends MdcAssemblerCommon {

	static final String COPYRIGHT = "IBM Confidential\n" //$NON-NLS-1$
			+ "Technical Support Appliance Version 2 Release 11 Modification 0\n" //$NON-NLS-1$
			+ "(C) Copyright IBM Corp. 2011, 2022"; //$NON-NLS-1$

	private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

	private static final String AIX_INPUT_DIRECTORY = "/mdcData/rawData/aix"; //$NON-NLS-1$

	public AixMdcAssembler() {
	}

	@Override
	public void assembleFile() {
		// Checked before anything else; if the shared directory check fails, no directory is read
		// or written.
		if (!verifyDirectories()) {
			return;
		}

		File inputDirectory = new File(AIX_INPUT_DIRECTORY);
		if (!inputDirectory.exists()) {
			logger.error("MDC base device output directory not found: " + AIX_INPUT_DIRECTORY);
			return;
		}
		// each subdirectory of the input directory is an AIX level directory
		File[] aixDirectories = inputDirectory.listFiles();
		// With no subdirectories present, the method returns before the entity ID is looked up.
		if (aixDirectories.length == 0) {
			logger.info("No AIX data files to process in: " + AIX_INPUT_DIRECTORY);
			return;
		}
		// get the entity ID to be replaced into the files		
		String sanitizedEntityId = MdcAdmin.getSanitizedEntityId();

		// for each aix level directory, get the name and then tar them....
		for (File aixDirectory : aixDirectories) {
			String aixDirectoryPath = null;
			try {
				aixDirectoryPath = aixDirectory.getCanonicalPath();
			} catch (IOException e) {
				logger.error("Unable to get AIX canonical path", e);
				continue;
			}

			// replace all instances of entity ID in proweb.cfg 
			String prowebCfgFileName = aixDirectoryPath + File.separator + "general" + File.separator + "proweb.cfg";
			File prowebCfgFile = new File(prowebCfgFileName);
			if (prowebCfgFile.exists()) {
				replaceEntityId(prowebCfgFileName, sanitizedEntityId);

				// Taken once for each directory, so archives built in the same run may get
				// different timestamps.
				String epochTimestamp = Long.toString(System.currentTimeMillis() / 1000);

				String aixDirectoryName = aixDirectory.getName();
				// For example, directory "Rpt.VAP.abc" with ID "E1" and time 123 gives
				// "/mdcData/assemblies/vos/Rpt.VAP.null.Technical_Support_Appliance_E1.abc.123.tar.Z".
				String tarFileName = "/mdcData/assemblies/vos"
						+ File.separator
						+ //$NON-NLS-1$
						aixDirectoryName.replace("Rpt.VAP.", "Rpt.VAP.null." + "Technical_Support_Appliance"
								+ "_" + sanitizedEntityId + ".") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ "." + epochTimestamp //$NON-NLS-1$
						+ ".tar.Z"; //$NON-NLS-1$

				// -C makes the archive paths start at the directory name; -h stores the targets of
				// symlinks; -Z compresses the archive.
				String[] commandTar = { "tar", "-chZf", tarFileName, "-C", AIX_INPUT_DIRECTORY, aixDirectoryName };
				NativeCommand nativeCommandTar = new NativeCommand();
				nativeCommandTar.exec(commandTar);
				// The command output is only logged at debug level, and the loop continues to the
				// next directory whatever tar printed.
				logger.debug("tar of AIX file: " + tarFileName + "   command output: " + nativeCommandTar.getCommandOutput()); //$NON-NLS-1$ //$NON-NLS-2$

			} else {
				logger.error("proweb.cfg file missing for: " + aixDirectoryPath);
			}
		}
	}
}
