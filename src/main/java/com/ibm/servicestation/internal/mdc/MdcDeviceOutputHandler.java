/*
 * Manages the disk tree under /mdcData: createDirectories builds the raw-data, assemblies and
 * transmit directories and sets their owners, modes and ACLs, and the clean and delete methods
 * empty parts of that tree. createMdcZip and createMdcOsZip pack assembly files into archives in
 * the MDC transmit directory. All paths come from MdcLocations and the three static directory
 * lists, and every method is static, with the logger as the only shared state. createMdcOsZip
 * hands batches of file names to generateVosFile, which runs tar over the VOS assemblies
 * directory. Both archive methods first check that their directories exist and return early if
 * they do not.
 */
package com.ibm.servicestation.internal.mdc;

import com.ibm.servicestation.internal.mdc.utils.QuickZipUtils;
import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.utils.FileAccessControlList;
import com.ibm.servicestation.utils.FileHelper;
import com.ibm.servicestation.utils.NativeCommand;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MdcDeviceOutputHandler {

  static final String COPYRIGHT = "IBM Confidential\n"
                                  + "Technical Support Appliance Version 2 Release 11 Modification 0\n"
                                  + "(C) Copyright IBM Corp. 2011, 2022";
  private static Log                  logger                           = Log.getLog(MethodHandles.lookup().lookupClass());

/**
   * Device raw data directories, filled by the data collector tasks
   */
  private static final String[]       DEVICE_OUTPUT_DIRECTORIES        = {"/mdcData/rawData/aix", 
		  															"/mdcData/rawData/bnt", 
		  															"/mdcData/rawData/brocade",
		  															"/mdcData/rawData/cisco", 
		  															"/mdcData/rawData/dscli",
		  															"/mdcData/rawData/hmc",
		  															"/mdcData/rawData/ibmi",
		  															"/mdcData/rawData/ibmTapeLibrary",
		  															"/mdcData/rawData/juniper", 
		  															"/mdcData/rawData/linux", 
		  															"/mdcData/rawData/nseries", 
		  															"/mdcData/rawData/protectier",
		  															"/mdcData/rawData/qlogic",
		  															"/mdcData/rawData/smcli",
		  															"/mdcData/rawData/svc",
		  															"/mdcData/rawData/ts3500",
		  															"/mdcData/rawData/vios",
		  															"/mdcData/rawData/windows",
		  															"/mdcData/rawData/xiv"};        
  
/**
	* OS Device output directories for collection and storage in OS transmission in staging
	*/
	private static final String[]       OS_DEVICE_OUTPUT_DIRECTORIES     = {"/mdcData/rawData/aix", 
																		  "/mdcData/rawData/linux", 
																		  "/mdcData/rawData/vios"};
																		  
/**
	* Obsolete directories which need to be removed.
	*/																		  
	private static final String[]       OBSOLETE_DIRECTORIES             = {"/mdcData/rawData/amm", 
																			"/mdcData/rawData/cmm", 
																			"/mdcData/rawData/fsm",
																			"/mdcData/transmitFiles/bladeCenter"};
  
/**
	* Device directories for collection of MDC zip files
 */
	private static final String[]       MDC_ZIP_DEVICE_OUTPUT_DIRECTORIES           = {"/mdcData/rawData/bnt", 
																					   "/mdcData/rawData/brocade",
                                                                                       "/mdcData/rawData/cisco", 
                                                                                       "/mdcData/rawData/dscli",
                                                                                       "/mdcData/rawData/hmc",
                                                                                       "/mdcData/rawData/ibmi",
                                                                                       "/mdcData/rawData/ibmTapeLibrary",
                                                                                       "/mdcData/rawData/juniper", 
                                                                                       "/mdcData/rawData/nseries", 
                                                                                       "/mdcData/rawData/protectier",
                                                                                       "/mdcData/rawData/qlogic",
                                                                                       "/mdcData/rawData/smcli",
                                                                                       "/mdcData/rawData/svc",
                                                                                       "/mdcData/rawData/ts3500",
                                                                                       "/mdcData/rawData/windows",
                                                                                       "/mdcData/rawData/xiv"};        
		  															
//  Limit for the raw size of the assembly files packed into one VOS file.
  private static final long MAXIMUM_VOS_FILE_SIZE = 314572800l; // 300MB = 314,572,800  

  /**
   * Create the outputs sensors directory (creating the parents as needed).
   */
  public static void createDirectories() {
    logger.debug("creating MDC directories");
    
    // The base directory is handled with root-level FileHelper calls, unlike the directories below
    // it, which use plain java.io calls; an existing base tree is re-owned and reset to 750
    // recursively before the later steps adjust the subdirectories.
    if (FileHelper.existsUsingRoot(MdcLocations.DEVICE_OUTPUT_BASE_DIRECTORY)) {
      FileHelper.changeOwnerDirectory(MdcLocations.DEVICE_OUTPUT_BASE_DIRECTORY, "tsa", "tsagroup");
      FileHelper.chmodRecursive(MdcLocations.DEVICE_OUTPUT_BASE_DIRECTORY, "750");      
    }
    
    // This runs after the block above, so it only fires when the base is missing; the new
    // directory gets the owner and group passed here and mode 750.
    if (!FileHelper.existsUsingRoot(MdcLocations.DEVICE_OUTPUT_BASE_DIRECTORY)) {
      FileHelper.mkdirUsingRoot(MdcLocations.DEVICE_OUTPUT_BASE_DIRECTORY, "tsa", "tsagroup");
            
      FileHelper.chmod(MdcLocations.DEVICE_OUTPUT_BASE_DIRECTORY, "750");
    }
    
    // File.mkdir creates a single level, so each parent must exist before its child; the order
    // here is rawData, each device directory, assemblies with its mdc and vos children, then
    // transmitFiles and its mdc child.
    File baseDir = new File(MdcLocations.DEVICE_OUTPUT_SENSORS_BASE_DIRECTORY);
    if (!baseDir.exists()) {
      baseDir.mkdir();

      FileHelper.chmod(MdcLocations.DEVICE_OUTPUT_SENSORS_BASE_DIRECTORY, "750");      
    }

    // Creates whichever of the 19 device directories are missing; their mode is set later, in the
    // permission loop below.
    for (String directoryName : DEVICE_OUTPUT_DIRECTORIES) {
      File deviceDir = new File(directoryName);

      if (!deviceDir.exists()) {
        logger.debug("making MDC device directory: " + directoryName);
        deviceDir.mkdir();
      }
    }

    logger.debug("check if assemblies directory exists: " + MdcLocations.DEVICE_ASSEMBLIES_BASE_DIRECTORY);
    
    baseDir = new File(MdcLocations.DEVICE_ASSEMBLIES_BASE_DIRECTORY);
    if (!baseDir.exists()) {
      baseDir.mkdir();

      FileHelper.chmod(MdcLocations.DEVICE_ASSEMBLIES_BASE_DIRECTORY, "750");            
    }

    logger.debug("check if assemblies directory exists: " + MdcLocations.DEVICE_ASSEMBLIES_MDC_DIRECTORY);
    
    baseDir = new File(MdcLocations.DEVICE_ASSEMBLIES_MDC_DIRECTORY);
    if (!baseDir.exists()) {
      baseDir.mkdir();
      
      FileHelper.chmod(MdcLocations.DEVICE_ASSEMBLIES_MDC_DIRECTORY, "750");                  
    }

    logger.debug("check if assemblies directory exists: " + MdcLocations.DEVICE_ASSEMBLIES_VOS_DIRECTORY);
    
    baseDir = new File(MdcLocations.DEVICE_ASSEMBLIES_VOS_DIRECTORY);
    if (!baseDir.exists()) {
      baseDir.mkdir();
      
      FileHelper.chmod(MdcLocations.DEVICE_ASSEMBLIES_VOS_DIRECTORY, "750");                  
    }

    logger.debug("check if transmit directory exists: " + MdcLocations.DEVICE_TRANSMIT_BASE_DIRECTORY);
    
    baseDir = new File(MdcLocations.DEVICE_TRANSMIT_BASE_DIRECTORY);
    if (!baseDir.exists()) {
      baseDir.mkdir();

      FileHelper.chmod(MdcLocations.DEVICE_TRANSMIT_BASE_DIRECTORY, "750");                  
    }

    logger.debug("check if MDC transmit directory exists: " + MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY);
    
    baseDir = new File(MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY);
    if (!baseDir.exists()) {
      baseDir.mkdir();

      FileHelper.chmod(MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY, "750");                  
    }
    
    // handle the permissions

    changeFileAcl(MdcLocations.DEVICE_OUTPUT_BASE_DIRECTORY, "rx");
    // Read and execute on the base and rawData directories let the ACL user walk down to the
    // device directories, which get full access below.
    changeFileAcl(MdcLocations.DEVICE_OUTPUT_SENSORS_BASE_DIRECTORY, "rx");

    for (String directoryName : DEVICE_OUTPUT_DIRECTORIES) {
      // the device collectors run as user tsa, group tsagroup
      FileHelper.chmodRecursive(directoryName, "770");
      changeFileAcl(directoryName, "rwx");
      
      // Each existing entry inside the device directory also gets the rwx ACL recursively, so
      // files and subdirectories already present become reachable as well as the directory itself.
      File deviceFileDirectory = new File(directoryName);
      String[] deviceFilePathsArray = deviceFileDirectory.list();
      
      for (String deviceFilePath : deviceFilePathsArray) {
        changeFileAclRecursive(directoryName + File.separator + deviceFilePath, "rwx");
      }
    }

    logger.debug("done creating MDC directories");
  }

  /**
   * Removes a fixed set of device and transmit directories that are not in
   * DEVICE_OUTPUT_DIRECTORIES; missing ones are skipped, so a second call finds nothing and does
   * nothing.
   */
  public static void deleteObsoleteDirectories() {
    for (String deviceDirPath : OBSOLETE_DIRECTORIES) {
      File deviceDir = new File(deviceDirPath);
      
      if (deviceDir.exists()) {
        // deleteDirectory empties the tree; the explicit delete then removes the top directory,
        // since File.delete fails on a directory that still has entries.
        deleteDirectory(deviceDir);
        deviceDir.delete();
        logger.debug("Directory " + deviceDirPath + " got deleted");
      }
    }
  }    
  
  /**
   * Transform the assemblies vos directory into 1 or more vos compressed files by assuming every type of file is
   * a vos file (vap, vlp, vtr, etc).
   */    
  public static void createMdcOsZip() {
//    For each file - get the size, and keep a running total.
//    Create a VOS file when the running total would exceed the max size or when there are no more files.
    try {
      logger.debug("Start processing for MDC OS zip files (VOS)");
      
      File mdcTransmitDirectory  = new File(MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY);
      
      // Archives are written into the MDC transmit directory, so without it there is nowhere for
      // tar to write and the method stops.
      if (!mdcTransmitDirectory.exists()) {
        logger.error("MDC data transmit directory missing: " + MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY);
        return;
      }
      
      File osMdcDir  = new File(MdcLocations.DEVICE_ASSEMBLIES_VOS_DIRECTORY);
      
      if (!osMdcDir.exists()) {
        logger.error("MDC vos data collection directory missing: " + MdcLocations.DEVICE_ASSEMBLIES_VOS_DIRECTORY);
        return;
      }      
      
      // listFiles returns null when the path is not a directory or cannot be read; an empty
      // directory gives a zero-length array, so the loop runs zero times and no archive is made.
      File[] assemblyFilesArray = osMdcDir.listFiles();
      
      if (assemblyFilesArray == null) {
        logger.debug("MDC collection OS zip files are not present in MDC OS directory");
      }      
      else {
      logger.debug("Need to process VAP / VLP files - count: " + assemblyFilesArray.length);
      
      ArrayList<String> listOfFileNamesToBeCompressed = new ArrayList<String>();
      // One timestamp is taken per call, so all VOS archives from this call share it and differ
      // only by the suffix generateVosFile derives from vosZipFileIncrementer.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
      Date date = new Date();
      String timestamp = formatter.format(date);
      long vosZipFileSize = 0l;
      int vosZipFileIncrementer = 0;
      
      // Files are packed greedily in listFiles order. For sizes 100, 150, 80 and 20 MB: 100 opens
      // a batch; 250 stays below 300; 330 reaches the limit, so {100,150} is written as archive 0
      // and 80 opens a new batch; 100 stays below the limit and, as the file is last, {80,20} is
      // written as archive 1.
      for (int assemblyIndex = 0; assemblyIndex < assemblyFilesArray.length; assemblyIndex++) {
        File assemblyFile = assemblyFilesArray[assemblyIndex];
        long assemblyFileSize = assemblyFile.length();
        String assemblyFileName = assemblyFile.getName();
        
        logger.debug("Processing file: " + assemblyFileName + "    size: " + assemblyFileSize );
        
        if (listOfFileNamesToBeCompressed.size() == 0) { // no current files to be zipped
          
          listOfFileNamesToBeCompressed.add(assemblyFileName);
          vosZipFileSize = assemblyFileSize;
          
          // A fresh batch is written at once when its only file exceeds the limit or no file
          // follows; otherwise it waits for more files. The sum test below uses >= while this test
          // uses >, so a lone file of exactly the limit still waits, while a batch reaching
          // exactly the limit is split.
          if (assemblyFileSize > MAXIMUM_VOS_FILE_SIZE || ((assemblyIndex + 1) >= assemblyFilesArray.length)) { // case 1 - one large file or the last file
            
            // case - send it
            logger.debug("CASE 1 - one assembly file which exceeds transmit max size: " + assemblyFileSize );
            
            generateVosFile(listOfFileNamesToBeCompressed, vosZipFileIncrementer, timestamp);
            
            vosZipFileSize = 0;
            vosZipFileIncrementer++;
            listOfFileNamesToBeCompressed.clear();
          } 
        }
        else {
//          Need to keep count of raw data size                            

          if ((vosZipFileSize + assemblyFileSize) >= MAXIMUM_VOS_FILE_SIZE) {
            // send the number in the list
            // start new list and set current file size as the size
            logger.debug("CASE 2a - number of assembly files for this VOS zip file: " + listOfFileNamesToBeCompressed.size() 
                + "    raw size of zip file before compression: " + vosZipFileSize );
            
            // The pending batch is written without the current file, which then opens the next
            // batch with its own size as the running total.
            generateVosFile(listOfFileNamesToBeCompressed, vosZipFileIncrementer, timestamp);
            vosZipFileIncrementer++;
              vosZipFileSize = assemblyFileSize;
            listOfFileNamesToBeCompressed.clear();
            listOfFileNamesToBeCompressed.add(assemblyFileName);
            
            // A current file above the limit is written alone straight away rather than held as
            // the start of a batch, and the counter moves on for the next archive.
            if (assemblyFileSize > MAXIMUM_VOS_FILE_SIZE) {
                // case - one large file - send it right away
                logger.debug("CASE 2b - one assembly file which exceeds transmit max size: " + assemblyFileSize );  
                generateVosFile(listOfFileNamesToBeCompressed, vosZipFileIncrementer, timestamp);
                vosZipFileSize = 0;
                vosZipFileIncrementer++;
                listOfFileNamesToBeCompressed.clear();
              } 
            else if ((assemblyIndex + 1) >= assemblyFilesArray.length) {
                // case - last file - send it
                generateVosFile(listOfFileNamesToBeCompressed, vosZipFileIncrementer, timestamp);
              }
          }
          else {
              // add to size
              // add file to list
              listOfFileNamesToBeCompressed.add(assemblyFileName);
              vosZipFileSize += assemblyFileSize;
              
              // Every branch writes its batch when it handles the last file, so no batch is still
              // pending after the loop ends.
              if ((assemblyIndex + 1) >= assemblyFilesArray.length) {
                logger.debug("CASE 3 - last set of assembly files - number of files: " + listOfFileNamesToBeCompressed.size() 
                  + "    raw size of zip file before compression: " + vosZipFileSize );
              // case - send it
              generateVosFile(listOfFileNamesToBeCompressed, vosZipFileIncrementer, timestamp);
            }
          }
        }
      }
      }
    } 
    catch (Throwable t) {
      // Any failure raised while walking the list ends processing of the remaining files; archives
      // already written stay in the transmit directory.
      logger.error("Error processing VAP / VLP assembly files", t);
    }
    
    logger.debug("Processing for MDC OS zip files (VOS) - completed");
  }
  
  /**
   * Transform the assemblies MDC directory into an MDC compressed file.
   */  
  public static void createMdcZip() {
    File mdcZipDirectory  = new File(MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY);
    
    if (!mdcZipDirectory.exists()) {
      logger.error("MDC data collection directory missing: " + MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY);
      return;
    }
     
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    Date date = new Date();
    String timestamp = formatter.format(date);
    
    // The name joins the sanitized entity id and host name from MdcAdmin with a 14-digit
    // yyyyMMddHHmmss timestamp, so calls made in different seconds produce distinct names.
    String zipFileName = "Rpt.VWP.null.Technical_Support_Appliance_" 
        + MdcAdmin.getSanitizedEntityId()
        + "." + MdcAdmin.getHostName()
        + ".SN_UNKNOWN.x86_64." + timestamp + ".zip";
    String zipFilePath = MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY + File.separator + zipFileName;

    // The whole assemblies MDC directory becomes this single zip in the transmit directory.
    QuickZipUtils.zip(zipFilePath, MdcLocations.DEVICE_ASSEMBLIES_MDC_DIRECTORY);
    
    logger.info("MDC data collection zip updated: " + zipFileName);
  }  
  
  /**
   * Remove all the files in the assemblies directory.  The assemblies dir should be empty - 
   * it is just a staging area.
   */
  public static void cleanAssemblies() {
    // In the MDC assemblies directory both files and subdirectory trees are removed, while the VOS
    // and base directories below lose only their regular files.
    File mdcBaseDir = new File(MdcLocations.DEVICE_ASSEMBLIES_MDC_DIRECTORY);
    
    if (!mdcBaseDir.exists()) {
      logger.debug("assemblies MDC directory does not exist -- nothing to clean up");
    }
    else {
      logger.debug("cleaning MDC assemblies directory");
      File[] files = mdcBaseDir.listFiles();
      
      if (files != null) {
        for (File f: files) {
          if (f.isFile()) {
            f.delete();           
          }
          else {
            // deleteDirectory empties f and removes f itself once its last entry is gone.
            deleteDirectory(f);
          }
        }
      }
    }
    
    File vosBaseDir = new File(MdcLocations.DEVICE_ASSEMBLIES_VOS_DIRECTORY);
    
    if (!vosBaseDir.exists()) {
      logger.debug("assemblies MDC directory does not exist -- nothing to clean up");
    }
    else {
      logger.debug("cleaning VOS assemblies directory");
      File[] files = vosBaseDir.listFiles();
      
      if (files != null) {
        for (File f: files) {
          if (f.isFile()) {
            f.delete();           
          }
        }
      }
    }
    
    // The base is not checked for existence here; if it is missing, listFiles returns null and the
    // loop is skipped. Only regular files go, so the mdc and vos subdirectories stay in place.
    File assembliesDirectory = new File(MdcLocations.DEVICE_ASSEMBLIES_BASE_DIRECTORY);
    logger.debug("cleaning base assemblies directory");
    
    File[] files = assembliesDirectory.listFiles();
    
    if (files != null) {
      for (File f: files) {
        if (f.isFile()) {
          f.delete();           
        }
      }
    }
    
    // This one subtree of the base directory is removed entirely through FileHelper.remove rather
    // than file by file.
    File assembliesIseriesDirectory = new File(MdcLocations.DEVICE_ASSEMBLIES_BASE_DIRECTORY + File.separator + "iseries_supportdata");
    
    if (assembliesIseriesDirectory.exists()) {
      FileHelper.remove(assembliesIseriesDirectory);
    }    
  }
  
  /**
   * Remove all the files in the transmit directory.
   */
  public static void cleanTransmissions() {
    // Only regular files are deleted, so the archives written by createMdcZip and generateVosFile
    // go while any subdirectory stays; a missing directory is logged and nothing else happens.
    File baseMdcDir = new File(MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY);
    
    if (!baseMdcDir.exists()) {
      logger.debug("MDC transmit directory does not exist -- nothing to clean up");
    }
    else {
      logger.debug("cleaning MDC transmit directory");
      File[] files = baseMdcDir.listFiles();
      
      if (files != null) {
        for (File f: files) {
          if (f.isFile()) {
            f.delete();
          }
        }
      }
    }
  }
  
  /**
   * Remove the files and directories in the raw data directories.
   */
  public static void cleanRawData() {
    // Without the rawData parent no device directory is touched; a single missing device directory
    // is only logged, and the loop continues with the rest.
    File baseDir = new File(MdcLocations.DEVICE_OUTPUT_SENSORS_BASE_DIRECTORY);
    
    if (!baseDir.exists()) {
      logger.warn("Base raw directory missing");
      return;
    }
    
    for (String deviceDirPath : DEVICE_OUTPUT_DIRECTORIES) {
      File deviceDir = new File(deviceDirPath);
      
      if (!deviceDir.exists()) {
        logger.warn("Device raw data directory missing: " + deviceDirPath);
      }
      else {
        File[] files = deviceDir.listFiles();
        
        if (files != null) {
          for (File f : files) {
            if (f.isFile()) {
              f.delete();
            }
            else {
              // subdirectory
              deleteDirectory(f);
            }
          }
        }
      }
    }
  }
  
/**
 * Remove the files and directories in the device directories for MDC zip files
 */
	public static void deleteMdcZipRawData() {
	  // Clears the same way as cleanRawData, but over the 16 directories in
	  // MDC_ZIP_DEVICE_OUTPUT_DIRECTORIES, which leave out aix, linux and vios; subdirectories in
	  // those three are removed one archive at a time by deleteOsRawData.
	  File baseDir = new File(MdcLocations.DEVICE_OUTPUT_SENSORS_BASE_DIRECTORY);

	  if (!baseDir.exists()) {
	    logger.warn("Base raw directory missing");
	    return;
	  }

	  for (String deviceDirPath : MDC_ZIP_DEVICE_OUTPUT_DIRECTORIES) {
	    File deviceDir = new File(deviceDirPath);

	    if (!deviceDir.exists()) {
	      logger.warn("Device raw data directory missing: " + deviceDirPath);
	    }
	    else {
      File[] files = deviceDir.listFiles();

      if (files != null) {
        for (File f : files) {
          if (f.isFile()) {
            f.delete();
          }
          else {
            // subdirectory
            deleteDirectory(f);
          }
        }
      }
	    }
	  }
	}
	
/**
 * Remove the raw data directory of the given OS file from the OS device directories
 * @param fileName - the OS filename whose raw data is to be cleaned
 */
	public static void deleteOsRawData(String fileName) {
    File baseDir = new File(MdcLocations.DEVICE_OUTPUT_SENSORS_BASE_DIRECTORY);

    if (!baseDir.exists()) {
      logger.warn("Base raw directory missing");
      return;
    }
    
    String osDir = fileName;
    
    // only VAP and VLP files have a raw data directory
    if (osDir.startsWith("Rpt.VAP")) {
      // The directory name keeps only the middle tokens: for "Rpt.VAP.null.a.b.c.tar.Z" the prefix
      // and ".tar.Z" are stripped to leave "a.b.c", tokens[0] and the last token are dropped, and
      // the result is "Rpt.VAP.b". String.replace removes every occurrence, not just the first.
      osDir = osDir.replace("Rpt.VAP.null.", "");
      osDir = osDir.replace(".tar.Z", "");
      String[] tokens = osDir.split("\\.");
      osDir = "Rpt.VAP";
      
      for (int i = 1; i < tokens.length - 1; i++) {
        osDir += ("."  + tokens[i]);
      }
    }
    else if (osDir.startsWith("Rpt.VLP")) {
      osDir = osDir.replace("Rpt.VLP.null.", "");
      osDir = osDir.replace(".tar.Z", "");
      String[] tokens = osDir.split("\\.");
      osDir = "Rpt.VLP";
      for (int i = 1; i < tokens.length - 1; i++) {
        osDir += ("."  + tokens[i]);
      }
    }
    else {
      // Any other name, for example a VOS archive, maps to an empty name, so the method returns
      // without touching the disk.
      osDir = "";
    }
    
    if (osDir.isEmpty()) {
      return;
    }

    // Every OS device directory is searched, since the name does not say which one holds the data;
    // only subdirectories whose name equals osDir exactly match.
    for (String deviceDirPath : OS_DEVICE_OUTPUT_DIRECTORIES) {
      File deviceDir = new File(deviceDirPath);

      if (!deviceDir.exists()) {
        logger.warn("Device raw data directory missing: " + deviceDirPath);
      }
      else {
        File[] files = deviceDir.listFiles();

        if (files != null) {
          for (File f : files) {
            if (!f.isFile()) {
              // subdirectory
              if (f.getName().equals(osDir)) {
                deleteDirectory(f);
                // only 1 directory per device directory
                break;
              }
            }
          }
        }
      }
    }
	}	
   /**
   * Compress the input raw filenames into the vos compressed file.
   * @param zipFileCount  the nth vos file generated
   */

  private static void generateVosFile(ArrayList<String> listOfFileNamesToBeCompressed, int zipFileCount, String timestamp) {
    try {
    	String tarFileName = "Rpt.VOS.null.Technical_Support_Appliance_" 
           + MdcAdmin.getSanitizedEntityId() + "." 
  	         + MdcAdmin.getHostName() 
            + ".SN_UNKNOWN.x86_64." + timestamp;
    	String vosZipFilePath;
  	
    	// Archive 0 gets no suffix; later ones get an underscore and at least two digits, so 1
    	// becomes _01, 9 becomes _09 and 12 stays _12.
    	if (zipFileCount == 0) {	
    		vosZipFilePath = MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY + File.separator + tarFileName + ".tar.gz";
    	}
    	else {
    		String increment = Integer.toString(zipFileCount);

    		if (increment.length() == 1) {
    			increment = "0" + increment;
    		}

    		vosZipFilePath = MdcLocations.DEVICE_TRANSMIT_MDC_DIRECTORY + File.separator + tarFileName + "_" + increment + ".tar.gz";
    	}
    	
    	ArrayList<String> nativeCommandParameters = new ArrayList<String>();
    	NativeCommand nativeCommandTar = new NativeCommand();
    	
    	nativeCommandParameters.add("tar");
    	nativeCommandParameters.add("-C");
    	
    	// need to change directory in order to not have the path contained in the tar file    	
    	nativeCommandParameters.add(MdcLocations.DEVICE_ASSEMBLIES_VOS_DIRECTORY);
    	// -c creates the archive, -h stores the targets of symbolic links instead of the links, -z
    	// gzips and -f takes the next argument, the archive path, as the output.
    	nativeCommandParameters.add("-chzf");
    	
    	nativeCommandParameters.add(vosZipFilePath);
    	// The list holds bare file names, which tar resolves against the -C directory; the caller
    	// clears and reuses this list after the call returns.
    	nativeCommandParameters.addAll(listOfFileNamesToBeCompressed);
    	
    	String[] commandTar = nativeCommandParameters.toArray(new String[nativeCommandParameters.size()]);
    	int checkCommandSuccess = nativeCommandTar.exec(commandTar);
    	
    	logger.debug("Files to be included in VOS file: " + listOfFileNamesToBeCompressed.toString());
    	
    	// A non-zero exit status is only logged with the command output; the caller gets no signal
    	// of the failure.
    	if (checkCommandSuccess == 0) {
    		logger.debug("VOS zip file successfully created: " + vosZipFilePath);
    	}
    	else {
    		logger.error("VOS zip file not created: " + vosZipFilePath + "    command output: " + nativeCommandTar.getCommandOutput());        		

    	}
    }
    catch (Throwable t) {
      // Catching here keeps one failed archive from ending the caller's loop over later batches.
      logger.error("Error compressing VOS archive file", t);
    }
  }

  /**
   * Change the file's ACL so that taddmusr can read it.
   * @param path the file to change
   * @param aclPermissions the permissions to associate
   */
  private static void changeFileAcl(String path, String aclPermissions) {
    // Grants aclPermissions to the fixed ACL user through FileAccessControlList; a failure is
    // logged without its cause and swallowed, so createDirectories goes on with the next path.
    try {
      FileAccessControlList.set(path, "taddmusr", aclPermissions);
    }
    catch (Throwable t) {
      logger.error("unable to change ACL: " + path);
    }
  }

  /**
   * Change the file's ACL so that taddmusr can read it.  Do this for all children.
   * @param path the file to change
   * @param aclPermissions the permissions to associate
   */
  private static void changeFileAclRecursive(String path, String aclPermissions) {
    try {
      // Same as changeFileAcl, but the permissions are applied to path and everything beneath it.
      FileAccessControlList.setRecursive(path, "taddmusr", aclPermissions);
    }
    catch (Throwable t) {
      logger.error("unable to change ACL: " + path);
    }
  }
  
  /**
   * Works depth-first: each subdirectory is emptied by recursion before it is deleted, because
   * File.delete does not remove a directory that still has entries.
   */
  private static void deleteDirectory(File path) {
    for (File f : path.listFiles() ) {
      
      if (f.isDirectory()) {
        deleteDirectory(f);
        f.delete();
      }
      else {
        f.delete();
      }
      
      // This runs after each entry and only succeeds once the last one is gone, so a non-empty
      // path ends up removed, while an empty path stays because the loop body never runs.
      path.delete();
    }
  }  
}
