/*
 * Connects the game to Google Play Games Services and hands the signed-in account to separate
 * leaderboard and achievement helpers, each created only if the activity reports using that
 * feature. initialize must run first: it builds the helpers and either reuses the last signed-in
 * account or starts the interactive sign-in screen, whose result is handled in onActivityResult.
 * onResume tries a silent sign-in when no account is stored and no interactive sign-in is running.
 * Successful sign-ins end in onConnected and failures or sign-outs in onDisconnected; both update
 * the helpers and raise the engine's PlatformConnected event with "1" or "0".
 */
package com.welbelia.player.game;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.GameRenderer;
import com.welbelia.common.GameServiceProvider;
import com.welbelia.player.GSGameWrapperActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class GooglePlayGameServicesProvider implements GameServiceProvider {

    private static final String TAG = "GooglePlayProvider";

    /**
     * Set by onConnected and cleared by onDisconnected; setPopUpLocation does nothing while it is
     * null.
     */
    private GamesClient mGamesClient;
    /**
     * Only created for the interactive sign-in or when signing out from an overlay; stays null
     * when an account was already signed in at startup.
     */
    private GoogleSignInClient mSignInClient;
  
    // Request code for the leaderboard and achievement screens
    public static final int RC_UNUSED = 5001;
    // Request code for the sign-in screen
    public static final int RC_SIGN_IN = 9001;
    // Result code when the user signed out from the leaderboard or achievement screens
    public static final int RC_SIGN_OUT = 10001;
  
      
    /**
     * Both helpers stay null if the activity doesn't use the feature or the class can't be
     * created; every forwarding method skips a null helper.
     */
    GameServiceLeaderboardProvider leaderboardProvider = null;
    GameServiceAchievementProvider achievmentProvider  = null;
    
    // This happens a bit different than other providers - we create the class after checking that the 
    // player has services enabled. 
    public void initialize() 
    {
        // Helpers must exist before the sign-in checks below, because isEnabled and onConnected
        // both look at them.
        GSPlayerActivity a = GSPlayerActivity.Instance;
        
        if(a.UsesGooglePlayGameLeaderboards()) 
        {
            // Casting a null result is allowed, so a class that can't be created simply leaves the
            // helper null.
            leaderboardProvider = (GameServiceLeaderboardProvider) createInstance("com.welbelia.player.game.GooglePlayLeaderboardsProvider");  
            if (Log.isLoggable(TAG, Log.DEBUG))
                Log.d(TAG, "Google Play Leaderboard Initialized");
        }
                
        if(a.UsesGooglePlayGameAchievements()) 
        {
            achievmentProvider = (GameServiceAchievementProvider) createInstance("com.welbelia.player.game.GooglePlayAchievementProvider");  
            if (Log.isLoggable(TAG, Log.DEBUG))
                Log.d(TAG, "Google Play Achievements Initialized");
        }
        
        if(isEnabled()) 
        {
            // A stored account connects at once without showing any sign-in screen.
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GSPlayerActivity.Instance);
            if (acct != null)
            {
                if (Log.isLoggable(TAG, Log.DEBUG))
                    Log.d(TAG, "Google Play Account Found, Connecting");
                    
                // Already signed in.
                onConnected(acct);
            }
            else
            {
                if (Log.isLoggable(TAG, Log.DEBUG))
                    Log.d(TAG, "Google Play Account Not Found, Signing In");
                    
                // Login for the first time
                mSignInClient = GoogleSignIn.getClient(GSPlayerActivity.Instance,
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        
                // Keeps onResume from starting a silent sign-in while this one is running
                mManuallySigningIn = true;
                // The chosen account arrives later in onActivityResult under RC_SIGN_IN.
                GSPlayerActivity.Instance.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        }
    }
  
    // We can consider Google Play enabled if either of the two services are configured
    private boolean isEnabled() 
    {
        return (leaderboardProvider != null || achievmentProvider != null);
    }
    
    /**
     * Set in initialize and cleared only in the RC_SIGN_IN branch of onActivityResult.
     */
    private boolean mManuallySigningIn = false;

    public void onPause() {
    }
  
    public void onResume() 
    {
        // Only a missing stored account triggers a silent sign-in; with one present nothing is
        // done here.
        if (isEnabled()&& !mManuallySigningIn)
        {
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GSPlayerActivity.Instance);
            if (acct == null)
            {
                // Attempt to silently sign-in and connect Google API client, wait for result
                if (Log.isLoggable(TAG, Log.DEBUG))
                    Log.d(TAG, "Google Play Resume - Sign In Silently");
                
                signInSilently();
            }
        }
    }
    
    public boolean getIsServiceReady() {
        
        boolean isReady = false;
        
        // When both helpers exist both must be ready; with neither, the service is reported as not
        // ready.
        if (leaderboardProvider != null && achievmentProvider != null) {
            isReady = leaderboardProvider.isServiceReady() && achievmentProvider.isServiceReady();
        } else if (achievmentProvider != null) {
            isReady = achievmentProvider.isServiceReady();
        } else if (leaderboardProvider != null) {
            isReady = leaderboardProvider.isServiceReady();
        }

        return isReady;
    }

    public void submitLeaderboardScore(String leaderboardID,
            long score) {
        if (leaderboardProvider != null) {
            leaderboardProvider.submitLeaderboardScore(leaderboardID, score);
        }
    }

    public void showLeaderboardsOverlay() {
        if (leaderboardProvider != null) {
            leaderboardProvider.showLeaderboardsOverlay();
        }
    }

    public void updateAchievementProgress(String achievementID, float percent) {
        if (achievmentProvider != null) {
            achievmentProvider.updateAchievementProgress(achievementID, percent);
        }
    }

    public void showAchievementsOverlay() {
        if (achievmentProvider != null) {
            achievmentProvider.showAchievementsOverlay();
        }
    }
  
    public void resetAchievements() {
        if (achievmentProvider != null) {
            achievmentProvider.resetAchievements();
        }
    }

    public void setPopUpLocation(String Location) {
        if (mGamesClient != null) 
        {
            // Any value other than BOTTOM_CENTER, including null, puts popups at the top center;
            // calls made before connecting are dropped, not remembered.
            int loc = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
            
            if ("BOTTOM_CENTER".equals(Location)) loc = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;

            mGamesClient.setGravityForPopups(loc);
        }
    }

    // Play Games Services has no toasts to enable; this only logs the call.
    public void setToastsEnabled(boolean Enabled) {
        if (Log.isLoggable(TAG, Log.DEBUG))
        {
            Log.d(TAG, "setToastsEnabled() called");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
          String statusString = CommonStatusCodes.getStatusCodeString(resultCode);
          Log.d(TAG, "onActivityResult("+requestCode+",[" + resultCode+"] "+ statusString+")");
        }
        
        // RC_UNUSED covers the screens started by showOverlay; only an RC_SIGN_OUT result from
        // them is acted on, and other results are ignored.
        if (requestCode == RC_UNUSED) 
        {
            if(resultCode == RC_SIGN_OUT) 
            {
                if(Log.isLoggable(TAG, Log.DEBUG))
                  Log.d(TAG, "User signed out when looking at achievements or leaderboards.");
              
                // No client yet when the account was already signed in at startup
                if (mSignInClient == null)
                    mSignInClient = GoogleSignIn.getClient(GSPlayerActivity.Instance,
                            GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
                // The sign-out task isn't awaited; onDisconnected runs right away.
                mSignInClient.signOut();
                onDisconnected();
            }
        } 
        else if (requestCode == RC_SIGN_IN) 
        {
            // Manual sign in has completed
            mManuallySigningIn = false;
            
            // The signed in account is stored in the result.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            
            try 
            {
                // getResult with ApiException.class rethrows a failed sign-in as ApiException, so
                // this branch ends in either onConnected or onDisconnected.
                GoogleSignInAccount signinAccount = task.getResult(ApiException.class);
                if (Log.isLoggable(TAG, Log.DEBUG))
                  Log.d(TAG, "onActivityResult(): login success");
                
                onConnected(signinAccount);
            } 
            catch (ApiException e) 
            {
                GooglePlayExceptionHandler.handleException(e, "Sign In Error", TAG);
                onDisconnected();
            }
        }
    }
  
    /**
     * Tries to get an account without showing any screen, using the same games sign-in options as
     * the interactive path.
     */
    private void signInSilently() 
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
            Log.d(TAG, "signInSilently()");
        }
        
        GoogleSignInClient signInClient = GoogleSignIn.getClient(GSPlayerActivity.Instance,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Task<GoogleSignInAccount> task = signInClient.silentSignIn();
        // An immediate success connects here and returns, so the listener below, which would
        // fire for the same finished task, is only added while the result is still to come.
        if (task.isSuccessful()) 
        {
            // There's immediate result available.
            GoogleSignInAccount signinAccount = task.getResult();
            onConnected(signinAccount);
            return;
        }
        
        // The listener is tied to the activity, so the Tasks API removes it if the activity stops
        // before the task finishes.
        task.addOnCompleteListener(GSPlayerActivity.Instance, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
              if (task.isSuccessful()) 
              {
                if (Log.isLoggable(TAG, Log.DEBUG)) 
                {
                  Log.d(TAG, "signInSilently(): success");
                }
                
                try 
                {
                    GoogleSignInAccount signinAccount = task.getResult(ApiException.class);
                    onConnected(signinAccount);
                } 
                catch (ApiException e) 
                {
                    GooglePlayExceptionHandler.handleException(e, "Sign In Error", TAG);
                    onDisconnected();
                }
              } 
              else 
              {
                if (Log.isLoggable(TAG, Log.DEBUG)) 
                {
                  Log.d(TAG, "signInSilently(): failure");
                }
                
                Exception e = task.getException();
                
                GooglePlayExceptionHandler.handleException(e, "Sign In Exception", TAG);
                
                // Both branches of the listener end in onConnected or onDisconnected, so the
                // engine receives a PlatformConnected event either way.
                onDisconnected();
              }
            }
        });
    }
    
    /**
     * Builds one GamesClient for popups and shares it with both helpers, then tells the engine the
     * platform is connected. GSPlayerActivity.Instance must be a GSGameWrapperActivity, since its
     * root view hosts the popups.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount)
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
            Log.d(TAG, "onConnected(): connected to Google APIs");
        }
        
        mGamesClient = Games.getGamesClient(GSPlayerActivity.Instance, googleSignInAccount);

        mGamesClient.setViewForPopups(((GSGameWrapperActivity) GSPlayerActivity.Instance).getRootViewGroup());
        
        if (leaderboardProvider != null) 
        {
            leaderboardProvider.onConnected(googleSignInAccount, mGamesClient);
        }
        
        if (achievmentProvider != null) 
        {
            achievmentProvider.onConnected(googleSignInAccount, mGamesClient);
        }
        
        String[] array = new String[1];
        array[0] = "1";
        
        GameRenderer renderer = GSPlayerActivity.Instance.getRenderer();
        // The event carries one argument, "1" here and "0" in onDisconnected, sent through the
        // renderer's thread-safe event call.
        renderer.threadSafeRaiseEvent("PlatformConnected", array, array.length);
    }
  
    /**
     * Helpers are told first, then the engine, and mGamesClient is cleared last, so popup
     * placement calls are ignored from then on.
     */
    private void onDisconnected() 
    {
        if (Log.isLoggable(TAG, Log.DEBUG)) 
        {
          Log.d(TAG, "onDisconnected()");
        }
        
        if (leaderboardProvider != null) 
        {
            leaderboardProvider.onDisconnected();
        }
        
        if (achievmentProvider != null) 
        {
            achievmentProvider.onDisconnected();
        }
        
        String[] array = new String[1];
        array[0] = "0";
        
        GameRenderer renderer = GSPlayerActivity.Instance.getRenderer();
        renderer.threadSafeRaiseEvent("PlatformConnected", array, array.length);
        
        mGamesClient = null;
    }
    
    // Opens a leaderboard or achievement screen for result once its Intent is ready
    static void showOverlay(Task<Intent> overlayIntent, final String details, final String TAG)
    {
        // Used by the helpers; starting the screen with RC_UNUSED routes its result back through
        // onActivityResult, where RC_SIGN_OUT leads to the sign-out path. Failures go to
        // GooglePlayExceptionHandler with the caller's details text.
        overlayIntent
            .addOnSuccessListener(new OnSuccessListener<Intent>() 
            {
                @Override
                public void onSuccess(Intent intent) 
                {
                    GSPlayerActivity.Instance.startActivityForResult(intent, RC_UNUSED);
                }
            })
            .addOnCanceledListener(new OnCanceledListener() 
            {
                @Override
                public void onCanceled() 
                {
                    Log.d(TAG, "User cancelled loading achievements.");
                }
            })
            .addOnFailureListener(new OnFailureListener() 
            {
                @Override
                public void onFailure(Exception exception) 
                {
                    GooglePlayExceptionHandler.handleException(exception, details, TAG);
                }
            });
    }
    
    // Returns null when the class can't be created
    private Object createInstance(String implClassName)
    {
            // constructors[0] is invoked with no arguments, so this only works when that
            // constructor takes none, as with GooglePlayLeaderboardsProvider's single constructor;
            // the caught reflection exceptions yield null.
            Object o = null;

            try
            {
                    Class<?> clazz = Class.forName(implClassName);                          
                    Constructor<?> constructors[] = clazz.getConstructors();
                    o = constructors[0].newInstance();
            }
            catch(ClassNotFoundException e)
            {
            }
            catch(IllegalAccessException e)
            {
            }
            catch(InstantiationException e)
            {
            }
            catch(InvocationTargetException e)
            {
            }

            return o;
    }

    private HashMap<String, Integer> achievementTypes = new HashMap<String, Integer>();
    private HashMap<String, Integer> achievementSteps =  new HashMap<String, Integer>();
}
