/*
 * Builds the about dialog: the package manager's application label as the title, the version name
 * as the message, and an OK button with no handler.
 */
package com.mivorio.dev121673.app120885;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The about dialog: the application's name and version.
 */
final class AboutDialogFactory
{
	static Dialog create(Activity a) throws PackageManager.NameNotFoundException
	{
		PackageManager pm = a.getPackageManager();
		// A missing package raises NameNotFoundException, which create passes on to its caller.
		PackageInfo info = pm.getPackageInfo(a.getPackageName(), 0);
		return new AlertDialog.Builder(a)
				.setTitle(info.applicationInfo.loadLabel(pm))
				.setMessage(info.versionName)
				.setPositiveButton(R.string.ok, null)
				.create();
	}
}
