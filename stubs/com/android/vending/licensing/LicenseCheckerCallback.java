// Stand-in for the store's licensing library (not served by any registry): only what this project calls.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);

    /**
     * Holds no constants, unlike the library's enum.
     */
    enum ApplicationErrorCode {
    }
}
