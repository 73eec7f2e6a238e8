/*
 * Stand-in for the appliance's product API (com.ibm.servicestation.product).
 */
package com.ibm.servicestation.product;

public interface IProductInfo {

	String getSystemName();

	String getSystemSerial();
}
