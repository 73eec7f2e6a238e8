package com.ibm.servicestation.internal.mdc.assembler;

import com.ibm.servicestation.internal.mdc.MdcAdmin;
import com.ibm.servicestation.logging.Log;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Concrete MDC Assembler for copying physical CMM data outputs to the transmission directory
 */
public class CmmMdcAssembler extends MdcAssemblerCommon {
    static final String COPYRIGHT =
        "Acme Systems Confidential\nTechnical Support Appliance Version 2 Release 7 Modification 0\n(C) Copyright Acme Systems 2011, 2020";

    private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

    private static final String CMM_INPUT_DIRECTORY     = "/mdcData/rawData/cmm";

    /**
     * Copies all CMM output files from the input directory to the transmission
     * directory, updating the filename to include the managed system's entity ID.
     */
    @Override
    public void assembleFile() {
        //common tasks
        if(!verifyDirectories()) {
            return;
        }
        File inputDirectory = new File(CMM_INPUT_DIRECTORY);
        if (!inputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + CMM_INPUT_DIRECTORY);
            return;
        }
        File[] cmmAssemblyFiles = inputDirectory.listFiles();
        // listFiles returns null if the path exists but is not a directory or cannot be read, so
        // this length check only covers an empty directory.
        if (cmmAssemblyFiles.length == 0) {
            logger.info("No CMM data files to process in: " + CMM_INPUT_DIRECTORY);
            return;
        }
        // make sure to replace any "/" with "_"
        String sanitizedEntityId  = MdcAdmin.getEntityId().replace("/", "_");
        for (File cmmAssemblyFile : cmmAssemblyFiles) {
            String assemblyFileName = cmmAssemblyFile.getName();

            // Each "[entity_id]" in the name becomes the entity ID with "/" turned into "_", so
            // the ID cannot add path levels; for example "a/b" gives "a_b".
            String targetFileName   = assemblyFileName.replace("[entity_id]", sanitizedEntityId);
            String targetFilePath   = "/mdcData/transmitFiles/bladeCenter/" + targetFileName;
            File cmmTransmissionFile = new File(targetFilePath);
            try {
                // Overwrites any earlier target with the same name, so rerunning after a new
                // collection replaces the older copy.
                Files.copy(cmmAssemblyFile.toPath(), cmmTransmissionFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException e) {
                // Errors are logged per file and the loop continues with the remaining inputs.
                logger.error("Unable to copy CMM file to transmit directory" + e);
            }
        }
    }
}
