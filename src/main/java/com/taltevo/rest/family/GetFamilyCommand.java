/*
 * Empty request type for fetching a family; it declares no fields.
 */
package com.taltevo.rest.family;

public class GetFamilyCommand {
}
