/*
 * Stand-in for the store's billing: every purchase answers unpaid. Only test code sets paid.
 */
package standin;

import android.util.Log;
import java.util.LinkedHashSet;
import java.util.Set;

public class Billing {
    private static final String TAG = "Billing";
    private static final Set<String> owned = new LinkedHashSet<>();
    private static boolean paid;

    /** Returns the items the player owns. */
    public static Set<String> connect(String config) {
        Log.i(TAG, "connected: " + config + ", owned " + owned);
        return owned;
    }

    public static boolean buy(String itemId) {
        Log.i(TAG, "buy " + itemId + (paid ? ": paid" : ": unpaid"));
        if (paid) {
            owned.add(itemId);
        }
        return paid;
    }
}
