/*
 * Stand-in for the appliance's connectivity API (com.ibm.servicestation.connectivity).
 */
package com.ibm.servicestation.connectivity;

public interface IEntityIdProvider {

	String getEntityId();
}
