/*
 * Leaderboard side of the game services: score submission and overlay, with connect and disconnect
 * hooks that supply the account and games client.
 */
package com.welbelia.player.game;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.GamesClient;

public interface GameServiceLeaderboardProvider
{
    boolean isServiceReady();
    void submitLeaderboardScore(String leaderboardID, long score);
    void showLeaderboardsOverlay();
    void onConnected(GoogleSignInAccount googleSignInAccount, GamesClient gamesClient);
    void onDisconnected();
}
