/*
 * Stand-in for the appliance's contact service type (com.ibm.esa.enable).
 */
package com.ibm.esa.enable;

/**
 * The customer contact. Its details are the service properties contact.address.1, contact.city,
 * contact.state and contact.country.
 */
public interface IContact {
}
