package com.welbelia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GSFullScreenAdManagerTest extends PlayerTest
{
    private static final String LOG_TAG = "GSAds_Fullscreen";

    @Before
    public void logAds()
    {
        ShadowLog.setLoggable(LOG_TAG, Log.DEBUG);
    }

    private static String entry(String provider, int percent)
    {
        return "{\"provider\":\"" + provider + "\",\"percentToUse\":" + percent
                + ",\"showAtStart\":true,\"showBetweenScenes\":true,\"secsBetweenViews\":5}";
    }

    @Test
    public void picksFromPrivateFileBeforeAssetByWeight() throws Exception
    {
        start();
        assertTrue(logsOf(LOG_TAG).contains("Picked from application.json file: chartboost"));

        writeAdProviders("{\"providers\":[" + entry("chartboost", 0) + "," + entry("admob", 100) + "]}");
        start();
        assertTrue(logsOf(LOG_TAG).contains("Picked from application.json file: admob"));
    }

    @Test
    public void unreadableFileFallsBackToResource() throws Exception
    {
        writeAdProviders("{\"providers\":");
        start();
        assertTrue(logsOf(LOG_TAG).contains("Picked from manifest: chartboost"));
    }

    @Test
    public void fileThatPicksNobodyKeepsAdsOff() throws Exception
    {
        writeAdProviders("{\"providers\":[" + entry("chartboost", 0) + "]}");
        signInOnDevice("player@example.com");
        start();

        activity.getFullScreenAdManager().showAd(1, false);

        List<String> logs = logsOf(LOG_TAG);
        assertTrue(logs.contains("Full Screen Ad Provider: "));
        assertTrue(logs.get(logs.size() - 1).startsWith("GSFullScreenAdManager.onAdFinished"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
