package com.ibm.servicestation.internal.mdc.assembler;

import com.ibm.servicestation.logging.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.invoke.MethodHandles;

/**
 * Concatenates the raw tape library files into lm.cfg with no separators between them.
 */
public class IbmTapeLibraryMdcAssembler extends MdcAssemblerCommon {

	static final String COPYRIGHT = "IBM Confidential\n" //$NON-NLS-1$
			+ "Technical Support Appliance Version 2 Release 11 Modification 0\n" //$NON-NLS-1$
			+ "(C) Copyright IBM Corp. 2011, 2022"; //$NON-NLS-1$

	private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

	public static final String IBM_TAPE_LIBRARY_INPUT_DIRECTORY = "/mdcData/rawData/ibmTapeLibrary"; //$NON-NLS-1$
	public static final String IBM_TAPE_LIBRARY_ASSEMBLY_FILE = "/mdcData/assemblies/mdc/lm.cfg"; //$NON-NLS-1$

	@Override
	public void assembleFile() {
		if (!verifyDirectories()) {
			return;
		}

		File inputDirectory = new File(IBM_TAPE_LIBRARY_INPUT_DIRECTORY);
		if (!inputDirectory.exists()) {
			logger.error("MDC base device output directory not found: " + IBM_TAPE_LIBRARY_INPUT_DIRECTORY);
			return;
		}

		// check to make sure there are files to process
		File[] inputFiles = inputDirectory.listFiles();
		if (inputFiles.length == 0) {
			logger.info("No IBM Tape Library data files to process in: " + IBM_TAPE_LIBRARY_INPUT_DIRECTORY); //$NON-NLS-1$
			return;
		}

		// create the destination assembly file.
		File assemblyFile = new File(IBM_TAPE_LIBRARY_ASSEMBLY_FILE);
		try {
			if (!assemblyFile.exists()) {
				assemblyFile.createNewFile();
				logger.debug("lm.cfg file created");
			}
		} catch (IOException e) {
			logger.error("Unable to create assembly directory: " + IBM_TAPE_LIBRARY_ASSEMBLY_FILE); //$NON-NLS-1$
			return;
		}

		// get a writer for the assembly file.
		FileWriter fileWriter;
		try {
			// Truncates any earlier lm.cfg.
			fileWriter = new FileWriter(assemblyFile);
		} catch (IOException e) {
			logger.error("Unable to access assembly file: " + IBM_TAPE_LIBRARY_ASSEMBLY_FILE); //$NON-NLS-1$
			return;
		}
		PrintWriter writer = new PrintWriter(new BufferedWriter(fileWriter));

		// for each file in the directory, copy the contents to the already created assembly file.
		try {
			// Files are joined back to back, so each file's last line is followed directly by the
			// next file's first line.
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

		// close up the assembly file
		try {
			writer.close();
			fileWriter.close();
		} catch (Exception e) {
		}
	}
}
