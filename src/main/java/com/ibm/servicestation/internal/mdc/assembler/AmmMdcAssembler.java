/*
 * Copies each entry listed in the raw AMM input directory into the blade center transmission
 * directory, one copy per entry, replacing the literal [entity_id] token in each name with the
 * value from MdcAdmin.getSanitizedEntityId(). assembleFile first requires verifyDirectories() from
 * the common base to succeed, then stops with a log message when the input directory is absent or
 * empty.
 */
package com.ibm.servicestation.internal.mdc.assembler;

import com.ibm.servicestation.internal.mdc.MdcAdmin;
import com.ibm.servicestation.logging.Log;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Concrete MDC Assembler for copying physical AMM data outputs to the transmission directory
 */
public class AmmMdcAssembler extends MdcAssemblerCommon {
    static final String COPYRIGHT =
        "Acme Systems Confidential\nTechnical Support Appliance Version 2 Release 7 Modification 0\n(C) Copyright Acme Systems 2011, 2020";

    private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

    private static final String AMM_INPUT_DIRECTORY     = "/mdcData/rawData/amm";

    /**
     * Copies all AMM output files from the input directory to the transmission
     * directory, updating the filename to include the managed system's entity ID.
     */
    @Override
    public void assembleFile() {
        //common tasks
        if(!verifyDirectories()) {
            return;
        }
        File inputDirectory = new File(AMM_INPUT_DIRECTORY);
        if (!inputDirectory.exists()) {
            logger.error("MDC base device output directory not found: " + AMM_INPUT_DIRECTORY);
            return;
        }
        File[] ammAssemblyFiles = inputDirectory.listFiles();
        if (ammAssemblyFiles.length == 0) {
            logger.info("No AMM data files to process in: " + AMM_INPUT_DIRECTORY);
            return;
        }

        for (File ammAssemblyFile : ammAssemblyFiles) {
            String assemblyFileName = ammAssemblyFile.getName();

            // A name without the [entity_id] token is copied under its own name; for example
            // amm_[entity_id].log with entity ID X becomes amm_X.log.
            String targetFileName   = assemblyFileName.replace("[entity_id]", MdcAdmin.getSanitizedEntityId());
            String targetFilePath   = "/mdcData/transmitFiles/bladeCenter/" + targetFileName;
            File ammTransmissionFile = new File(targetFilePath);
            try {
                // REPLACE_EXISTING overwrites a copy left by an earlier run; a failed copy is
                // logged and the loop moves on to the next file.
                Files.copy(ammAssemblyFile.toPath(), ammTransmissionFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException e) {
                logger.error("Unable to copy AMM file to transmit directory" + e);
            }
        }
    }
}
