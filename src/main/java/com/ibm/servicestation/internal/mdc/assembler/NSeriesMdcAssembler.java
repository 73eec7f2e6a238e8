/*
 * Concatenates every file in the nseries staging directory into nseries.cfg. The output starts
 * with a blank line, and a blank line follows each input file. assembleFile checks the inherited
 * assembly directories first, then the staging directory. It returns without opening nseries.cfg
 * if either check fails or the staging directory is empty, so any earlier nseries.cfg stays as it
 * was.
 */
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
 * Generates assembly files for NSeries.
 *
 */
public class NSeriesMdcAssembler extends MdcAssemblerCommon {
    /** Statement acknowledging copyright */
    static final String COPYRIGHT = "Example Corp Confidential\nTechnical Support Appliance Version 2 Release 11 " +
            "Modification 0\n(C) Copyright Example Corp. 2011, 2022";

    /** logging handle for this class */
    private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

    /** staging directory where NSeries entities are found */
    public static final String NSERIES_INPUT_DIRECTORY = "/mdcData/rawData/nseries";

    /** assembly file for nseries.cfg */
    public static final String NSERIES_ASSEMBLY_FILE = "/mdcData/assemblies/mdc/nseries.cfg";

    /**
     * Creates assembly file.
     */
    @Override
    public void assembleFile() {
        if (!verifyDirectories()) {
            return;
        }

        File inputDirectory = new File(NSERIES_INPUT_DIRECTORY);
        if (!inputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + NSERIES_INPUT_DIRECTORY);
            return;
        } 
        File[] inputFiles = inputDirectory.listFiles();
        // listFiles gives no ordering guarantee, so the order of the file blocks in the output may
        // differ between runs.
        if (inputFiles.length == 0) {
            logger.info("No NSeries data files to process in: " + NSERIES_INPUT_DIRECTORY);
            return;
        }

        File assemblyFile = new File(NSERIES_ASSEMBLY_FILE);
        try {
            if (!assemblyFile.exists()) {
                assemblyFile.createNewFile();
                logger.debug("nseries.cfg file created");
            }
        } catch (IOException e) {
            logger.error("Unable to create assembly directory: " + NSERIES_ASSEMBLY_FILE);
            return;
        }
        FileWriter fileWriter;
        try {
            // FileWriter truncates, so the previous nseries.cfg content is replaced, not appended
            // to.
            fileWriter = new FileWriter(assemblyFile);
        } catch (IOException e) {
            logger.error("Unable to access assembly file: " + NSERIES_ASSEMBLY_FILE);
            return;
        }

        PrintWriter writer = new PrintWriter(new BufferedWriter(fileWriter));
        // Example: input a with lines a1, a2 and input b with line b1 produce blank, a1, a2,
        // blank, b1, blank.
        writer.println();

        try {
            // An exception on one file ends the whole loop. Lines already written are still
            // flushed when the writer is closed below.
            for (File file : inputFiles) {
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line = br.readLine();
                    while (line != null) {
                        writer.println(line);
                        line = br.readLine();
                    }
                    writer.println();
                }
            }
        } catch (Exception e) {
            logger.error("unable to copy file", e);
        }

        try {
            writer.close();
            fileWriter.close();
        } catch (Exception e) {
            // Don't worry about cleanup
        }
    }
}
