/*
 * Stand-in for the appliance's collection API (com.ibm.servicestation.collection).
 */
package com.ibm.servicestation.collection;

public class CollectionException extends Exception {

	private static final long serialVersionUID = 1L;
}
