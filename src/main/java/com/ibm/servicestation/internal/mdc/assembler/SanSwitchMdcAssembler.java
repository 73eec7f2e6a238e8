/*
 * Merges the files of five switch staging directories into sanswitch.cfg. All five directories
 * must exist, or the run ends before anything is written. Empty directories are only logged, and
 * the run returns without writing only when all five are empty. The output is two blank lines,
 * then the lines of every collected file in directory order, then one blank line.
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
import java.util.ArrayList;
import java.util.Collections;

/**
 * Generates assembly files for SanSwitch devices (Brocade, Cisco, QLogic, BNT, and Juniper).
 *
 */
public class SanSwitchMdcAssembler extends MdcAssemblerCommon {

    /** Statement acknowledging copyright */
    static final String COPYRIGHT = "Example Corp Confidential\nTechnical Support Appliance Version 2 Release 11 " +
            "Modification 0\n(C) Copyright Example Corp. 2011, 2022";

    /** logging handle for this class */
    private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

    /** staging directory where BNT entities are found */
    public static final String BNT_INPUT_DIRECTORY = "/mdcData/rawData/bnt";

    /** staging directory where Brocade entities are found */
    public static final String BROCADE_INPUT_DIRECTORY = "/mdcData/rawData/brocade";

    /** staging directory where Cisco entities are found */
    public static final String CISCO_INPUT_DIRECTORY = "/mdcData/rawData/cisco";

    /** staging directory where Juniper entities are found */
    public static final String JUNIPER_INPUT_DIRECTORY = "/mdcData/rawData/juniper";

    /** staging directory where QLogic entities are found */
    public static final String QLOGIC_INPUT_DIRECTORY = "/mdcData/rawData/qlogic";

    /** assembly file for sanswitch.cfg */
    public static final String SAN_SWITCH_ASSEMBLY_FILE = "/mdcData/assemblies/mdc/sanswitch.cfg";

    /**
     * Creates the assembly file.
     */
    @Override
    public void assembleFile() {
        if (!verifyDirectories()) {
            return;
        }

        // A single missing directory aborts the whole run, even if the others hold data, and
        // leaves sanswitch.cfg as it was.
        File bntInputDirectory = new File(BNT_INPUT_DIRECTORY);
        if (!bntInputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + BNT_INPUT_DIRECTORY);
            return;
        }
        File brocadeInputDirectory = new File(BROCADE_INPUT_DIRECTORY);
        if (!brocadeInputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + BROCADE_INPUT_DIRECTORY);
            return;
        }
        File ciscoInputDirectory = new File(CISCO_INPUT_DIRECTORY);
        if (!ciscoInputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + CISCO_INPUT_DIRECTORY);
            return;
        }
        File juniperInputDirectory = new File(JUNIPER_INPUT_DIRECTORY);
        if (!juniperInputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + JUNIPER_INPUT_DIRECTORY);
            return;
        }
        File qlogicInputDirectory = new File(QLOGIC_INPUT_DIRECTORY);
        if (!qlogicInputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + QLOGIC_INPUT_DIRECTORY);
            return;
        }

        // Files are added in the same directory order as the checks above. Within one directory
        // the listFiles order applies, and that order is not guaranteed.
        ArrayList<File> fileList = new ArrayList<>();
        File[] bntInputFiles = bntInputDirectory.listFiles();
        File[] brocadeInputFiles = brocadeInputDirectory.listFiles();
        File[] ciscoInputFiles = ciscoInputDirectory.listFiles();
        File[] juniperInputFiles = juniperInputDirectory.listFiles();
        File[] qlogicInputFiles = qlogicInputDirectory.listFiles();
        // An empty directory is skipped with an info log. For example, two files in the first
        // directory and none in the rest give a two-entry list, and the run continues.
        if (bntInputFiles.length == 0) {
            logger.info("No BNT data files to process in: " + BNT_INPUT_DIRECTORY);
        } else {
            Collections.addAll(fileList, bntInputFiles);
        }
        if (brocadeInputFiles.length == 0) {
            logger.info("No Brocade data files to process in: " + BROCADE_INPUT_DIRECTORY);
        } else {
            Collections.addAll(fileList, brocadeInputFiles);
        }
        if (ciscoInputFiles.length == 0) {
            logger.info("No Cisco data files to process in: " + CISCO_INPUT_DIRECTORY);
        } else {
            Collections.addAll(fileList, ciscoInputFiles);
        }
        if (juniperInputFiles.length == 0) {
            logger.info("No Juniper data files to process in: " + JUNIPER_INPUT_DIRECTORY);
        } else {
            Collections.addAll(fileList, juniperInputFiles);
        }
        if (qlogicInputFiles.length == 0) {
            logger.info("No QLogic switch data files to process in: " + QLOGIC_INPUT_DIRECTORY);
        } else {
            Collections.addAll(fileList, qlogicInputFiles);
        }
        // This returns before the assembly file is created or truncated, so when there is no input
        // at all, the previous sanswitch.cfg is kept.
        if (bntInputFiles.length == 0 && brocadeInputFiles.length == 0 && ciscoInputFiles.length == 0 &&
                juniperInputFiles.length == 0 && qlogicInputFiles.length == 0) {
            return;
        }

        File assemblyFile = new File(SAN_SWITCH_ASSEMBLY_FILE);
        try {
            if (!assemblyFile.exists()) {
                assemblyFile.createNewFile();
                logger.debug("sanswitch.cfg file created");
            }
        } catch (IOException e) {
            logger.error("Unable to create assembly directory: " + SAN_SWITCH_ASSEMBLY_FILE);
            return;
        }
        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(assemblyFile);
        } catch (IOException e) {
            logger.error("Unable to access assembly file: " + SAN_SWITCH_ASSEMBLY_FILE);
            return;
        }

        PrintWriter writer = new PrintWriter(new BufferedWriter(fileWriter));
        // These two blank lines and the trailing one below frame the whole block. No separator is
        // written between input files, so files a (a1) and b (b1) give blank, blank, a1, b1,
        // blank.
        writer.println();
        writer.println();
        try {
            for (File file : fileList) {
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line = br.readLine();
                    while (line != null) {
                        writer.println(line);
                        line = br.readLine();
                    }
                }
            }
        } catch (Exception e) {
            // The first failing file stops the loop. Earlier lines remain in the output.
            logger.error("unable to copy file", e);
        }

        // This is written after the catch, so the trailing blank line is present even when copying
        // stopped at a failing file.
        writer.println();
        try {
            writer.close();
            fileWriter.close();
        } catch (Exception e) {
            // Don't worry about cleanup
        }
    }
}
