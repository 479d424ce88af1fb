// Stand-in for the store's licensing library: the stand-in checker keeps no licence response,
// so there is nothing to obfuscate.
package com.android.vending.licensing;

public class AESObfuscator {

    /**
     * Ignores all three arguments; the library's class derives its cipher from them.
     */
    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
