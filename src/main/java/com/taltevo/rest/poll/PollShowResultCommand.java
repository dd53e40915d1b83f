/*
 * Declares no fields, so this poll request carries no data of its own.
 */
package com.taltevo.rest.poll;

public class PollShowResultCommand {
}
