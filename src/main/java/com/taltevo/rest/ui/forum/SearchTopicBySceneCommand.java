/*
 * Declares no fields, so a request built from it carries no parameters.
 */
package com.taltevo.rest.ui.forum;

public class SearchTopicBySceneCommand {
}
