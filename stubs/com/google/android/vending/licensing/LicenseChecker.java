/*
 * Stand-in for the Play licensing library (LVL), which no registry here serves: only the members
 * Flick Pool calls. There is no licence server to ask, so every check is refused: checkAccess
 * always answers dontAllow. No key or setting makes it allow.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker
{
	private static final int REASON_NOT_LICENSED = 1;
	
	public LicenseChecker(Context context, StrictPolicy policy, String encodedPublicKey)
	{
	}
	
	public void checkAccess(LicenseCheckerCallback callback)
	{
		callback.dontAllow(REASON_NOT_LICENSED);
	}
	
	public void onDestroy()
	{
	}
}
