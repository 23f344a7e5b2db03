/*
 * Tests achievement progress through the games facade. Achievements are defined on
 * AchievementsClient before start, and the player signs in. The looper is then idled so the
 * achievement load finishes. Results are read off the achievements screen, whose extras give each
 * id's state as steps, locked or unlocked.
 */
package com.welbelia.player;

import static com.google.android.gms.games.achievement.Achievement.TYPE_INCREMENTAL;
import static com.google.android.gms.games.achievement.Achievement.TYPE_STANDARD;
import static com.welbelia.player.game.GooglePlayGameServicesProvider.RC_UNUSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.welbelia.common.GameServiceProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

public class GooglePlayAchievementProviderTest extends PlayerTest
{
    private Intent achievementsScreen()
    {
        // The screen is opened through a Task listener on the main thread, so the looper is idled
        // before the started intent is read.
        activity.getGameServiceProvider().showAchievementsOverlay();
        idle();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, screen.intent.getAction());
        assertEquals(RC_UNUSED, screen.requestCode);
        return screen.intent;
    }

    @Test
    public void progressShowsOnAchievementsScreen()
    {
        AchievementsClient.define(new Achievement("collect20", TYPE_INCREMENTAL, 20));
        AchievementsClient.define(new Achievement("collect3", TYPE_INCREMENTAL, 3));
        AchievementsClient.define(new Achievement("firstWin", TYPE_STANDARD, 0));
        signInOnDevice("player@example.com");
        start();
        // Idling lets the load in onConnected fill the type and step maps; before that,
        // incremental progress would fall to the unlock branch.
        idle();
        GameServiceProvider games = activity.getGameServiceProvider();

        // 50 percent of 20 steps is 10; of 3 steps it is 1.5, cut to 1 by the int cast; a standard
        // achievement below 100 stays locked.
        games.updateAchievementProgress("collect20", 50);
        games.updateAchievementProgress("collect3", 50);
        games.updateAchievementProgress("firstWin", 40);
        Intent screen = achievementsScreen();
        assertEquals("10/20", screen.getStringExtra("collect20"));
        assertEquals("rounded down", "1/3", screen.getStringExtra("collect3"));
        assertEquals("locked", screen.getStringExtra("firstWin"));

        // 100 percent sets all 20 steps, which unlocks the incremental one, and unlocks the
        // standard one directly.
        games.updateAchievementProgress("collect20", 100);
        games.updateAchievementProgress("firstWin", 100);
        screen = achievementsScreen();
        assertEquals("unlocked", screen.getStringExtra("collect20"));
        assertEquals("unlocked", screen.getStringExtra("firstWin"));
    }

    @Test
    public void progressDroppedWhileDisconnected()
    {
        AchievementsClient.define(new Achievement("offline", TYPE_STANDARD, 0));
        start();
        // Sent before the sign-in result, while no achievements client exists, so it is dropped
        // and stays locked after connecting.
        activity.getGameServiceProvider().updateAchievementProgress("offline", 100);
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, chosenAccount("player@example.com"));
        idle();

        assertEquals("locked", achievementsScreen().getStringExtra("offline"));
    }

    @Test
    public void resetOnlyLogs()
    {
        ShadowLog.setLoggable("GooglePlayAch", Log.DEBUG);
        AchievementsClient.define(new Achievement("kept", TYPE_STANDARD, 0));
        signInOnDevice("player@example.com");
        start();
        idle();
        activity.getGameServiceProvider().updateAchievementProgress("kept", 100);

        // Reset leaves the player's progress as it was and only logs.
        activity.getGameServiceProvider().resetAchievements();

        assertTrue(logsOf("GooglePlayAch").contains("resetAchievements() is not supported"));
        assertEquals("unlocked", achievementsScreen().getStringExtra("kept"));
    }

    @Test
    public void serviceReadyOnlyWhenBothProvidersAre()
    {
        start();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, chosenAccount("player@example.com"));
        // The sign-in result alone connects, but readiness waits for the achievement load, which
        // runs only when the looper is idled.
        assertFalse("achievements not loaded yet", activity.getGameServiceProvider().getIsServiceReady());

        idle();
        assertTrue(activity.getGameServiceProvider().getIsServiceReady());
    }
}
