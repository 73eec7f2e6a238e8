/*
 * Packs each entry of the raw VIOS input directory into its own compressed tar in the vos assembly
 * directory. For each entry, it rewrites the entity id in general/proweb.cfg, builds a tar name
 * from the entry name, the sanitized entity id and the epoch seconds, then runs tar through
 * NativeCommand.
 */
package com.ibm.servicestation.internal.mdc.assembler;

import com.ibm.servicestation.internal.mdc.MdcAdmin;
import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.utils.NativeCommand;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;

public class ViosMdcAssembler extends MdcAssemblerCommon
{
  static final String COPYRIGHT = 
      "IBM Confidential\n"
      + "Technical Support Appliance Version 2 Release 11 Modification 0"
      + "\n(C) Copyright IBM Corp. 2011, 2022";
  
  // LOGGER
  private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());
  
  // Input Directory
  private static final String VIOS_INPUT_DIRECTORY = "/mdcData/rawData/vios";

  @Override
  public void assembleFile()
  {
    if (!verifyDirectories())
    {
      return;
    }
    
    //check for User files in the input directory
    File userDir = new File(VIOS_INPUT_DIRECTORY);
    if (!userDir.exists())
    {
      logger.error("MDC base device output directory not found: " + VIOS_INPUT_DIRECTORY);
      return;
    }

    File[] userFiles = userDir.listFiles();
    if(userFiles.length == 0)
    {
      logger.info("No VIOS data files to process in: " + VIOS_INPUT_DIRECTORY);
      return;
    }
     
    // Fetched once, so every proweb.cfg and tar name in this run uses the same id.
    String sanitizedEntityId = MdcAdmin.getSanitizedEntityId();
    
    //for each VIOS directory, pack it into a compressed tar file in the vos assembly directory
    
    for(File tsaViosFile: userFiles)
    {
      
      String viosFilenameCanonical = null;
      try
      {
        viosFilenameCanonical = tsaViosFile.getCanonicalPath();
      }
      catch(IOException e)
      {
        logger.error("Unable to get VIOS canonical path",e);
        // A path failure skips only this entry; the remaining entries are still packed.
        continue;
      }

      // replaceEntityId is inherited; this path treats each entry as a directory with a general
      // subdirectory.
      String viosProwebFileName = viosFilenameCanonical + File.separator + "general" + File.separator + "proweb.cfg";
      
      // for proweb.cfg files, update the entity id
      
      replaceEntityId(viosProwebFileName, sanitizedEntityId);
      
      String epoch = Long.toString(System.currentTimeMillis() / 1000L);
      
      String filename = tsaViosFile.getName();
      
      
      
      // String.replace swaps every occurrence of the prefix: entry Rpt.VAP.host1 with id ABC gives
      // /mdcData/assemblies/vos/Rpt.VAP.null.Technical_Support_Appliance_ABC.host1.
      String vtarFilename = "/mdcData/assemblies/vos" + File.separator + filename.replace("Rpt.VAP.","Rpt.VAP.null.Technical_Support_Appliance_"+ sanitizedEntityId + ".");
      
      vtarFilename = vtarFilename + "." + epoch + ".tar.Z";
      
      // -C makes tar work from the input directory, so archive paths start at the entry name; h
      // follows symbolic links and Z compresses.
      String vtarCmd[] = {"tar","-chZf",vtarFilename,"-C",VIOS_INPUT_DIRECTORY,filename};
     
      NativeCommand nc = new NativeCommand();
      nc.exec(vtarCmd);
      
      logger.debug("tar of VIOS file: " + vtarFilename + "   command output: " + nc.getCommandOutput()); 
      
    }
    
  }
  
}
