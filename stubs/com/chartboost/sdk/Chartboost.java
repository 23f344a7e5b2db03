// Stand-in for the Chartboost ad network's SDK, an ad service that can't run here. Showing an ad
// opens the ad screen (an Intent naming the kind of ad and the location) from the activity; the
// ad closes on back or when the activity resumes after it.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class Chartboost
{
    public static final String ACTION_SHOW_AD = "com.chartboost.sdk.SHOW_AD";
    public static final String EXTRA_AD_TYPE = "adType";
    public static final String EXTRA_LOCATION = "location";

    private static final String TAG = "Chartboost";

    public enum CBPIDataUseConsent { NO_BEHAVIORAL, YES_BEHAVIORAL }

    private static Activity sActivity;
    private static boolean sShowingAd;
    private static CBPIDataUseConsent sConsent;

    public static void startWithAppId(Activity activity, String appId, String appSignature)
    {
        sActivity = (appId.isEmpty() || appSignature.isEmpty()) ? null : activity;
        sShowingAd = false;
    }

    public static boolean isSdkStarted()
    {
        return sActivity != null;
    }

    public static void onStart(Activity activity)
    {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity)
    {
        Log.i(TAG, "onResume");
        sShowingAd = false;
    }

    public static void onPause(Activity activity)
    {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity)
    {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity)
    {
        Log.i(TAG, "onDestroy");
    }

    // Closes a showing ad
    public static boolean onBackPressed()
    {
        boolean closed = sShowingAd;
        sShowingAd = false;
        return closed;
    }

    public static void showInterstitial(String location)
    {
        show("interstitial", location);
    }

    public static void showRewardedVideo(String location)
    {
        show("rewarded", location);
    }

    private static void show(String adType, String location)
    {
        if (sActivity != null)
        {
            sShowingAd = true;
            sActivity.startActivity(new Intent(ACTION_SHOW_AD).putExtra(EXTRA_AD_TYPE, adType).putExtra(EXTRA_LOCATION, location));
        }
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent)
    {
        sConsent = consent;
        Log.i(TAG, "Data use consent: " + sConsent);
    }
}
