/*
 * A request type with no fields, so an instance carries no parameters.
 */
package com.taltevo.rest.enterprise;

public class ListUserRelatedEnterprisesCommand {
}
