/*
 * A type with no fields or methods, so its instances carry no data.
 */
package com.taltevo.rest.business;

public class BusinessDTO {
}
