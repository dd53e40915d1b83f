/*
 * Empty request type for posting a new comment; it declares no fields.
 */
package com.taltevo.rest.forum;

public class NewCommentCommand {
}
