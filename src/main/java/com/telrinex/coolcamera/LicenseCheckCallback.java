/*
 * Reacts to the two results of a license check on MainActivity. a() takes no action. b() shows a
 * purchase dialog whose every exit ends the process. Both return early once the activity is
 * finishing.
 */
package com.telrinex.coolcamera;

import android.app.AlertDialog;

import telrinex.coolcamerafree.R;

final class LicenseCheckCallback implements com.android.vending.licensing.i {
	final MainActivity activity;
	LicenseCheckCallback(MainActivity activity2) {
		this.activity = activity2;
	}
	
	//Access allowed
	@Override
	public void a() { 
		if(activity.isFinishing())
			return;
	}

	//Access denied: offers to purchase the app
	@Override
	public void b() {
		if(activity.isFinishing())
			return;
        AlertDialog alert;

        alert = new AlertDialog.Builder(MainActivity.appContext).create();		
		alert.setTitle("Purchase app");
		alert.setMessage("Check your internet connection. To use this app you have to purchase it. Do you want to purchase?");		
		// Purchase opens the paid listing and then exits, and both Exit and any dismissal end the
		// process, so the app cannot be used past this dialog.
		alert.setButton("Purchase", new PurchaseClickListener(this));
		alert.setButton2("Exit",new PurchaseExitClickListener(this));
		alert.setOnDismissListener(new PurchaseExitDismissListener(this));
		alert.setIcon(R.drawable.icon);				
		alert.show();
	}
}
