/*
 * Concatenates every entry of the raw SVC input directory into svc.cfg, between START.SVC.info and
 * END.SVC.info markers. assembleFile runs its prechecks in order (inherited directory check, input
 * exists, input non-empty) and returns without touching the output when any of them fails.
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

public class SvcMdcAssembler extends MdcAssemblerCommon
{

  
  static final String COPYRIGHT = 
      "IBM Confidential\n"
      + "Technical Support Appliance Version 2 Release 11 Modification 0"
      + "\n(C) Copyright IBM Corp. 2011, 2022";
  
  // LOGGER
  private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());
  
  // Input Directory
  public static final String SVC_INPUT_DIRECTORY = "/mdcData/rawData/svc";
  
  // Output File
  public static final String SVC_ASSEMBLY_FILE = "/mdcData/assemblies/mdc/svc.cfg";
  
  @Override
  public void assembleFile()
  {
    if (!verifyDirectories())
    {
      return;
    }
    
    //check for User files in the input directory
    File userDir = new File(SVC_INPUT_DIRECTORY);
    if (!userDir.exists())
    {
      logger.error("MDC base device output directory not found: " + SVC_INPUT_DIRECTORY);
      return;
    }
    
    //read the files & for each file, put the entire contents into the MDC proxy cfg file

    File[] userFiles = userDir.listFiles();
    // Returning here leaves an earlier svc.cfg as it was, because truncation only happens once the
    // writer is opened below.
    if(userFiles.length == 0)
    {
      logger.info("No svc data files to process in: " + SVC_INPUT_DIRECTORY);
      return;
    }
    
    File targetFile = new File(SVC_ASSEMBLY_FILE);
    
    try
    {
      if(!targetFile.exists())
      {
        targetFile.createNewFile();
        logger.debug("svc.cfg file created");
      }
    }
    catch(IOException ioe)
    {
      logger.error("Unable to create assembly directory: " + SVC_ASSEMBLY_FILE);
      return;
    }
    
    FileWriter tfw;
    try
    {
      // FileWriter without the append flag truncates the file, so each run replaces the whole
      // assembly.
      tfw = new FileWriter(targetFile);

    }
    catch(IOException ioe)
    {
      logger.error("Unable to access assembly file: " + SVC_ASSEMBLY_FILE);
      return;
    }
    
    
    PrintWriter tw = new PrintWriter(new BufferedWriter(tfw));
    
    //section header
    tw.println();
    tw.println("START.SVC.info");
    tw.println();
    // Written literally as the first content line of the section, ahead of any input file.
    tw.println("/opt/ibm/mdc/system/config/svcli_ips");
    try
    {
      //add file
      for (int x = 0; x < userFiles.length; x++)
      {
        //Create a file reader obj
        try (BufferedReader br = new BufferedReader(new FileReader(userFiles[x])))
        {
          String textinLine = br.readLine();
          while(textinLine != null)
          {
            tw.println(textinLine);
            textinLine = br.readLine();
          }
          
          //closing the buffered reader to save resources
        }
      }
    }
  
    catch(Exception ex)
    {
      // Any exception ends the whole loop, so later files are skipped, yet the end marker below is
      // still written.
      logger.error("unable to copy file", ex);
    }
    
    tw.println("END.SVC.info");
 
    // Closing the PrintWriter flushes its buffer to disk; close failures are ignored.
    try
    {
      //close files
      tw.close();
      tfw.close();
    }
    catch(Exception e)
    {
    }
    
  }
}
