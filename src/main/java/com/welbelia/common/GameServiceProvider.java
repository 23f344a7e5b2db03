/*
 * Game services facade held by the activity. The activity initializes it in onCreate and feeds it
 * pause, resume and activity results. Scores, achievement progress, overlays and popup settings go
 * through it.
 */
package com.welbelia.common;

import android.content.Intent;

public interface GameServiceProvider
{
    void initialize();
    void onPause();
    void onResume();
    boolean getIsServiceReady();
    void submitLeaderboardScore(String leaderboardID, long score);
    void showLeaderboardsOverlay();
    void updateAchievementProgress(String achievementID, float percent);
    void showAchievementsOverlay();
    void resetAchievements();
    void setPopUpLocation(String Location);
    void setToastsEnabled(boolean Enabled);
    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
