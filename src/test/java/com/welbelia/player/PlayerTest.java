/*
 * Shared setup for the Robolectric tests. Each test starts signed out of the device and can sign
 * an account in before start, or hand one back as a sign-in result. Tests can also write the ad
 * provider file to app storage before building the activity.
 */
package com.welbelia.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the program as a device would, with the player signed in or not. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTest
{
    protected ActivityController<GSGameWrapperActivity> controller;
    protected GSGameWrapperActivity activity;

    @Before
    public void signOutOfDevice()
    {
        // Signing out before each test keeps one test's account from carrying over through the
        // shared sign-in state.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    protected static Intent chosenAccount(String name)
    {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, name);
    }

    protected static void signInOnDevice(String name)
    {
        GoogleSignIn.getSignedInAccountFromIntent(chosenAccount(name));
    }

    protected static void writeAdProviders(String json) throws IOException
    {
        // Mode 0 is MODE_PRIVATE, so each call replaces the file; the ad tests write it before
        // start so the new activity reads it.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("adproviders.json", 0))
        {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    protected void start()
    {
        // setup runs create, start, postCreate, resume and visible, so the ad manager and games
        // provider are already resumed when a test begins.
        controller = Robolectric.buildActivity(GSGameWrapperActivity.class).setup();
        activity = controller.get();
    }

    // Runs the Task listeners posted to the main thread
    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logsOf(String tag)
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    protected static List<String> gameEvents()
    {
        return logsOf("GameRenderer");
    }
}
