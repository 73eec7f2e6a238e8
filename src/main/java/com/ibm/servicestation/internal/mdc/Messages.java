/*
 * Holds localized message strings for this package through the OSGi NLS mechanism. Each public
 * static String field is filled from the properties bundle named by BUNDLE_NAME, matched by field
 * name. The static initializer loads them once when the class is first used, and reloadMessages
 * can be called to fill them again.
 */
package com.ibm.servicestation.internal.mdc;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.servicestation.internal.mdc.messages"; //$NON-NLS-1$
	static final String COPYRIGHT = "IBM Confidential\n" //$NON-NLS-1$
			+ "Technical Support Appliance Version 2 Release 11 Modification 0\n" //$NON-NLS-1$
			+ "(C) Copyright IBM Corp. 2011, 2022"; //$NON-NLS-1$

	public static String no_service;

	public static String plugin_starting;

	public static String plugin_started;

	public static String plugin_stopping;

	public static String plugin_stopped;

	public static String plugin_stop_error;

	public static String service_activate;

	public static String service_deactivate;

	public static String log_download_begin;

	public static String log_download_end;

	public static String collection_task;

	public static String collection_begin;

	public static String collection_end;

	static {
		// initialize resource bundle
		reloadMessages();
	}

	/**
	 * Re-reads the bundle and reassigns every message field in place.
	 */
	public static void reloadMessages() {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
