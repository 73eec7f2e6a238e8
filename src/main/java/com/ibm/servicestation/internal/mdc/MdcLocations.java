package com.ibm.servicestation.internal.mdc;

/**
 * The locations used by the main three MDC components: data collection, storage, and transmission.
 */
public class MdcLocations {

  static final String COPYRIGHT = "IBM Confidential\n"
                                 + "Technical Support Appliance Version 2 Release 11 Modification 0\n"
                                 + "(C) Copyright IBM Corp. 2011, 2022";

  /**
   * The base of all MDC directories - does not end with a separator.
   */
  public static final String DEVICE_OUTPUT_BASE_DIRECTORY = "/mdcData";

  /**
   * Device output base directory. One level below the device output base directory.
   */
  public static final String DEVICE_OUTPUT_SENSORS_BASE_DIRECTORY = "/mdcData/rawData";

  /**
   * Assemblies base directory. One level below the device output base directory. 
   */
  public static final String DEVICE_ASSEMBLIES_BASE_DIRECTORY = "/mdcData/assemblies";
  
  /**
   * Assemblies MDC directory. One level below the assemblies directory. 
   */
  public static final String DEVICE_ASSEMBLIES_MDC_DIRECTORY = "/mdcData/assemblies/mdc";
  
  /**
   * Assemblies VOS directory. One level below the assemblies directory. 
   */
  public static final String DEVICE_ASSEMBLIES_VOS_DIRECTORY = "/mdcData/assemblies/vos";  

  /**
   * The transmit base directory.  One level below the device output base directory.
   */
  public static final String DEVICE_TRANSMIT_BASE_DIRECTORY = "/mdcData/transmitFiles";
  
  /**
   * The transmit main - not per device - directory.  One level below the transmit base directory.
   */
  public static final String DEVICE_TRANSMIT_MDC_DIRECTORY = "/mdcData/transmitFiles/mdc";
}
