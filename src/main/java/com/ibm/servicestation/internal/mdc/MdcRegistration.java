package com.ibm.servicestation.internal.mdc;

import com.ibm.esa.enable.IContact;

import org.osgi.framework.ServiceReference;

/**
 * Registration get/set methods for easy access in MDC.
 */
public class MdcRegistration {

  static final String COPYRIGHT = "IBM Confidential\n"
                                 + "Technical Support Appliance Version 2 Release 11 Modification 0\n"
                                 + "(C) Copyright IBM Corp. 2011, 2022";
  /**
   * Set and cleared through the service bind methods. Any getter called while it is unset throws a
   * NullPointerException.
   */
  private static ServiceReference<IContact> CONTACT;

/**
   * @return the contact street address line.
 */
  public static String getContactStreet() {
    // The cast assumes the property holds a String; a value of any other type throws a
    // ClassCastException.
    return (String)CONTACT.getProperty("contact.address.1");
  }

/**
   * @return the contact city line.
 */
  public static String getContactCity() {
    return (String)CONTACT.getProperty("contact.city");
  }

/**
   * @return the contact state
 */
  public static String getContactState() {
    return (String)CONTACT.getProperty("contact.state");
  }

  /**
   * @return the contact country
 */
  public static String getContactCountry() {
    return (String)CONTACT.getProperty("contact.country");
  }

  public static void setContact(ServiceReference<IContact> ref) {
    CONTACT = ref;
  }
  
  public static void unsetContact() {
    CONTACT = null;
  }
}
