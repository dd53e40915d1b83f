/*
 * Declares no fields or methods, so an instance carries no request data.
 */
package com.taltevo.rest.organization.pm;

public class CreatePmBillOrderCommand {
}
