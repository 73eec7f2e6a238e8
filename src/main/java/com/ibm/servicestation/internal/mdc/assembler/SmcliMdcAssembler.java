/*
 * Builds smcli.cfg as one block framed by START.SMCLI.info and END.SMCLI.info lines. Inside are a
 * fixed path line and then the lines of every file in the smcli staging directory. It returns
 * before opening smcli.cfg when verifyDirectories fails, when the staging directory is missing, or
 * when it holds no files, so it never writes an empty framed block.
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
 * Generates assembly files for SMcli.
 *
 */
public class SmcliMdcAssembler extends MdcAssemblerCommon {
    /** Statement acknowledging copyright */
    static final String COPYRIGHT = "Example Corp Confidential\nTechnical Support Appliance Version 2 Release 11 " +
            "Modification 0\n(C) Copyright Example Corp. 2011, 2022";

    /** logging handle for this class */
    private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

    /** staging directory where SMcli entities are found */
    public static final String SMCLI_INPUT_DIRECTORY = "/mdcData/rawData/smcli";

    /** assembly file for smcli.cfg */
    public static final String SMCLI_ASSEMBLY_FILE = "/mdcData/assemblies/mdc/smcli.cfg";

    /**
     * Creates the assembly file.
     */
    @Override
    public void assembleFile() {
        if (!verifyDirectories()) {
            return;
        }

        File inputDirectory = new File(SMCLI_INPUT_DIRECTORY);
        if (!inputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + SMCLI_INPUT_DIRECTORY);
            return;
        }
        File[] inputFiles = inputDirectory.listFiles();
        if (inputFiles.length == 0) {
            logger.info("No SMcli data files to process in: " + SMCLI_INPUT_DIRECTORY);
            return;
        }

        File assemblyFile = new File(SMCLI_ASSEMBLY_FILE);
        try {
            if (!assemblyFile.exists()) {
                assemblyFile.createNewFile();
                logger.debug("smcli.cfg file created");
            }
        } catch (IOException e) {
            logger.error("Unable to create assembly directory: " + SMCLI_ASSEMBLY_FILE);
            return;
        }
        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(assemblyFile);
        } catch (IOException e) {
            logger.error("Unable to access assembly file: " + SMCLI_ASSEMBLY_FILE);
            return;
        }

        PrintWriter writer = new PrintWriter(new BufferedWriter(fileWriter));
        // The header is a blank line, the start marker, another blank line, then the path line.
        // Input lines follow straight after the path with no separator.
        writer.println();
        writer.println("START.SMCLI.info");
        writer.println();
        writer.println("/opt/ibm/mdc/system/config/smcli_ip"); // path to the IP list


        try {
            // Files are concatenated with nothing between them, in listFiles order, which is not
            // guaranteed. An exception stops the loop at that file.
            for (File file : inputFiles) {
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line = br.readLine();
                    while (line != null) {
                        writer.println(line);
                        line = br.readLine();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("unable to copy file", e);
        }

        // The footer is written after the catch, so the end marker appears even when copying fails
        // partway. Example: one input with the single line X gives blank, START.SMCLI.info, blank,
        // the path, X, blank, END.SMCLI.info.
        writer.println();
        writer.println("END.SMCLI.info");
        try {
            writer.close();
            fileWriter.close();
        } catch (Exception e) {
            // Don't worry about cleanup
        }
    }
}
