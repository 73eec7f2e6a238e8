/*
 * Stand-in for IBM's ECC call-home client (com.ibm.ecc.common).
 */
package com.ibm.ecc.common;

/**
 * A failed call home; the message is the ECC error code, such as Gen.OperationFailed or 403.
 */
public class ECCException extends Exception {

	private static final long serialVersionUID = 1L;

	public ECCException(String message) {
		super(message);
	}
}
