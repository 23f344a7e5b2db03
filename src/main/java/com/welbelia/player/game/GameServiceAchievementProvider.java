/*
 * Achievement side of the game services: progress and overlay calls, plus connect and disconnect
 * hooks that hand over the signed-in account and games client.
 */
package com.welbelia.player.game;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.GamesClient;

public interface GameServiceAchievementProvider
{
    boolean isServiceReady();
    void updateAchievementProgress(String achievementID, float percent);
    void showAchievementsOverlay();
    void resetAchievements();
    void onConnected(GoogleSignInAccount googleSignInAccount, GamesClient gamesClient);
    void onDisconnected();
}
