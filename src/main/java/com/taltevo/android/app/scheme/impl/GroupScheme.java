/*
 * A scheme strategy with no handling of its own: schemeStrategy defers entirely to
 * SchemeStrategyBase and returns its result.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;

public class GroupScheme extends SchemeStrategyBase implements ISchemeStrategy{
	public GroupScheme(Activity context, String data) {
		super(context, data);
	}

	@Override
	public boolean schemeStrategy() {
		return super.schemeStrategy();
	}
}
