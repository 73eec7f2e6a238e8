/*
 * Stand-in for IBM's ECC call-home client (com.ibm.ecc.common).
 */
package com.ibm.ecc.common;

/**
 * A named value sent along with a report.
 */
public class ExtendedAttribute {

	private final String name_;

	private final String value_;

	public ExtendedAttribute(String name, String value) {
		name_ = name;
		value_ = value;
	}

	@Override
	public String toString() {
		return name_ + "=" + value_;
	}
}
