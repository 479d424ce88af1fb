// Stand-in for the store's licensing library: the stand-in checker keeps no licence response,
// so this policy has nothing to cache.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

    /**
     * Both arguments are ignored here.
     */
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
