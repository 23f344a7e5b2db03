/*
 * Lets the activity pass its lifecycle, back presses, consent changes and ad requests on to the
 * full screen ad manager.
 */
package com.welbelia.common;

public interface GSIFullScreenAdManager
{
    void onStart();
    void onPause();
    void onResume();
    void onStop();
    void onDestroy();
    boolean onBackPressed();
    void onAdFinished();
    void updateConsentState(int state);
    void showAd(int showAdType, boolean startOfGame);
}
