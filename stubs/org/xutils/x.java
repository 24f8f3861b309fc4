package org.xutils;

import org.xutils.http.HttpManagerImpl;

/**
 * Stand-in for xUtils3 (org.xutils.x, an AAR that Maven puts on no class path, and whose HTTP needs an
 * x.Ext.init the app never calls): the entry point the app calls, handing out the HTTP stand-in.
 */
public final class x {
	private static final HttpManagerImpl HTTP = new HttpManagerImpl();

	public static HttpManagerImpl http() {
		return HTTP;
	}
}
