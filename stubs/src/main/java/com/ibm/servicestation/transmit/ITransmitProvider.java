/*
 * Stand-in for the appliance's transmit API (com.ibm.servicestation.transmit).
 */
package com.ibm.servicestation.transmit;

/**
 * A service that the appliance calls to send what was collected.
 */
public interface ITransmitProvider {

	/**
	 * @return true when everything was sent
	 */
	boolean transmit();
}
