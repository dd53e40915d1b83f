/*
 * Empty request type for an enterprise community search; it declares no fields.
 */
package com.taltevo.rest.enterprise;

public class SearchEnterpriseCommunityCommand {
}
