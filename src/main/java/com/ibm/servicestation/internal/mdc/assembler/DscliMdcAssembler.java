/*
 * Merges every file in the dscli raw-data directory into a single assembly file. The content is
 * framed by START.DSCLI.info and END.DSCLI.info lines, and the trimmed output of the lshostvol.sh
 * script is written first. Nothing is written if the directory check fails, the input directory is
 * missing or empty, or the assembly file cannot be created or opened.
 */
package com.ibm.servicestation.internal.mdc.assembler;

import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.utils.NativeCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.invoke.MethodHandles;

public class DscliMdcAssembler extends MdcAssemblerCommon {

	static final String COPYRIGHT = "IBM Confidential\n" //$NON-NLS-1$
			+ "Technical Support Appliance Version 2 Release 11 Modification 0\n" //$NON-NLS-1$
			+ "(C) Copyright IBM Corp. 2011, 2022"; //$NON-NLS-1$

	private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

	public static final String DSCLI_INPUT_DIRECTORY = "/mdcData/rawData/dscli"; //$NON-NLS-1$
	public static final String DSCLI_ASSEMBLY_FILE = "/mdcData/assemblies/mdc/dscli.cfg"; //$NON-NLS-1$

	@Override
	public void assembleFile() {
		if (!verifyDirectories()) {
			return;
		}

		File inputDirectory = new File(DSCLI_INPUT_DIRECTORY);
		if (!inputDirectory.exists()) {
			logger.error("MDC base device output directory not found: " + DSCLI_INPUT_DIRECTORY);
			return;
		}

		// check to make sure there are files to process
		File[] inputFiles = inputDirectory.listFiles();
		if (inputFiles.length == 0) {
			logger.info("No dscli data files to process in: " + DSCLI_INPUT_DIRECTORY);
			return;
		}

		// create the destination assembly file.
		File assemblyFile = new File(DSCLI_ASSEMBLY_FILE);
		try {
			// Only creates the file when it is absent; an existing file is reused.
			if (!assemblyFile.exists()) {
				assemblyFile.createNewFile();
				logger.debug("dscli.cfg file created");
			}
		} catch (IOException e) {
			logger.error("Unable to create assembly directory: " + DSCLI_ASSEMBLY_FILE); //$NON-NLS-1$
			return;
		}

		// get a writer for the assembly file.
		FileWriter fileWriter;
		try {
			// A FileWriter opened this way truncates the file, so each run replaces the earlier
			// assembly instead of appending to it.
			fileWriter = new FileWriter(assemblyFile);
		} catch (IOException e) {
			logger.error("Unable to access assembly file: " + DSCLI_ASSEMBLY_FILE); //$NON-NLS-1$
			return;
		}
		PrintWriter writer = new PrintWriter(new BufferedWriter(fileWriter));

		writer.println();
		writer.println("START.DSCLI.info");
		writer.println();
		// The script output goes right after the start marker and before any copied file contents.
		writer.println(getLshostvol());

		// for each file in the directory, copy the contents to the already created assembly file.
		try {
			// A read error in any file ends the copy for all remaining files, but the end marker
			// below is still written.
			for (File file : inputFiles) {
				try (BufferedReader br = new BufferedReader(new FileReader(file))) {
					for (String line = br.readLine(); line != null; line = br.readLine()) {
						writer.println(line);
					}
				}
			}
		} catch (Exception e) {
			logger.error("unable to copy file", e);
		}

		writer.println();
		writer.println("END.DSCLI.info");

		try {
			// Closing the PrintWriter flushes and closes the wrapped writers; errors during close
			// are ignored.
			writer.close();
			fileWriter.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs the host-volume script and returns its output without leading and trailing whitespace.
	 */
	private String getLshostvol() {
		NativeCommand nativeCommand = new NativeCommand();
		nativeCommand.exec("/opt/ibm/dscli/bin/lshostvol.sh"); //$NON-NLS-1$
		String commandOutput = nativeCommand.getCommandOutput();

		logger.debug("lshostvol.sh results: \n" + commandOutput); //$NON-NLS-1$

		return commandOutput.trim();
	}

}
