/*
 * Adds nothing to BaseChooseController, so its inherited pick rules apply unchanged.
 */
package com.taltevo.android.contacts.widget.controller;

public class MultiChooseController extends BaseChooseController {
}
