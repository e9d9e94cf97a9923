/*
 * Robolectric tests that drive AppActivity through BridgeJNI's static methods and check the
 * effects: callbacks recorded by ShadowBridgeJNI, started intents, lines logged by the ad and
 * analytics classes, views and notifications. Each test starts with an empty call list and a
 * freshly set-up activity. Work posted to the main looper runs only when the test idles it, so the
 * helpers idle the looper before they look. Idling for a duration also moves the clock that
 * SystemClock reads forward, which is how the interstitial test advances time.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void start() {
        // The list is static, so it would keep earlier tests' calls without this clear.
        ShadowBridgeJNI.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private List<String> calls(long seconds) {
        // Runs every task due within the given number of seconds and moves the fake clock forward
        // by that much. Zero runs only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return ShadowBridgeJNI.calls;
    }

    private Intent started() {
        calls(0);
        // Removes and returns the most recently started intent first. This is why the link test
        // checks its links in reverse order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private long logged(String tag, String msg) {
        // Counts only exact message matches for that tag.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    @Test
    public void startRegistersHandlerThatPostsToMainLooper() {
        assertSame(activity, PublicService.getInstance().getGameHandler());
        // Posting does not run the task at once. It runs only when the looper idles, as the next
        // two asserts show.
        activity.loadHandlerPostMethod(BridgeJNI::OnBackPressed);
        assertTrue(ShadowBridgeJNI.calls.isEmpty());
        assertEquals(List.of("OnBackPressed"), calls(0));
    }

    @Test
    public void interstitialWaitsForStartAndInterval() {
        // Each call is made and then the clock moves by waits[i]. The ad is refused at 0s because
        // it is under 10s since start. It is shown at 10s, refused at 39s because only 29s have
        // passed since the last one, and shown again at 40s. That gives shown counts of 0, 1, 1
        // and 2.
        int[] waits = {10, 29, 1, 0}, shown = {0, 1, 1, 2};
        for (int i = 0; i < 4; i++) {
            BridgeJNI.showInterstritial(10, 30);
            calls(waits[i]);
            assertEquals(shown[i], logged("AdNetwork", "interstitial shown"));
        }
    }

    @Test
    public void bannerShowsAndHides() {
        BridgeJNI.showAds();
        calls(0);
        // AppActivity sets no content view, so the banner added by addContentView is the first
        // child of the content frame.
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        BridgeJNI.hideAds();
        calls(0);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void videoReportsWatched() {
        assertTrue(BridgeJNI.isVideoReady());
        BridgeJNI.showVideo();
        assertEquals(List.of("OnVideoFinished true"), calls(0));
    }

    @Test
    public void photoAndCameraStartPickers() {
        BridgeJNI.openPhoto();
        // filterEquals compares action, data, type, class and categories, but not extras.
        assertTrue(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).filterEquals(started()));
        BridgeJNI.openCamera();
        assertTrue(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).filterEquals(started()));
    }

    private String noiseUntilClosed() throws InterruptedException {
        ShadowBridgeJNI.calls.clear();
        BridgeJNI.openMicrophone();
        // The worker thread adds its calls directly and not through the looper, so this spins
        // until the first reading arrives.
        while (calls(0).isEmpty()) {
            Thread.sleep(1);
        }
        // Once closeMicrophone returns the thread has ended. The 50 ms wait confirms that no later
        // readings arrive.
        BridgeJNI.closeMicrophone();
        int count = calls(0).size();
        Thread.sleep(50);
        assertEquals(count, ShadowBridgeJNI.calls.size());
        return ShadowBridgeJNI.calls.get(0);
    }

    @Test
    public void microphoneSendsLoudnessUntilClosed() throws Exception {
        // With the default shadow source no reading has any loudness, so the first value is 0.0.
        assertEquals("OnNoise 0.0", noiseUntilClosed());
        // Every sample is -1000. Squaring removes the sign, so the root mean square is 1000.0.
        ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) -1000);
                return size;
            }
        });
        assertEquals("OnNoise 1000.0", noiseUntilClosed());
    }

    @Test
    public void taiwanChineseFollowsDefaultLocale() {
        Locale.setDefault(Locale.TAIWAN);
        assertTrue(BridgeJNI.isTaiWanChinese());
        Locale.setDefault(Locale.CHINA);
        assertFalse(BridgeJNI.isTaiWanChinese());
    }

    @Test
    public void linksOpenStorePagesAndEachGivenLink() {
        BridgeJNI.rate();
        BridgeJNI.gotoMore();
        BridgeJNI.gotoLink("https://example.org/a");
        BridgeJNI.gotoLink("https://example.org/b");
        for (String uri : new String[] {"https://example.org/b", "https://example.org/a",
                activity.getString(R.string.more_games), "market://details?id=org.cocos2dx.cpp"}) {
            assertTrue(uri, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).filterEquals(started()));
        }
    }

    @Test
    public void purchaseFailsUnpaidAndIsOwnedOncePaid() throws Exception {
        BridgeJNI.GoogleItemInit("coins,vip");
        BridgeJNI.GoogleItemBuy("coins");
        // Billing starts unpaid, so the first purchase fails and the first init reports nothing
        // owned.
        assertEquals(List.of("OnGoogleItemBuyFailed"), calls(0));
        // Sets Billing's private static paid flag by reflection. It is static, so it is cleared
        // again at the end.
        var paid = standin.Billing.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        BridgeJNI.GoogleItemBuy("vip");
        BridgeJNI.GoogleItemInit("coins,vip");
        // coins was bought while unpaid and so is never owned. vip was bought while paid, so it
        // succeeds and is then reported by the second init.
        assertEquals(List.of("OnGoogleItemBuyFailed", "OnGoogleItemBuyOk vip", "OnGoogleItemOwned vip"), calls(0));
        paid.set(null, false);
    }

    private String sharedText() {
        // The started intent is the chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareAndPushCarryScoreInLocaleLanguage() {
        BridgeJNI.share("zh-TW", 42);
        BridgeJNI.share("en", 7);
        // The most recent intent comes out first, so the "en" share is read before the "zh-TW"
        // one.
        assertEquals(activity.getString(R.string.share_text, 7), sharedText());
        String chinese = sharedText();
        // The zh-TW text still contains 42 but must differ from the default-language text, which
        // shows the locale tag chose another resource.
        assertTrue(chinese.contains("42") && !chinese.equals(activity.getString(R.string.share_text, 42)));
        BridgeJNI.pushMessage("en", 7);
        calls(0);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.push_text, 7), posted.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
    }

    @Test
    public void promotedAppsComeFromResource() {
        var apps = Arrays.asList(activity.getResources().getStringArray(R.array.apps));
        assertEquals(apps.get(0), BridgeJNI.getMainApp());
        assertTrue(apps.contains(BridgeJNI.getRandApp()));
    }

    @Test
    public void analyticsAndBackReachTheirTargets() {
        BridgeJNI.GASend("level", "cleared-3");
        BridgeJNI.GASend("shop", "coins");
        // Calls the activity directly instead of going through BridgeJNI.
        activity.onBackPressed();
        assertEquals(List.of("OnBackPressed"), calls(0));
        // Only the first event is counted. The shop event is logged separately and does not match
        // this message.
        assertEquals(1, logged("Analytics", "event level: cleared-3"));
    }
}
