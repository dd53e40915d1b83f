/*
 * A request type with no fields, so an instance carries no parameters.
 */
package com.taltevo.rest.aclink;

public class ListDoorAuthCommand {
}
