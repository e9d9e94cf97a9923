/*
 * Stand-in for the native game, and the start: launches AppActivity under Robolectric, makes the
 * BridgeJNI calls in -Dcalls and prints what came back. Its name keeps it out of `mvn test`.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        int natives = 0;
        ShadowLog.stream = System.out;
        for (String line : ("start\n" + System.getProperty("calls", "")).split("\n")) {
            String[] words = line.trim().split("\\s+");
            System.out.println("> " + line.trim());
            if (words[0].equals("back")) {
                activity.onBackPressed();
            }
            for (Method m : BridgeJNI.class.getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (m.getName().equals(words[0]) && types.length == words.length - 1) {
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < args.length; i++) {
                        // Int parameters get the parsed word and all others the raw String; a
                        // non-numeric word for an int throws.
                        args[i] = types[i] == int.class ? Integer.parseInt(words[i + 1]) : words[i + 1];
                    }
                    Object value = m.invoke(null, args);
                    if (value != null) {
                        System.out.println("  returned " + value);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            List<String> calls = ShadowBridgeJNI.calls;
            // Prints only entries added since the last line, merging equal neighbours, so new
            // entries A, A, B print as native A x2, then native B.
            for (int end = calls.size(), same = natives; natives < end; natives = same) {
                while (same < end && calls.get(same).equals(calls.get(natives))) {
                    same++;
                }
                System.out.println("  native " + calls.get(natives) + (same - natives > 1 ? " x" + (same - natives) : ""));
            }
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                Intent chosen = i.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                System.out.println("  started " + i.toUri(0) + (chosen == null ? "" : " " + chosen.getExtras()));
            }
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                System.out.println("  notification " + n.extras.get(Notification.EXTRA_TEXT));
            }
            manager.cancelAll();
        }
    }
}
