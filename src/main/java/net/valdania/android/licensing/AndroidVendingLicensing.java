package net.valdania.android.licensing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import java.util.Arrays;

public class AndroidVendingLicensing {
	
	private static final String TAG = "AndroidVendingLicensing";
	
	/**
	 * Used for the checker, the package manager and the dialogs, and cast to Activity in doCheck
	 * and in the button handlers, so a non-Activity context throws ClassCastException there.
	 */
	private Context mContext;
	
	public AndroidVendingLicensing(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns false without starting a check when the activity is finishing or the permission is
	 * missing. Returns true as soon as checkAccess has been called, before any verdict, so true
	 * means the check started, not that access was granted.
	 */
	public boolean doCheck(String BASE64_PUBLIC_KEY, byte[] salt) {
		
		if (((Activity)mContext).isFinishing()) {
	        // Don't bother doing any work here, as we are finishing.
	        return false;
	    }
		
		if(!checkForLicensePermissionIsSet()) {
			//non licence permission is not set in manifest
			return false;
		}
		
	    // Try to use more data here. ANDROID_ID is a single point of attack.
	    String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	
	    // Library calls this when it's done.
	    MyLicenseCheckerCallback mLicenseCheckerCallback = new MyLicenseCheckerCallback();
	    
	    // Construct the LicenseChecker with a policy.
	    LicenseChecker mChecker = new LicenseChecker(
	        mContext, new ServerManagedPolicy(mContext,
	            new AESObfuscator(salt, mContext.getPackageName(), deviceId)),
	            BASE64_PUBLIC_KEY // Your public licensing key.
	    );
	    
	    // The verdict is not returned here; it arrives later through one of the callback's
	    // methods.
	    mChecker.checkAccess(mLicenseCheckerCallback);
	    return true;
		
	}
	
	/**
	 * allow leaves the running activity untouched, while dontAllow and applicationError each end
	 * in a dialog whose only outcomes finish the activity.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
	    public void allow() {
	    	// Should allow user access.
	    }
	
	    public void dontAllow() {
	        // Should not allow access. In most cases, the app should assume
	        // the user has access unless it encounters this. If it does,
	        // the app should inform the user of their unlicensed ways
	        // and then either shut down the app or limit the user to a
	        // restricted set of features.
	        // In this example, we show a dialog that takes the user to Market.
	    	
	    	 showAccessDeniedDialog();
	    }
	
	    public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
	        // This is a polite way of saying the developer made a mistake
	        // while setting up or calling the license checker library.
	        // Please examine the error code and fix the error.
	    	
	    	String result = String.format("%1$s", errorCode);
	    	// The error code is formatted with %1$s, so its string form is both logged and shown
	    	// as the dialog message.
	    	Log.e(TAG, result);
	    	
	    	showErrorDialog(result);
	    }
	  }

	// Check that the manifest requests the license check permission
	private boolean checkForLicensePermissionIsSet() {
		
		// Stays false if the package lookup throws, so a failed lookup counts as a missing
		// permission.
		boolean hasPermission = false;
		
		PackageManager pm;
		PackageInfo pi;
		
		try {
	
			// Try to get a list of the permissions the app requested at installation time
			pm = mContext.getPackageManager();
			pi = pm.getPackageInfo(
				mContext.getPackageName(),
				PackageManager.GET_PERMISSIONS
			);
				
			// Check if the app requested a permission named "com.android.vending.CHECK_LICENSE"
			String[] rp = pi.requestedPermissions;
				
			// requestedPermissions can be null when the app requests none, hence the null test
			// first. For example, an array holding an internet permission and
			// com.android.vending.CHECK_LICENSE yields true.
			if (rp != null && rp.length > 0 && (Arrays.asList( rp ).contains("com.android.vending.CHECK_LICENSE"))) {
					
				hasPermission = true;
			}
								
		} catch (PackageManager.NameNotFoundException e) {
			// This should never happen, since we're looking up our own package name.
			e.printStackTrace();
		}
		
		return hasPermission;
	}

	/**
	 * The dialog is non-cancelable, so the back key cannot dismiss it and the user must pick Buy
	 * or Exit. Both buttons finish the activity; Buy first opens the store page for this package.
	 */
	public void showAccessDeniedDialog() {
		String unlicensed_dialog_title = "Application not licensed";
		String unlicensed_dialog_body = "This application is not licensed. Please purchase it from Android Market.";
		String buy_button = "Buy app";
		String quit_button = "Exit";
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
		dlg.setTitle(unlicensed_dialog_title);
		dlg.setMessage(unlicensed_dialog_body);
		dlg.setCancelable(false);
		dlg.setPositiveButton(buy_button,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					// The package name goes in as the id parameter, so the store page opened is
					// the one for this app.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format("http://market.android.com/details?id=%s",
                            		mContext.getPackageName())));
					
					mContext.startActivity(marketIntent);
					((Activity)mContext).finish();
				}
			});
		dlg.setNegativeButton(quit_button,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((Activity)mContext).finish();
				}
			});
		dlg.create().show();
	}

	/**
	 * There is a single Exit button and the dialog cannot be cancelled, so the only way out is
	 * finishing the activity.
	 */
	public void showErrorDialog(String message) {
		String dialogTitle = "Application Error";
		String dialogBody = message;
		
		String quit_button = "Exit";

		AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
		dlg.setTitle(dialogTitle);
		dlg.setMessage(dialogBody);
		dlg.setCancelable(false);
		dlg.setNegativeButton(quit_button,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((Activity)mContext).finish();
				}
			});
		dlg.create().show();
	}
}
