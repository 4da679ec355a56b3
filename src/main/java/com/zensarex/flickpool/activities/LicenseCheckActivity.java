package com.zensarex.flickpool.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;
import com.zensarex.flickpool.R;

/**
 * Runs the store's licence check. An unlicensed copy gets a dialog that offers the store page or
 * closes the screen.
 */
public class LicenseCheckActivity extends Activity
{
	// The app's public key from the store's developer console. None is made here.
	private static final String BASE64_PUBLIC_KEY = "";
	
	private LicenseChecker licenseChecker;
	
	protected void checkLicense()
	{
		licenseChecker = new LicenseChecker(this, new StrictPolicy(), BASE64_PUBLIC_KEY);
		licenseChecker.checkAccess(new FlickPoolLicenseCheckerCallback());
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (licenseChecker != null)
		{
			licenseChecker.onDestroy();
		}
	}
	
	private void showUnlicensedDialog()
	{
		new AlertDialog.Builder(this)
			.setTitle(R.string.unlicensed_dialog_title)
			.setMessage(R.string.unlicensed_dialog_body)
			.setCancelable(false)
			.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					finish();
				}
			})
			.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			})
			.show();
	}
	
	/**
	 * The licensing library may answer on a background thread, so each answer is handed to the UI
	 * thread.
	 */
	private class FlickPoolLicenseCheckerCallback implements LicenseCheckerCallback
	{
		public void allow(int reason)
		{
			// Licensed: the menu stays usable.
		}
		
		public void dontAllow(int reason)
		{
			if (isFinishing())
			{
				return;
			}
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					showUnlicensedDialog();
				}
			});
		}
		
		public void applicationError(int errorCode)
		{
			if (isFinishing())
			{
				return;
			}
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(LicenseCheckActivity.this, R.string.application_error, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
