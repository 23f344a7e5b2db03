package com.welbelia.player.ad.base;

/**
 * A full screen ad network, created by name by GSFullScreenAdManager, which hands on the
 * activity's lifecycle and the requests to it.
 */
public abstract class GSFullScreenAdProvider
{
    public abstract void onStart();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onStop();
    public abstract void onDestroy();
    /**
     * True when back closed a showing ad; the activity then stays open.
     */
    public abstract boolean onBackPressed();
    public abstract void setConsentState(int state);
    public abstract boolean isEnabled();
    public abstract void requestAd();
    public abstract void requestRewardAd();
}
