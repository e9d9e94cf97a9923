/*
 * Stand-in for the analytics service: takes each event and logs it.
 */
package standin;

import android.util.Log;

public class Analytics {
    public static void send(String category, String data) {
        Log.i("Analytics", "event " + category + ": " + data);
    }
}
