/*
 * Stand-in for the Play licensing library (LVL), which no registry here serves: only the members
 * Flick Pool calls. See LicenseChecker.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback
{
	void allow(int reason);
	
	void dontAllow(int reason);
	
	void applicationError(int errorCode);
}
