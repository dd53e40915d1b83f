/*
 * Maps a link string to the strategy class that handles it by matching known prefixes. A per-entry
 * switch decides whether that entry's prefix is honoured.
 */
package com.taltevo.android.app.scheme;

import com.taltevo.android.app.scheme.impl.BrowserScheme;
import com.taltevo.android.app.scheme.impl.GroupScheme;
import com.taltevo.android.app.scheme.impl.UnsupportScheme;
import com.taltevo.android.app.scheme.impl.UserScheme;
import com.taltevo.android.app.scheme.impl.VideoConfScheme;
import com.taltevo.android.tools.Utils;

public enum Scheme {
	UNSUPPORT(0x01,"--", UnsupportScheme.class,true),
	ZL_GROUP(0x02, "zl://group/", GroupScheme.class,false),
	ZL_USER(0x03, "zl://user/", UserScheme.class,false),
	ZL_BROWSER(0x04,"zl://browser", BrowserScheme.class,false),
	ZL_CONF(0x05,"zlconf://",VideoConfScheme.class,true);

	private String scheme;
	private Class<? extends SchemeStrategyBase> schemeImpl;
	/**
	 * When false, the entry's prefix is never matched; only UNSUPPORT and ZL_CONF set it to true.
	 */
	private boolean switcher = false;
	
	Scheme(int index,String scheme,Class<? extends SchemeStrategyBase> schemeImpl,boolean switcher){
		this.scheme = scheme;
		this.schemeImpl = schemeImpl;
		this.switcher = switcher;
	}

	public static Class<? extends SchemeStrategyBase> fromScheme(String target){
		if(!Utils.isNullString(target)){
			for(Scheme value : values()){
				if(target.startsWith(value.scheme) && value.switcher){
					return value.schemeImpl;
				}
			}
			return UnsupportScheme.class;
		}
		return UnsupportScheme.class;
	}
}
