/*
 * A request type with no fields, so an instance carries no parameters.
 */
package com.taltevo.rest.community;

public class ListBuildingCommand {
}
