package com.welbelia.common;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Base of the game activity: holds the renderer, the full screen ad manager and the game
 * services, which the engine and the providers reach through Instance.
 */
public class GSPlayerActivity extends Activity
{
    /**
     * Set in GSGameWrapperActivity.onCreate before any provider is made, because the providers
     * reach the activity through it.
     */
    public static GSPlayerActivity Instance;

    protected GameRenderer mRenderer;
    protected GSIFullScreenAdManager mFullScreenAdManager;
    protected GameServiceProvider mGameServiceProvider;

    public GameRenderer getRenderer()
    {
        return mRenderer;
    }

    public GSIFullScreenAdManager getFullScreenAdManager()
    {
        return mFullScreenAdManager;
    }

    public GameServiceProvider getGameServiceProvider()
    {
        return mGameServiceProvider;
    }

    // Called when an ad closes or none was shown; the manager then allows the next one.
    public void onAdFinished()
    {
        mFullScreenAdManager.onAdFinished();
    }

    public boolean UsesGooglePlayGameLeaderboards()
    {
        return getBoolResource("UsesGooglePlayGameLeaderboards");
    }

    public boolean UsesGooglePlayGameAchievements()
    {
        return getBoolResource("UsesGooglePlayGameAchievements");
    }

    private boolean getBoolResource(String name)
    {
        Resources resource = getResources();
        // A name with no bool resource gives identifier 0, and getBoolean then throws
        // Resources.NotFoundException.
        return resource.getBoolean(resource.getIdentifier(name, "bool", getPackageName()));
    }
}
