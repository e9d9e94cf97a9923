/*
 * Registers itself with PublicService as soon as it is created, then acts as the
 * GameHandlerInterface whose methods open pickers, links and share sheets, drive ads, billing,
 * analytics and notifications, and report results through static BridgeJNI callbacks. onCreate
 * must run before any of these, because it sets the ads object and the start time that
 * showInterstritial measures from. openMicrophone and closeMicrophone share the volatile
 * microphone field, and the recording thread keeps running only while that field still refers to
 * it. loadHandlerPostMethod lets callers on any thread queue work onto the main looper.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import java.util.Locale;
import java.util.Random;
import standin.AdNetwork;
import standin.Analytics;
import standin.Billing;

/** The launcher activity and the game handler that BridgeJNI forwards to. */
public class AppActivity extends Activity implements GameHandlerInterface {
    /**
     * Bound to the main looper, so a posted runnable runs on the UI thread whichever thread posts
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdNetwork ads;
    private long startTime;
    /**
     * Stays zero until the first interstitial is shown, and zero switches off the interval check.
     */
    private long lastInterstitial;
    /**
     * Also the stop signal for the recording loop, which ends once this no longer refers to its
     * own thread.
     */
    private volatile Thread microphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done first so the handler is registered before any other setup runs.
        PublicService.getInstance().setGameHandler(this);
        // elapsedRealtime counts from boot, so changing the wall clock does not shift the
        // interstitial delays.
        startTime = SystemClock.elapsedRealtime();
        ads = new AdNetwork(this);
        requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS}, 0);
    }

    @Override
    public void onBackPressed() {
        BridgeJNI.OnBackPressed();
    }

    public void loadHandlerPostMethod(Runnable r) {
        handler.post(r);
    }

    public void openPhoto() {
        startActivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    public void openCamera() {
        startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    public void openMicrophone() {
        int mono = AudioFormat.CHANNEL_IN_MONO, pcm16 = AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize gives bytes and each 16-bit sample is two bytes, so this halves it; a
        // minimum of 3584 bytes gives 1792 shorts, and the recorder gets those 3584 bytes back.
        short[] buffer = new short[AudioRecord.getMinBufferSize(44100, mono, pcm16) / 2];
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, mono, pcm16, buffer.length * 2);
        // Each call builds a new recorder and thread. Storing the new thread in microphone makes
        // any earlier loop see a different thread and stop.
        microphone = new Thread(() -> {
            recorder.startRecording();
            while (microphone == Thread.currentThread()) {
                // A negative n is an error code. The loop below does nothing in that case, and the
                // n > 0 check stops a division by zero or by a negative count.
                int n = recorder.read(buffer, 0, buffer.length);
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    // Root mean square of the samples. If every sample is -1000, sum is n times
                    // 1,000,000 and the result is 1000.0. One square is at most 32768 squared,
                    // which still fits in an int.
                    sum += buffer[i] * buffer[i];
                }
                if (n > 0) {
                    BridgeJNI.OnNoise((float) Math.sqrt(sum / n));
                }
            }
            // Runs on the worker thread after the loop ends, so closeMicrophone's join returns
            // only once the recorder is released.
            recorder.stop();
            recorder.release();
        });
        microphone.start();
    }

    public void closeMicrophone() {
        // Reads the field before clearing it so the loop sees null and exits. The join then blocks
        // the caller until the current read returns and the recorder is released.
        Thread thread = microphone;
        microphone = null;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Puts the interrupt flag back so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void showVideo() {
        // Reports false straight away when no video is ready, so each call still ends in exactly
        // one OnVideoFinished.
        if (!ads.isVideoReady()) {
            BridgeJNI.OnVideoFinished(false);
            return;
        }
        ads.showVideo(BridgeJNI::OnVideoFinished);
    }

    public boolean isVideoReady() {
        return ads.isVideoReady();
    }

    public boolean isTaiWanChinese() {
        Locale locale = Locale.getDefault();
        // Both parts must match exactly: zh_TW gives true, while zh_CN, or zh with no country,
        // gives false.
        return "zh".equals(locale.getLanguage()) && "TW".equals(locale.getCountry());
    }

    public void rate() {
        // Builds a market: URI from this app's own package name.
        gotoLink("market://details?id=" + getPackageName());
    }

    public void gotoMore() {
        gotoLink(getString(R.string.more_games));
    }

    public void gotoLink(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public void showAds() {
        ads.showBanner();
    }

    public void hideAds() {
        ads.hideBanner();
    }

    public void GoogleItemBuy(String itemId) {
        // Only the success callback carries the item id. A failure gives no reason.
        if (Billing.buy(itemId)) {
            BridgeJNI.OnGoogleItemBuyOk(itemId);
        } else {
            BridgeJNI.OnGoogleItemBuyFailed();
        }
    }

    public void GoogleItemInit(String config) {
        // Sends one OnGoogleItemOwned for each id that Billing.connect returns, in that set's
        // order. An empty set sends nothing.
        for (String id : Billing.connect(config)) {
            BridgeJNI.OnGoogleItemOwned(id);
        }
    }

    public void share(String locale, int score) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text(locale, R.string.share_text, score));
        // The chooser has a null title, so the platform supplies its default.
        startActivity(Intent.createChooser(send, null));
    }

    public void pushMessage(String locale, int score) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Created on every push. Creating a channel that already exists with this id does not make
        // a second one.
        manager.createNotificationChannel(new NotificationChannel("game", getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT));
        // The fixed id 1 makes each new message replace the one before it.
        manager.notify(1, new Notification.Builder(this, "game")
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text(locale, R.string.push_text, score))
                .build());
    }

    /** The string id in the language that the locale tag names, with the score. */
    private String text(String locale, int id, int score) {
        // Works on a copy, so the activity's own configuration keeps its locale. The context built
        // from it resolves the string in the tag's language and formats the score into it.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(locale));
        return createConfigurationContext(config).getString(id, score);
    }

    public boolean showInterstritial(int nMinOverTime, int nInterval) {
        long now = SystemClock.elapsedRealtime();
        // With 10 and 30, a call at 0s fails the start check and a call at 10s shows an ad. A call
        // at 39s then fails, because only 29s have passed since the last ad, and a call at 40s
        // shows one. The 1000L keeps the multiplication in long.
        if (now - startTime < nMinOverTime * 1000L
                || (lastInterstitial != 0 && now - lastInterstitial < nInterval * 1000L)) {
            return false;
        }
        // Recorded only when an ad is actually shown, so refused calls do not restart the
        // interval.
        lastInterstitial = now;
        ads.showInterstitial();
        return true;
    }

    public String getRandApp() {
        String[] apps = getResources().getStringArray(R.array.apps);
        // A new Random on each call. An empty array makes nextInt(0) throw.
        return apps[new Random().nextInt(apps.length)];
    }

    public String getMainApp() {
        // Always the first entry. An empty array throws here.
        return getResources().getStringArray(R.array.apps)[0];
    }

    public void GASend(String strCate, String strData) {
        Analytics.send(strCate, strData);
    }
}
