/*
 * Stand-in for IBM's ECC call-home client (com.ibm.ecc.protocol).
 */
package com.ibm.ecc.protocol;

import java.util.Arrays;

/**
 * Who a report is about.
 */
public class Identity {

	private IdentityType type_;

	private String productName_;

	private String version_;

	private String serialNumber_;

	private String name_;

	private String country_;

	private String[] customerNumber_;

	public void setType(IdentityType type) {
		type_ = type;
	}

	public void setProductName(String productName) {
		productName_ = productName;
	}

	public void setVersion(String version) {
		version_ = version;
	}

	public void setSerialNumber(String serialNumber) {
		serialNumber_ = serialNumber;
	}

	public void setName(String name) {
		name_ = name;
	}

	public void setCountry(String country) {
		country_ = country;
	}

	public void setCustomerNumber(String[] customerNumber) {
		customerNumber_ = customerNumber;
	}

	@Override
	public String toString() {
		return "type=" + type_ + "\nproductName=" + productName_ + "\nversion=" + version_ + "\nserialNumber="
				+ serialNumber_ + "\nname=" + name_ + "\ncountry=" + country_ + "\ncustomerNumber="
				+ Arrays.toString(customerNumber_);
	}
}
