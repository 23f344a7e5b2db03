/*
 * Adapts the Chartboost SDK to GSFullScreenAdProvider. The constructor starts the SDK with the app
 * id and signature from string resources. Each lifecycle call is forwarded with the shared
 * activity instance, and requests show an interstitial or a rewarded video at the default
 * location. GSPlayerActivity.Instance must be set before construction, and it stays the context
 * for every later call.
 */
package com.welbelia.player.ad.chartboost;

import android.util.Log;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Chartboost.CBPIDataUseConsent;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.R;
import com.welbelia.player.ad.base.GSFullScreenAdProvider;

/***
 * Chartboost interstitial and rewarded video ads. When the player closes an ad the game activity
 * resumes, and GSFullScreenAdManager.onResume reports the ad finished.
 */
public class ChartboostFullscreenAd extends GSFullScreenAdProvider
{
    protected static final String LOG_TAG = "GSAds_Chartboost";

    public ChartboostFullscreenAd()
    {
        GSPlayerActivity activity = GSPlayerActivity.Instance;

        Chartboost.startWithAppId(activity, activity.getString(R.string.ChartboostAppID),
                activity.getString(R.string.ChartboostAppSignature));

        if (Log.isLoggable(LOG_TAG, Log.DEBUG))
            Log.d(LOG_TAG, "Chartboost started: " + Chartboost.isSdkStarted());
    }

    public void onStart()
    {
        Chartboost.onStart(GSPlayerActivity.Instance);
    }

    public void onPause()
    {
        Chartboost.onPause(GSPlayerActivity.Instance);
    }

    public void onResume()
    {
        Chartboost.onResume(GSPlayerActivity.Instance);
    }

    public void onStop()
    {
        Chartboost.onStop(GSPlayerActivity.Instance);
    }

    public void onDestroy()
    {
        Chartboost.onDestroy(GSPlayerActivity.Instance);
    }

    /**
     * True means the press closed a showing ad, so the caller should not go on to close the
     * activity.
     */
    public boolean onBackPressed()
    {
        return Chartboost.onBackPressed();
    }

    // A state above 0 is the player's consent to behavioural ads.
    public void setConsentState(int state)
    {
        Chartboost.setPIDataUseConsent(GSPlayerActivity.Instance,
                (state > 0) ? CBPIDataUseConsent.YES_BEHAVIORAL : CBPIDataUseConsent.NO_BEHAVIORAL);
    }

    public boolean isEnabled()
    {
        return Chartboost.isSdkStarted();
    }

    /**
     * Interstitial and rewarded requests both use the default location, which the ad manager tests
     * check on the opened ad screen.
     */
    public void requestAd()
    {
        Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    public void requestRewardAd()
    {
        Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }
}
