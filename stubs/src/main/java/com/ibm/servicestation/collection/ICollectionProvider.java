/*
 * Stand-in for the appliance's collection API (com.ibm.servicestation.collection).
 */
package com.ibm.servicestation.collection;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A service that the appliance calls to collect data before a transmission.
 */
public interface ICollectionProvider {

	void collect(IProgressMonitor monitor, ICollectionProxy proxy, boolean afterTransmissionError)
			throws CollectionException;
}
