/*
 * Concatenates the text of every entry in the raw Flex System Manager input directory into the
 * single assembly file fsm.cfg, line by line in the order listFiles returns them. assembleFile
 * checks the common directories, then the input directory and its contents, creates the assembly
 * file if absent, and opens it for overwrite so each run replaces earlier output. Each input line
 * is rewritten with println, so line endings become the platform separator and a final line
 * without a terminator gains one.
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
 * Concrete MDC Assembler for joining multiple physical flex system manager outputs together
 */
public class FlexSystemManagerMdcAssembler extends MdcAssemblerCommon {
    static final String COPYRIGHT =
        "Acme Systems Confidential\nTechnical Support Appliance Version 2 Release 7 Modification 0\n(C) Copyright Acme Systems 2011, 2020";

    private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

    public static final String FLEX_SYSTEM_MANAGER_INPUT_DIRECTORY = "/mdcData/rawData/fsm";
    public static final String FLEX_SYSTEM_MANAGER_ASSEMBLY_FILE   = "/mdcData/assemblies/fsm.cfg";

    /**
     * Reads each Flex System Manager file and copies the individual file contents to
     * a single output file without adding any additional formatting.
     */
    @Override
    public void assembleFile() {
        //common tasks
        if(!verifyDirectories()) {
            return;
        }
        File inputDirectory = new File(FLEX_SYSTEM_MANAGER_INPUT_DIRECTORY);
        if (!inputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + FLEX_SYSTEM_MANAGER_INPUT_DIRECTORY);
            return;
        }

        File[] inputFiles = inputDirectory.listFiles();
        if (inputFiles.length == 0) {
            logger.info("No Flex Sysytem Manager data files to process in: " + FLEX_SYSTEM_MANAGER_INPUT_DIRECTORY);
            return;
        }

        File assemblyFile = new File(FLEX_SYSTEM_MANAGER_ASSEMBLY_FILE);
        try {
            if (!assemblyFile.exists()) {
                assemblyFile.createNewFile();
                logger.debug("fsm.cfg file created");
            }
        }
        catch (IOException e) {
            logger.error("Unable to create assembly directory: " + FLEX_SYSTEM_MANAGER_ASSEMBLY_FILE);
            return;
        }

        FileWriter fileWriter;
        try {
            // FileWriter without the append flag truncates fsm.cfg, so output from a previous run
            // is discarded.
            fileWriter = new FileWriter(assemblyFile);
        } catch (IOException e) {
            logger.error("Unable to access assembly file: " + FLEX_SYSTEM_MANAGER_ASSEMBLY_FILE);
            return;
        }
        PrintWriter writer = new PrintWriter(new BufferedWriter(fileWriter));

        try {
            // An exception on any file stops the loop, so later files are skipped while lines
            // already written stay in the buffer and are flushed on close.
            for (File file: inputFiles) {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line = br.readLine();
                while(line!=null) {
                    writer.println(line);
                    line = br.readLine();
                }
                br.close();
            }
        }
        catch(Exception e) {
            logger.error("unable to copy file", e);
        }
        //close without throwing an error
        try {
            // Closing the PrintWriter flushes the buffered lines to fsm.cfg; exceptions from
            // either close are swallowed.
            writer.close();
            fileWriter.close();
        }
        catch (Exception ignored) {
        }
    }
}
