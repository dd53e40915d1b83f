/*
 * A request type with no fields, so an instance carries no parameters.
 */
package com.taltevo.rest.category;

public class ListCategoryV2Command {
}
