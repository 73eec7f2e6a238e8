/*
 * Stand-in for IBM's ECC call-home client (com.ibm.ecc.statusservice).
 */
package com.ibm.ecc.statusservice;

import com.ibm.ecc.common.ExtendedAttribute;

import java.io.File;

/**
 * One file to send, with its format, descriptor and extended attributes.
 */
public class StatusReportData {

	final File file_;

	final String format_;

	String descriptor_;

	ExtendedAttribute[] extendedAttributes_ = {};

	public StatusReportData(File file, String format) {
		file_ = file;
		format_ = format;
	}

	public void setExtendedAttributes(ExtendedAttribute[] extendedAttributes) {
		extendedAttributes_ = extendedAttributes;
	}

	public void setDescriptor(String descriptor) {
		descriptor_ = descriptor;
	}
}
