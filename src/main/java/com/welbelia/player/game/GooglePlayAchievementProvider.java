/*
 * Play Games achievements. onConnected creates the achievements client and loads every
 * achievement's type and step total into two maps, and isServiceReady turns true only after that
 * load succeeds. updateAchievementProgress uses those maps to turn a percent into setSteps for
 * incremental achievements and into unlock for the rest. It drops calls made while no client is
 * held. onDisconnected clears the client and the ready flag but keeps the maps.
 */
package com.welbelia.player.game;

import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

public class GooglePlayAchievementProvider implements GameServiceAchievementProvider {
    
    private static final String TAG = "GooglePlayAch";

    /**
     * Set once the game's achievements are loaded after onConnected, cleared by onDisconnected;
     * the facade reads it through isServiceReady.
     */
    protected boolean mReady = false;
    
    /**
     * Non-null from onConnected until onDisconnected; while it is null, progress and overlay calls
     * are skipped.
     */
    private AchievementsClient mAchievementsClient;
    
    // Type and total steps of each achievement, by achievement id
    private HashMap<String, Integer> mAchievementTypes = new HashMap<String, Integer>();
    private HashMap<String, Integer> mAchievementSteps = new HashMap<String, Integer>();
    
    public GooglePlayAchievementProvider() 
    {
    }
    
    public boolean isServiceReady() 
    {
        return mReady;
    }

    @Override
    public void updateAchievementProgress(String achievementID, float percent) 
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
            Log.d(TAG, "Updating achievement " + achievementID + ": " + percent + "%");
        }

        // Progress sent while disconnected is dropped, as scores are.
        if (mAchievementsClient != null) 
        {
            // Null when the id was not in the loaded list or the load has not finished yet; such
            // ids fall to the unlock branch, so only 100 percent has any effect for them.
            Integer type = mAchievementTypes.get(achievementID);
            
            // Example: a 20-step achievement at 50 percent sets 10 steps; a 3-step one at 50
            // percent gives 1.5, which the int cast truncates to 1.
            if (type != null && type == Achievement.TYPE_INCREMENTAL) 
            {
                // The whole steps that percent of the total reaches, so 100 unlocks it.
                mAchievementsClient.setSteps(achievementID, (int) (mAchievementSteps.get(achievementID) * percent / 100));
            } 
            else if (percent >= 100) 
            {
                mAchievementsClient.unlock(achievementID);
            }
        }
    }

    @Override
    public void showAchievementsOverlay() 
    {
        if (mAchievementsClient != null) 
        {
            GooglePlayGameServicesProvider.showOverlay(mAchievementsClient.getAchievementsIntent(), "Achievement Exception", TAG);
        }
    }

    // Play Games gives a player's client no reset; this only logs the call.
    @Override
    public void resetAchievements() 
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
            Log.d(TAG, "resetAchievements() is not supported");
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
        
        mAchievementsClient = Games.getAchievementsClient(GSPlayerActivity.Instance, googleSignInAccount);
        
        // load(false) does not force a reload. The listeners run later on the main thread, so
        // isServiceReady stays false until they have run.
        mAchievementsClient.load(false)
            .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() 
            {
                @Override
                public void onSuccess(AnnotatedData<AchievementBuffer> data) 
                {
                    AchievementBuffer achievements = data.get();
                    for (Achievement achievement : achievements) 
                    {
                        mAchievementTypes.put(achievement.getAchievementId(), achievement.getType());
                        if (achievement.getType() == Achievement.TYPE_INCREMENTAL)
                            mAchievementSteps.put(achievement.getAchievementId(), achievement.getTotalSteps());
                    }
                    achievements.release();
                    
                    // Set last, so isServiceReady is true only once both maps are filled.
                    mReady = true;
                }
            })
            .addOnFailureListener(new OnFailureListener() 
            {
                @Override
                public void onFailure(Exception exception) 
                {
                    // mReady stays false here while the client is still held, so the facade
                    // reports not ready, yet progress updates still go out, unlocking only at 100
                    // percent.
                    GooglePlayExceptionHandler.handleException(exception, "Achievement Load Exception", TAG);
                }
            });
    }

    @Override
    public void onDisconnected() 
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
            Log.d(TAG, "onDisconnected()");
        }
        
        // The maps are not cleared, so a later connection adds to or overwrites the same entries.
        mReady = false;
        mAchievementsClient = null;
    }
}
