/*
 * Concatenates every entry of the raw XIV input directory into xiv.cfg between START.XIV.info and
 * END.XIV.info markers, with a blank line after each copied file. assembleFile returns without
 * writing when the inherited directory check fails, when the input directory is missing, or when
 * it has no entries.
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

public class XivMdcAssembler extends MdcAssemblerCommon
{

  
  static final String COPYRIGHT = 
      "IBM Confidential\n"
      + "Technical Support Appliance Version 2 Release 11 Modification 0"
      + "\n(C) Copyright IBM Corp. 2011, 2022";
  
  // LOGGER
  private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());
  
  // Input Directory/File
  public static final String XIV_INPUT_DIRECTORY = "/mdcData/rawData/xiv";

  // Output file
  public static final String XIV_ASSEMBLY_FILE = "/mdcData/assemblies/mdc/xiv.cfg";
  
  @Override
  public void assembleFile()
  {
    if (!verifyDirectories())
    {
      return;
    }
    
    //check for User files in the input directory
    File userDir = new File(XIV_INPUT_DIRECTORY);
    if (!userDir.exists())
    {
      logger.error("MDC base device output directory not found: " + XIV_INPUT_DIRECTORY);
      return;
    }
  
    //read the files & for each file, put the entire contents into the MDC proxy cfg file
    File[] userFiles = userDir.listFiles();
    // Returning here keeps any earlier xiv.cfg as it is; the file is truncated only when the
    // writer opens.
    if(userFiles.length == 0)
    {
      logger.info("No XIV data files to process in: " + XIV_INPUT_DIRECTORY);
      return;
    }
    
    File targetFile = new File(XIV_ASSEMBLY_FILE);
    
    try
    {
      if(!targetFile.exists())
      {
        targetFile.createNewFile();
        logger.debug("xiv.cfg file created");
      }
    }
    catch(IOException ioe)
    {
      logger.error("Unable to create assembly directory: " + XIV_ASSEMBLY_FILE);
      return;
    }
    
    FileWriter tfw;
    try
    {
      // There is no append flag, so the file is truncated and rebuilt from scratch on every run.
      tfw = new FileWriter(targetFile);

    }
    catch(IOException ioe)
    {
      logger.error("Unable to access assembly file: " + XIV_ASSEMBLY_FILE);
      return;
    }
       
    PrintWriter tw = new PrintWriter(new BufferedWriter(tfw));
    
    // A blank line precedes the start marker and another follows it, before the first file's
    // content.
    tw.println();
    tw.println("START.XIV.info");
    tw.println();
    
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
          
          // This sits inside the try block, so the blank separator follows only files read to the
          // end without error.
          tw.println();
          //closing the buffered reader to save resources
        }
      }
    }
    catch(Exception ex)
    {
      // An exception stops the loop and skips the remaining entries, but the end marker is still
      // written after it.
      logger.error("unable to copy file", ex);
    }

    tw.println("END.XIV.info");
    
    // tw.close flushes the buffered output through to the file; close errors are ignored.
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
