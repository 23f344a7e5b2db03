package com.welbelia.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.GameRenderer;
import com.welbelia.player.ad.base.GSFullScreenAdManager;
import com.welbelia.player.game.GooglePlayGameServicesProvider;

/**
 * The game's activity and the program's start: creates the renderer, the root view the game
 * draws in, the full screen ad manager and the game services, and hands its lifecycle on to them.
 */
public class GSGameWrapperActivity extends GSPlayerActivity
{
    private FrameLayout mRootViewGroup;

    public ViewGroup getRootViewGroup()
    {
        return mRootViewGroup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before the ad manager and the game services are made, because
        // ChartboostFullscreenAd reads Instance in its constructor.
        Instance = this;

        mRenderer = new GameRenderer();
        mRootViewGroup = new FrameLayout(this);
        setContentView(mRootViewGroup);

        mFullScreenAdManager = new GSFullScreenAdManager();
        // Signing in may connect at once, which needs the renderer and the root view above.
        mGameServiceProvider = new GooglePlayGameServicesProvider();
        mGameServiceProvider.initialize();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mFullScreenAdManager.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The ad manager's resume is where a closed ad is reported finished to the game.
        mFullScreenAdManager.onResume();
        mGameServiceProvider.onResume();
    }

    @Override
    protected void onPause()
    {
        mFullScreenAdManager.onPause();
        mGameServiceProvider.onPause();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        mFullScreenAdManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        mFullScreenAdManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // The ad manager sees back first. When it closes a showing ad, the activity stays open.
        if (!mFullScreenAdManager.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in screen's result and RC_SIGN_OUT from the games screens are handled by the
        // game services.
        mGameServiceProvider.onActivityResult(requestCode, resultCode, data);
    }
}
