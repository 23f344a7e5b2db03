/*
 * Wraps a Play Games LeaderboardsClient that exists only between the onConnected and
 * onDisconnected calls made by GooglePlayGameServicesProvider. Score submissions and the
 * leaderboard screen are skipped while no client exists, and isServiceReady reports the same
 * connected state through mReady.
 */
package com.welbelia.player.game;

import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;

public class GooglePlayLeaderboardsProvider implements GameServiceLeaderboardProvider {
    
    private static final String TAG = "GooglePlayLead";

    protected boolean mReady = false;
    
    private LeaderboardsClient mLeaderboardsClient;
    
    public GooglePlayLeaderboardsProvider() 
    {
    }
    
    public boolean isServiceReady() 
    {
        return mReady;
    }

    @Override
    public void submitLeaderboardScore(final String leaderboardID, final long score) 
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
            Log.d(TAG, "Submitting score to " + leaderboardID + ": " + Long.toString(score));
        }

        // Scores sent before connecting or after disconnecting are dropped, not queued.
        if (mLeaderboardsClient != null) 
        {
            mLeaderboardsClient.submitScore(leaderboardID, score);
        }
    }

    @Override
    public void showLeaderboardsOverlay() 
    {
        if (mLeaderboardsClient != null) 
        {
            GooglePlayGameServicesProvider.showOverlay(mLeaderboardsClient.getAllLeaderboardsIntent(), "Leaderboard Exception", TAG);
        }
      }

    // These are called from GooglePlayGameServicesProvider
    @Override
    public void onConnected(GoogleSignInAccount googleSignInAccount, GamesClient gamesClient) 
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
            Log.d(TAG, "onConnected(): connected to Google APIs");
        }
        
        // The GamesClient argument isn't used; the leaderboard client is built from the account
        // and the current activity instead.
        mLeaderboardsClient = Games.getLeaderboardsClient(GSPlayerActivity.Instance, googleSignInAccount);

        mReady = true;
    }

    @Override
    public void onDisconnected() 
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
            Log.d(TAG, "onDisconnected()");
        }
        
        // Clearing the client makes later submissions and overlay requests do nothing until the
        // next onConnected.
        mReady = false;
        mLeaderboardsClient = null;
    }
}
