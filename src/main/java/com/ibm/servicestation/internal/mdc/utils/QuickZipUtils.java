package com.ibm.servicestation.internal.mdc.utils;

import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.utils.NativeCommand;

import java.lang.invoke.MethodHandles;

/**
 * Runs the system zip and unzip tools through NativeCommand, and logs what they print at debug
 * level.
 */
public class QuickZipUtils
{
  
  static final String COPYRIGHT = 
      "IBM Confidential\n"
      + "Technical Support Appliance Version 2 Release 11 Modification 0"
      + "\n(C) Copyright IBM Corp. 2011, 2022";
  
  
  // LOGGER
  private static Log logger = Log.getLog(MethodHandles.lookup().lookupClass());
  
  public static void zip(String zipFileName, String directory)
  {
    NativeCommand nativeCmd = new NativeCommand();
    nativeCmd.setWorkingDirectory(directory);
    // the zip file name is passed as $0 so the shell does not interpret it; the shell is only needed for the * glob
    String[] commandParms = {"sh","-c","zip -r \"$0\" *", zipFileName};
    nativeCmd.exec(commandParms);
    logger.debug("Zip results: \n" + nativeCmd.getCommandOutput());
  }

  
  
  
  
  
  public static void unjar(String jarFileName, String destDirectoryName)
  {
    unzip(jarFileName,destDirectoryName);
  }
  
  public static void unzip(String zipFileName, String destDirectoryName)
  {
    //dump file out
    NativeCommand nativeCmd = new NativeCommand();
    // The command is one string, so a file name with spaces is split into separate arguments.
    nativeCmd.exec("unzip " + zipFileName + " -d " + destDirectoryName);
    logger.debug("Unzip results: \n" + nativeCmd.getCommandOutput());
  }
}
