// Stand-in for androidx.core's ContextCompat (not served here): only the permission check the
// SDK calls, answered by the context's own check.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
