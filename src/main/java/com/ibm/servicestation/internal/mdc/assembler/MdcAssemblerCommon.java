/*
 * Builds the configuration files under /mdcData/assemblies/mdc that MDC reads. assembleAllFiles is
 * the entry point. It grants user tsa access to the raw staging tree, runs each device assembler
 * and then each OS assembler in a fixed order, and finally writes collection_entities.cfg and
 * proweb.cfg. Subclasses supply assembleFile and begin by calling verifyDirectories, so they write
 * nothing unless the three assembly directories exist. replaceEntityId is a shared helper that
 * rewrites an existing file in place, putting the entity id where a marker appears.
 */
package com.ibm.servicestation.internal.mdc.assembler;

import com.ibm.servicestation.internal.mdc.MdcAdmin;
import com.ibm.servicestation.internal.mdc.MdcRegistration;
import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.utils.FileAccessControlList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.invoke.MethodHandles;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generates the assembly files consumed by MDC.
 *
 */
public abstract class MdcAssemblerCommon {
    /** Statement acknowledging copyright */
    static final String COPYRIGHT = "Example Corp Confidential\nTechnical Support Appliance Version 2 Release 11 " +
            "Modification 0\n(C) Copyright Example Corp. 2011, 2022";

    /** logging handle for this class */
    private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());

    /** MDC assembly file for collection entities */
    protected static final String ASSEMBLY_COLLECTION_ENTITIES_CFG = "/mdcData/assemblies/mdc/collection_entities.cfg";

    /** MDC assembly file for ProWeb */
    protected static final String ASSEMBLY_PROWEB_CFG = "/mdcData/assemblies/mdc/proweb.cfg";

    /**
     * Assembles files before they can be consumed by MDC.
     */
    public abstract void assembleFile();

    /**
     * Verifies destination directories exist before copying relevant files.
     *
     */
    public boolean verifyDirectories() {
        // The checks run parent first and stop at the first missing directory, so at most one
        // error is logged per call. Only existence is tested.
        File assemblyDirectory = new File("/mdcData/assemblies");
        if (!assemblyDirectory.exists()) {
            logger.error("MDC base device output directory not found: /mdcData/assemblies");
            return false;
        }

        File assemblyMdcDirectory = new File("/mdcData/assemblies/mdc");
        if (!assemblyMdcDirectory.exists()) {
            logger.error("MDC base device output directory not found: /mdcData/assemblies/mdc");
            return false;
        }

        File assemblyVosDirectory = new File("/mdcData/assemblies/vos");
        if (!assemblyVosDirectory.exists()) {
            logger.error("MDC base device output directory not found: /mdcData/assemblies/vos");
            return false;
        }

        return true;
    }

    /**
     * Assembles files based on devices found and copies assembly files to appropriate directories.
     *
     */
    public static void assembleAllFiles() {
        try {
            // Gives user tsa read, write and execute on the whole raw-data tree before the
            // assemblers read it. Any Throwable, including an Error, is swallowed, so assembly
            // goes ahead even if this call fails.
            FileAccessControlList.setRecursive("/mdcData/rawData", "tsa", "rwx");
        } catch (Throwable exception) {
            // Ignore as it should be a silent failure
        }

        // Device assemblers run before OS assemblers, and the two cfg files are written last. The
        // NSeries, ProtecTier, SanSwitch and SMcli assemblers log and return on problems rather
        // than throw, so a missing directory for one of them does not stop the later steps.
        assembleMdcZipFiles();
        assembleOsZipFiles();

        /* create collection_entities.cfg file */
        createCollectionEntitiesCfg();
        /* create proweb.cfg file */
        createProwebCfg();

    }

    /**
     * Utility method for copying common replace entity_id logic.
     *
     * @param fileName
     *            - file name and path of file to copy.
     */
    public static void replaceEntityId(String fileName, String entityId) {
        // A null id leaves the file untouched; only an error is logged.
        if (entityId == null) {
            logger.error("Unable to replace entity id - file: " + fileName);
            return;
        }
        logger.debug("Replacing entity id: " + entityId + "    file: " + fileName);
        try {
            File sourceFile = new File(fileName);
            BufferedReader br = new BufferedReader(new FileReader(sourceFile));
            // The work is done in two passes. The substituted text goes to a temporary file in the
            // default temp directory, then is copied back over the source path, so the source is
            // overwritten in place rather than renamed.
            File tempFile = File.createTempFile("temp", null);
            FileWriter fileWriter = new FileWriter(tempFile);
            PrintWriter writer = new PrintWriter(new BufferedWriter(fileWriter));

            String line = br.readLine();
            while (line != null) {
                // Every occurrence on a line is replaced. For example, entity id E42 turns
                // id=[ENTITY_ID]/[ENTITY_ID] into id=E42/E42. readLine drops line terminators and
                // println adds the platform separator, so line endings are rewritten as well.
                if (line.contains("[ENTITY_ID]")) {
                    line = line.replace("[ENTITY_ID]", entityId);
                }
                writer.println(line);
                line = br.readLine();
            }
            br.close();
            writer.close();
            fileWriter.close();

            // Opening this writer truncates the source. If a failure happens before the copy loop
            // ends, the source is left partly written, while the full text stays in the temp file,
            // which is then not deleted.
            FileWriter copyFileWriter = new FileWriter(sourceFile);
            PrintWriter copyWriter = new PrintWriter(new BufferedWriter(copyFileWriter));
            BufferedReader brCopy = new BufferedReader(new FileReader(tempFile));
            line = brCopy.readLine();
            while (line != null) {
                copyWriter.println(line);
                line = brCopy.readLine();
            }
            brCopy.close();
            copyWriter.close();
            copyFileWriter.close();
            tempFile.delete();
        } catch (Exception ex) {
            logger.error("Unable to update entity ID: " + fileName, ex);
        }
    }

    /**
     * Generates and zips files specifically for processing by MDC.
     *
     */
    private static void assembleMdcZipFiles() {
        // Each assembler is a new instance whose assembleFile runs to completion before the next
        // one starts. The order here therefore fixes the order of file writes and log output.
        SmcliMdcAssembler smcliDeviceOutputFile = new SmcliMdcAssembler();
        smcliDeviceOutputFile.assembleFile();

        DscliMdcAssembler dscliDeviceOutputFile = new DscliMdcAssembler();
        dscliDeviceOutputFile.assembleFile();

        SvcMdcAssembler svcDeviceOutputFile = new SvcMdcAssembler();
        svcDeviceOutputFile.assembleFile();

        NSeriesMdcAssembler nseriesDeviceOutputFile = new NSeriesMdcAssembler();
        nseriesDeviceOutputFile.assembleFile();

        HmcMdcAssembler hmcDeviceOutputFile = new HmcMdcAssembler();
        hmcDeviceOutputFile.assembleFile();

        XivMdcAssembler xivDeviceOutputFile = new XivMdcAssembler();
        xivDeviceOutputFile.assembleFile();

        Ts3500MdcAssembler ts3500DeviceOutputFile = new Ts3500MdcAssembler();
        ts3500DeviceOutputFile.assembleFile();

        ProtecTierMdcAssembler protecTierMdcAssembler = new ProtecTierMdcAssembler();
        protecTierMdcAssembler.assembleFile();

        IbmTapeLibraryMdcAssembler ibmTapeLibraryMdcAssembler = new IbmTapeLibraryMdcAssembler();
        ibmTapeLibraryMdcAssembler.assembleFile();

        SanSwitchMdcAssembler sanSwitchOutputFile = new SanSwitchMdcAssembler();
        sanSwitchOutputFile.assembleFile();

        IbmiMdcAssembler ibmiMdcAssembler = new IbmiMdcAssembler();
        ibmiMdcAssembler.assembleFile();
    }

    /**
     * Generates and zip files specifically for OS entities.
     *
     */
    private static void assembleOsZipFiles() {
        AixMdcAssembler aixMdcAssembler = new AixMdcAssembler();
        aixMdcAssembler.assembleFile();

        LinuxMdcAssembler linuxMdcAssembler = new LinuxMdcAssembler();
        linuxMdcAssembler.assembleFile();

        ViosMdcAssembler viosMdcAssembler = new ViosMdcAssembler();
        viosMdcAssembler.assembleFile();
    }

    /**
     * Creates and fills collection_entities.cfg file used by MDC for entity ids.
     *
     */
    private static void createCollectionEntitiesCfg() {
        // The file is created if absent and then opened with a FileOutputStream, which truncates
        // it. Each run therefore replaces the previous contents with a single line holding
        // MdcAdmin.getEntityId.
        File file = new File(ASSEMBLY_COLLECTION_ENTITIES_CFG);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException ioe) {
            logger.error("Unable to create file: " + ASSEMBLY_COLLECTION_ENTITIES_CFG + " : " + ioe);
            return;
        }
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(ASSEMBLY_COLLECTION_ENTITIES_CFG);
        } catch (FileNotFoundException fnfe) {
            logger.error("Unable to open file: " + ASSEMBLY_COLLECTION_ENTITIES_CFG + " : " + fnfe);
            return;
        }
        PrintStream pout = new PrintStream(fout);

        pout.println(MdcAdmin.getEntityId());

        try {
            // Closing the PrintStream also closes fout, so the second close does nothing. Any
            // exception from either close is ignored.
            pout.close();
            fout.close();
        } catch (Exception ex) {
            // don't worry about cleanup
        }
    }

    /**
     * Creates and fills proweb.cfg file used by MDC.
     *
     */
    private static void createProwebCfg() {
        // Rewrites proweb.cfg from scratch on every run as seven lines, in this order: a
        // colon-separated identity line, a name:email:phone line, an OS line, a location line, a
        // customer id line, a country line and a street line.
        File file = new File(ASSEMBLY_PROWEB_CFG);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException ioe) {
            logger.error("Unable to create file: " + ASSEMBLY_PROWEB_CFG + " : " + ioe);
            return;
        }
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(ASSEMBLY_PROWEB_CFG);
        } catch (FileNotFoundException fnfe) {
            logger.error("Unable to open file: " + ASSEMBLY_PROWEB_CFG + " : " + fnfe);
            return;
        }
        PrintStream pout = new PrintStream(fout);

        String serialNumber = "SN_UNKNOWN";
        String processorId = "x86_64";
        // The project name uses getSanitizedEntityId, while collection_entities.cfg holds
        // getEntityId.
        String projectName = "Technical_Support_Appliance_" + MdcAdmin.getSanitizedEntityId();

        Date now = new Date();
        // The pattern gives weekday and month abbreviations, a two-digit day, 24-hour time and a
        // four-digit year, using the JVM default locale and time zone. The time contains colons,
        // so the identity line splits into more colon-separated fields than the five values
        // joined.
        SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        String prowebDate = df.format(now);

        // The field order is host, serial, processor, date, project. Serial and processor are the
        // fixed values set above, not values read from the system.
        pout.println(MdcAdmin.getHostName() + ":" + serialNumber + ":" + processorId + ":" + prowebDate + ":" +
                projectName);

        String name = "XXXXXXX";
        String email = "XXXXX@XXX.XXX";
        String phone = "XXXXXXXXXX";
        // Name, email and phone are fixed literals written as given, not registration data.
        pout.println(name + ":" + email + ":" + phone);

        pout.println("PROWINDOWS: Unix");

        String city = MdcRegistration.getContactCity();
        String state = MdcRegistration.getContactState();
        String env = "p";
        // City and state come from MdcRegistration and are joined by a comma, followed by a colon
        // and the environment code p.
        pout.println(city + "," + state + ":" + env);

        pout.println("Customer ID: 9999999");

        pout.println("Country: " + MdcRegistration.getContactCountry());

        // Only the street falls back to an empty string when null. City, state and country are
        // concatenated exactly as returned.
        String street = MdcRegistration.getContactStreet();
        if (street == null) {
            street = "";
        }
        pout.println("Street Address: " + street);

        try {
            pout.close();
            fout.close();
        } catch (Exception ex) {
            // don't worry about cleanup
        }
    }

}
