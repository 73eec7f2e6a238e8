/*
 * Stand-in for IBM's ECC call-home client (com.ibm.ecc.protocol).
 */
package com.ibm.ecc.protocol;

public enum IdentityType {
	other
}
