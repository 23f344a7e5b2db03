/*
 * Tests the full screen ad manager from the game's side. Each test signs in, turns on ad logging,
 * moves the shadow clock past the delay between ads, then asks for ads. Which Chartboost ad screen
 * opened is read from the started intents. Finishing is judged by the manager's last log line.
 */
package com.welbelia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.welbelia.common.GSIFullScreenAdManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

public class GSFullScreenAdManagerTest extends PlayerTest
{
    private static final String LOG_TAG = "GSAds_Fullscreen";

    private GSIFullScreenAdManager ads;

    @Before
    public void signedInWithAdLogs()
    {
        ShadowLog.setLoggable(LOG_TAG, Log.DEBUG);
        signInOnDevice("player@example.com");
    }

    private void startAds()
    {
        start();
        ads = activity.getFullScreenAdManager();
    }

    private static void advanceSecs(int secs)
    {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(secs));
    }

    // The kind of ad whose screen opened since the last call, or null
    private String adShown()
    {
        // getNextStartedActivity consumes the intent, so each ad is seen once and later calls
        // return null until another screen opens.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        if (screen == null)
            return null;
        assertEquals(CBLocation.LOCATION_DEFAULT, screen.getStringExtra(Chartboost.EXTRA_LOCATION));
        return screen.getStringExtra(Chartboost.EXTRA_AD_TYPE);
    }

    // The player closes the ad screen and the game comes back
    private void closeAd()
    {
        // Pausing and resuming is how an ad closing looks here: Chartboost.onResume clears its
        // showing flag, and the manager's onResume reports the ad finished.
        controller.pause().resume();
    }

    private static boolean reportedFinished()
    {
        List<String> logs = logsOf(LOG_TAG);
        // Only the last line counts, so a finish reported earlier does not satisfy a later check;
        // an empty log fails with an index error.
        return logs.get(logs.size() - 1).startsWith("GSFullScreenAdManager.onAdFinished");
    }

    private static String entry(String provider, int percent)
    {
        return "{\"provider\":\"" + provider + "\",\"percentToUse\":" + percent
                + ",\"showAtStart\":true,\"showBetweenScenes\":true,\"secsBetweenViews\":5}";
    }

    @Test
    public void betweenScenesAdsWaitForDelayAndNeverStack()
    {
        startAds();
        advanceSecs(31);
        ads.showAd(1, false);
        assertEquals("interstitial", adShown());
        ads.showAd(2, false);
        assertNull("no stacking", adShown());

        closeAd();
        assertTrue(reportedFinished());
        // After the ad closes, 29 seconds still blocks the next ad and 2 more seconds allow it.
        advanceSecs(29);
        ads.showAd(1, false);
        assertNull("within secsBetweenViews", adShown());
        assertTrue(reportedFinished());

        advanceSecs(2);
        ads.showAd(2, false);
        assertEquals("rewarded", adShown());
    }

    // The private file's weighted pick comes before the bundled asset, which has no showAtStart
    @Test
    public void startOfGameAdOnlyWithShowAtStart() throws Exception
    {
        startAds();
        advanceSecs(31);
        // Without a provider file, neither a start-of-game request nor a type 0 request opens an
        // ad.
        ads.showAd(1, true);
        ads.showAd(0, false);
        assertNull(adShown());

        // The file's only weighted entry, chartboost at 100 percent, has showAtStart, and the new
        // start reads the file, so the start-of-game request now shows.
        writeAdProviders("{\"providers\":[" + entry("admob", 0) + "," + entry("chartboost", 100) + "]}");
        startAds();
        ads.showAd(1, true);
        assertEquals("interstitial", adShown());
    }

    @Test
    public void backClosesShowingAdBeforeActivity()
    {
        startAds();
        advanceSecs(31);
        ads.showAd(1, false);

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentReachesAdNetwork()
    {
        startAds();
        ads.updateConsentState(1);
        ads.updateConsentState(0);

        assertEquals(Arrays.asList("Data use consent: YES_BEHAVIORAL", "Data use consent: NO_BEHAVIORAL"),
                logsOf("Chartboost").subList(2, 4));
    }

    @Test
    public void unreadableFileFallsBackToResource() throws Exception
    {
        writeAdProviders("{\"providers\":");
        startAds();
        advanceSecs(46);
        ads.showAd(1, false);
        assertEquals("interstitial", adShown());
        closeAd();

        // 40 seconds after the ad still blocks and 46 allows, unlike the 5 seconds a file entry
        // would give.
        advanceSecs(40);
        ads.showAd(1, false);
        assertNull("InterstitialAdDelaySecs, not the file's delay", adShown());
        advanceSecs(6);
        ads.showAd(1, false);
        assertEquals("interstitial", adShown());
    }

    @Test
    public void fileThatPicksNobodyKeepsAdsOff() throws Exception
    {
        // A file whose only entry has 0 percent picks no provider: the provider name is logged
        // empty and requests report finished without showing anything.
        writeAdProviders("{\"providers\":[" + entry("chartboost", 0) + "]}");
        startAds();
        advanceSecs(31);

        ads.showAd(1, false);

        assertTrue(logsOf(LOG_TAG).contains("Full Screen Ad Provider: "));
        assertTrue(reportedFinished());
        assertNull(adShown());
    }
}
