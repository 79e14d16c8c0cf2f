// Stand-in for androidx.multidex's MultiDex (not served here). The SDK runs on API levels whose
// runtime loads every dex file of the app itself, so there is nothing to install.
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
