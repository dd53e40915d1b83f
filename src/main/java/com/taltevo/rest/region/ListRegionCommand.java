/*
 * Declares no fields, so the request carries no filter of its own.
 */
package com.taltevo.rest.region;

public class ListRegionCommand {
}
