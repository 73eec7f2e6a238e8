/*
 * Uninstalls the external MDC package by running its uninstall script. isInstalled must find the
 * install directory, the build properties file and the script before uninstall runs it through
 * NativeCommand. The exit status only selects the log message, and nothing is thrown to the
 * caller.
 */
package com.ibm.servicestation.internal.mdc;

import com.ibm.servicestation.logging.Log;
import com.ibm.servicestation.utils.NativeCommand;

import java.io.File;
import java.lang.invoke.MethodHandles;

public class MdcInstallation {
  

  static final String COPYRIGHT = "IBM Confidential\n"
                                 + "Technical Support Appliance Version 2 Release 11 Modification 0\n"
                                 + "(C) Copyright IBM Corp. 2011, 2022";
  private static Log               logger                  = Log.getLog(MethodHandles.lookup().lookupClass());
  
  public static final String MDC_INSTALL_DIRECTORY = "/opt/ibm/mdc";
  private static final String MDC_BUILD_LEVEL_FILE = MDC_INSTALL_DIRECTORY + "/system" 
      + "/build.properties";
  private static final String MDC_UNINSTALLER_FILE = MDC_INSTALL_DIRECTORY + "/bin" 
      + "/MDC.uninstall.sh";
  
  /**
   * Run the uninstall for MDC. 
   */
  public void uninstall() {
    
    // If any one of the three paths is missing, the call is a logged no-op.
    if (!isInstalled()) {
      logger.debug("MDC not installed");
      return;
    }
    
    NativeCommand nativeCommand = new NativeCommand();
    
    // The script path is run directly as the command; output is read back only to log a non-zero
    // exit.
    int rc = nativeCommand.exec(MDC_UNINSTALLER_FILE);
    
    if (rc != 0) {
      logger.error("MDC uninstall command failed: " + nativeCommand.getCommandOutput());
    }
    else {
      logger.debug("MDC uninstall command run successfully");
    }
  }
  
  /**
   * Check the install directory, and level file, and installed uninstaller.
   * @return true if MDC is installed
   */
  private boolean isInstalled() {
    // make sure it is "installed"
    File installDirectory = new File(MDC_INSTALL_DIRECTORY);
    
    // The checks run in order and stop at the first missing path, so only that path is logged.
    if (!installDirectory.exists()) {
      logger.warn("MDC install directory does not exist");
      return false;
    }
    
    File buildLevelFile = new File(MDC_BUILD_LEVEL_FILE);
    
    if (!buildLevelFile.exists()) {
      logger.warn("MDC build level file does not exist");
      return false;
    }
    
    File uninstallerFile = new File(MDC_UNINSTALLER_FILE);
    
    if (!uninstallerFile.exists()) {
      logger.warn("MDC uninstaller does not exist");
      return false;
    }
    
    logger.debug("MDC is installed");
    return true;
  }
}
