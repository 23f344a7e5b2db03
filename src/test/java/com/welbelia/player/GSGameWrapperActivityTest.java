/*
 * Tests the game activity end to end: start, lifecycle forwarding to the ad provider, the Play
 * Games sign-in flow driven by activity results, leaderboard scores and overlays, and popup
 * settings. Connection changes are read from the GameRenderer log. PlatformConnected 1 follows a
 * successful sign-in, and PlatformConnected 0 follows a cancelled sign-in, a failed silent one or
 * a sign-out.
 */
package com.welbelia.player;

import static com.welbelia.player.game.GooglePlayGameServicesProvider.RC_SIGN_IN;
import static com.welbelia.player.game.GooglePlayGameServicesProvider.RC_SIGN_OUT;
import static com.welbelia.player.game.GooglePlayGameServicesProvider.RC_UNUSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.GameServiceProvider;
import com.welbelia.player.ad.base.GSFullScreenAdManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

public class GSGameWrapperActivityTest extends PlayerTest
{
    // The program's start, as the README runs it: prints the program's log.
    @Test
    public void launch()
    {
        ShadowLog.stream = System.out;
        for (String tag : new String[] {"GSAds_Fullscreen", "GooglePlayProvider", "GooglePlayLead", "GooglePlayAch", "GSAds_Chartboost"})
            ShadowLog.setLoggable(tag, Log.DEBUG);
        signInOnDevice("player@example.com");

        start();

        assertSame(activity, GSPlayerActivity.Instance);
        assertTrue(activity.getFullScreenAdManager() instanceof GSFullScreenAdManager);
        assertEquals(Collections.singletonList("PlatformConnected 1"), gameEvents());
        // Matching the identity hash shows the games client got the root view built in onCreate,
        // which is why the renderer and view must exist before the provider is initialized.
        String rootView = Integer.toHexString(System.identityHashCode(activity.getRootViewGroup()));
        assertTrue(logsOf("GamesClient").get(0).contains(rootView));
    }

    @Test
    public void lifecycleReachesAdProvider()
    {
        start();
        // Ends the activity fully, so all five lifecycle calls reach Chartboost in order.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy"), logsOf("Chartboost"));
    }

    @Test
    public void signInScreenResultConnects()
    {
        start();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(RC_SIGN_IN, signIn.requestCode);
        // Nothing reaches the renderer while the sign-in screen is up.
        assertTrue(gameEvents().isEmpty());

        // receiveResult goes through onActivityResult, which the activity forwards to the games
        // provider; idle then runs the connect listeners.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, chosenAccount("player@example.com"));

        idle();
        assertEquals(Collections.singletonList("PlatformConnected 1"), gameEvents());
        assertTrue(activity.getGameServiceProvider().getIsServiceReady());
    }

    // Backing out of the sign-in screen, then a silent sign-in on resume while nobody is signed in
    @Test
    public void silentSignInOnResumeAfterBackingOut()
    {
        start();
        controller.pause().resume();
        idle();
        assertTrue("no silent sign-in during the sign-in screen", gameEvents().isEmpty());

        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling reports PlatformConnected 0 at once, with no idle needed.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("PlatformConnected 0"), gameEvents());

        // With nobody signed in, the silent sign-in on resume fails with SIGN_IN_REQUIRED and
        // reports 0 again.
        controller.pause().resume();
        idle();

        assertEquals(Arrays.asList("PlatformConnected 0", "PlatformConnected 0"), gameEvents());
        assertTrue(logsOf("GooglePlayProvider").get(1).contains("SIGN_IN_REQUIRED"));
    }

    @Test
    public void signOutFromGamesScreen()
    {
        signInOnDevice("player@example.com");
        start();
        activity.getGameServiceProvider().showLeaderboardsOverlay();
        idle();
        IntentForResult leaderboards = shadowOf(activity).getNextStartedActivityForResult();

        // RC_SIGN_OUT arrives as the result code, not the request code; the provider answers by
        // signing out of the device and reporting disconnected.
        shadowOf(activity).receiveResult(leaderboards.intent, RC_SIGN_OUT, null);

        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertEquals(Arrays.asList("PlatformConnected 1", "PlatformConnected 0"), gameEvents());
        assertFalse(activity.getGameServiceProvider().getIsServiceReady());
    }

    @Test
    public void leaderboardScoresAndScreen()
    {
        start();
        GameServiceProvider games = activity.getGameServiceProvider();
        // Submitted before the sign-in result, while no client exists, so this score is dropped.
        games.submitLeaderboardScore("dropped", 5);
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, chosenAccount("player@example.com"));

        games.submitLeaderboardScore("level1", 120);
        games.showLeaderboardsOverlay();
        idle();

        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, screen.intent.getAction());
        assertEquals(RC_UNUSED, screen.requestCode);
        // Submitted scores are read back as extras on the leaderboard screen's intent, keyed by
        // leaderboard id.
        assertEquals(120L, screen.intent.getLongExtra("level1", 0));
        assertFalse("sent while disconnected", screen.intent.hasExtra("dropped"));
    }

    @Test
    public void popUpLocationAndToasts()
    {
        ShadowLog.setLoggable("GooglePlayProvider", Log.DEBUG);
        signInOnDevice("player@example.com");
        start();
        GameServiceProvider games = activity.getGameServiceProvider();

        // Location names become Gravity values: 81 is BOTTOM with CENTER_HORIZONTAL and 49 is TOP
        // with CENTER_HORIZONTAL.
        games.setPopUpLocation("BOTTOM_CENTER");
        games.setPopUpLocation("TOP");
        games.setToastsEnabled(false);

        // The games client's first log line comes from connecting, so the gravity lines start at
        // index 1.
        assertEquals(Arrays.asList("Gravity for popups: 81", "Gravity for popups: 49"),
                logsOf("GamesClient").subList(1, 3));
        assertTrue(logsOf("GooglePlayProvider").contains("setToastsEnabled() called"));
    }
}
