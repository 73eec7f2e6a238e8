/*
 * Stand-in for the appliance's collection API (com.ibm.servicestation.collection).
 */
package com.ibm.servicestation.collection;

/**
 * What the appliance hands to a collection provider; MDC does not use it.
 */
public interface ICollectionProxy {
}
