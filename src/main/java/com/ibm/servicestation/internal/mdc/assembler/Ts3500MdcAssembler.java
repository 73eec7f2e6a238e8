/*
 * Copies every entry of the raw TS3500 input directory into TS3500CLI.cfg, one after another, with
 * no section markers or separators. assembleFile returns without writing when the inherited
 * directory check fails, when the input directory is missing, or when it holds no entries.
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

public class Ts3500MdcAssembler extends MdcAssemblerCommon
{
  
  static final String COPYRIGHT = 
      "IBM Confidential\n"
      + "Technical Support Appliance Version 2 Release 11 Modification 0"
      + "\n(C) Copyright IBM Corp. 2011, 2022";
  
  // LOGGER
  private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());
  
  // Input Directory/File
  public static final String TS3500_INPUT_DIRECTORY = "/mdcData/rawData/ts3500";
  
  // Output File
  public static final String TS3500_ASSEMBLY_FILE = "/mdcData/assemblies/mdc/TS3500CLI.cfg";  
  
  @Override
  public void assembleFile()
  {
    if (!verifyDirectories())
    {
      return;
    }
    
    //check for User files in the input directory
    File userDir = new File(TS3500_INPUT_DIRECTORY);
    if (!userDir.exists())
    {
      logger.error("MDC base device output directory not found: " + TS3500_INPUT_DIRECTORY);
      return;
    }
    
    //read the files & for each file, put the entire contents into the MDC proxy cfg file
    File[] userFiles = userDir.listFiles();
    // An empty input directory leaves any existing TS3500CLI.cfg from an earlier run unchanged.
    if(userFiles.length == 0)
    {
      logger.info("No TS3500 data files to process in: " + TS3500_INPUT_DIRECTORY);
      return;
    }
    
    File targetFile = new File(TS3500_ASSEMBLY_FILE);
    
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
      logger.error("Unable to create assembly directory: " + TS3500_ASSEMBLY_FILE);
      return;
    }
    
    FileWriter tfw;
    try
    {
      // Opening without append truncates the file, so the output reflects only this run's inputs.
      tfw = new FileWriter(targetFile);

    }
    catch(IOException ioe)
    {
      logger.error("Unable to access assembly file: " + TS3500_ASSEMBLY_FILE);
      return;
    }
    
    
    PrintWriter tw = new PrintWriter(new BufferedWriter(tfw));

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
            // Each source line is rewritten with println, so the next file always starts on a
            // fresh line; nothing else separates the files.
            tw.println(textinLine);
            textinLine = br.readLine();
          }
          
          //closing the buffered reader to save resources
        }
      }
    }
    catch(Exception ex)
    {
      // A failure on any entry, including a subdirectory that cannot be opened as a file, stops
      // copying the rest.
      logger.error("unable to copy file", ex);
    }
    
    // Closing tw flushes the buffered text; exceptions during close are swallowed.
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
