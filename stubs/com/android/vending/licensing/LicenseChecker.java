// Stand-in for the store's licence server and its client: it reaches no server and always
// refuses the licence, on the main thread.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    /**
     * Ignores its arguments, which the library's checker uses to verify the licence.
     */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::dontAllow);
    }
}
