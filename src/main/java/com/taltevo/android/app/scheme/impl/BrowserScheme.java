/*
 * Opens a URL taken from a scheme link, using the first parameter to choose how. The second
 * parameter has its first and last characters stripped, and the result goes either to
 * UrlHandler.redirect or to an ACTION_VIEW intent.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.browser.oauth.UrlHandler;

public class BrowserScheme extends SchemeStrategyBase implements
		ISchemeStrategy {

	private String url;
	public BrowserScheme(Activity context, String data) {
		super(context, data);
	}
	
	@Override
	public boolean schemeStrategy() {
		// With fewer than two parameters, or a mode other than "i" or "e", nothing is opened and
		// false is returned.
		if(params != null && params.size() > 1){
			String wrappedUrl = params.get(1);
			if (wrappedUrl == null || wrappedUrl.length() < 2) {
				return false;
			}
			// Removes one character from each end, so "xabcx" becomes "abc". The length check
			// above stops substring from throwing on a one-character value, and a two-character
			// value gives an empty URL.
			url = wrappedUrl.substring(1, wrappedUrl.length() - 1);
			// "i": open in the internal browser, "e": open in an external app
			if(params.get(0).equals("i")) {
				UrlHandler.redirect(context, url);
				return true;
			}
			if(params.get(0).equals("e")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
				return true;
			}
		}
		return false;
	}
}
