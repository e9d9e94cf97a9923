/*
 * Stand-in for the ad network: no ads are fetched. The banner is a green bar with the word AD;
 * a video is always ready and watched.
 */
package standin;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.function.Consumer;

/**
 * Holds one banner view per instance, made on the first showBanner and reused after; hideBanner
 * before any showBanner only logs.
 */
public class AdNetwork {
    private static final String TAG = "AdNetwork";
    private final Activity activity;
    private TextView banner;

    public AdNetwork(Activity activity) {
        this.activity = activity;
    }

    public void showBanner() {
        if (banner == null) {
            banner = new TextView(activity);
            banner.setText("AD");
            banner.setBackgroundColor(Color.rgb(46, 125, 50));
            banner.setTextColor(Color.WHITE);
            banner.setGravity(Gravity.CENTER);
            activity.addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM));
        }
        banner.setVisibility(View.VISIBLE);
        Log.i(TAG, "banner shown");
    }

    public void hideBanner() {
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
        Log.i(TAG, "banner hidden");
    }

    public void showInterstitial() {
        Log.i(TAG, "interstitial shown");
    }

    public boolean isVideoReady() {
        return true;
    }

    public void showVideo(Consumer<Boolean> onClosed) {
        Log.i(TAG, "video played");
        onClosed.accept(true);
    }
}
