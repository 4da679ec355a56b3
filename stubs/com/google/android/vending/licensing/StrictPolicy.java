/*
 * Stand-in for the Play licensing library (LVL), which no registry here serves: only the members
 * Flick Pool calls. The stand-in licence server in LicenseChecker refuses every check, so this
 * policy has nothing to decide.
 */
package com.google.android.vending.licensing;

public class StrictPolicy
{
}
