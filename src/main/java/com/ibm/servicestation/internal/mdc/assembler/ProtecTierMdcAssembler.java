/*
 * Concatenates every file in the protectier staging directory into pt.cfg, with no blank lines or
 * markers anywhere. It first calls verifyDirectories, then checks that the staging directory
 * exists and is non-empty. It then truncates pt.cfg and copies each input line by line. On any of
 * the early returns, pt.cfg keeps its previous contents.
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
 * Generates assembly files for ProtecTier.
 *
 */
public class ProtecTierMdcAssembler extends MdcAssemblerCommon {
    /** Statement acknowledging copyright */
    static final String COPYRIGHT = "Example Corp Confidential\nTechnical Support Appliance Version 2 Release 11 " +
            "Modification 0\n(C) Copyright Example Corp. 2011, 2022";

    /** logging handle for this class */
    private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

    /** staging directory where ProtecTier entities are found */
    public static final String PROTECTIER_INPUT_DIRECTORY = "/mdcData/rawData/protectier";

    /** assembly file for pt.cfg */
    public static final String PROTECTIER_ASSEMBLY_FILE = "/mdcData/assemblies/mdc/pt.cfg";

    /**
     * Create assembly file.
     */
    @Override
    public void assembleFile() {
        if (!verifyDirectories()) {
            return;
        }

        File inputDirectory = new File(PROTECTIER_INPUT_DIRECTORY);
        if (!inputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + PROTECTIER_INPUT_DIRECTORY);
            return;
        } 
        File[] inputFiles = inputDirectory.listFiles();
        if (inputFiles.length == 0) {
            logger.info("No IBM ProtecTier data files to process in: " + PROTECTIER_INPUT_DIRECTORY);
            return;
        }

        File assemblyFile = new File(PROTECTIER_ASSEMBLY_FILE);
        try {
            if (!assemblyFile.exists()) {
                assemblyFile.createNewFile();
                logger.debug("pt.cfg file created");
            }
        } catch (IOException e) {
            logger.error("Unable to create assembly directory: " + PROTECTIER_ASSEMBLY_FILE);
            return;
        }
        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(assemblyFile);
        } catch (IOException e) {
            logger.error("Unable to access assembly file: " + PROTECTIER_ASSEMBLY_FILE);
            return;
        }

        PrintWriter writer = new PrintWriter(new BufferedWriter(fileWriter));
        try {
            // Inputs are joined with nothing between them. Files a (a1) and b (b1, b2) give
            // exactly a1, b1, b2. A last line without a terminator still ends with one, because
            // println adds it.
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
            // The first failing file stops the loop. Lines copied before it remain and are flushed
            // when the writer is closed.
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
