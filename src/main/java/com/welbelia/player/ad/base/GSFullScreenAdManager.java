/*
 * Picks one full-screen ad provider when constructed and then checks every show request against
 * it. The constructor reads a weighted provider list from adproviders.json through loadProviders.
 * It falls back to resource values only when that read throws before a provider name is stored,
 * then creates the matching provider class by reflection into _provider. Activity lifecycle calls
 * and consent changes are passed to _provider when one exists. showAd and onAdFinished share two
 * pieces of state: _isShowingAd, which blocks a second ad until the first is reported finished,
 * and _lastTimeAdShown, which enforces the minimum gap between ads.
 */
package com.welbelia.player.ad.base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;

import com.welbelia.common.GSIFullScreenAdManager;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/***
 * This class manages fullscreen ads (interstitial and reward ads), as dictated by the adproviders.json file.
 * 
 * adproviders.json is an array of providers, along with percentages to use those providers. The provider is picked
 * at random, weighted by those percentages. If no provider could be loaded from the file, the provider named by the
 * GSInterstitialAdProvider string resource is used instead.
 *
 */
public class GSFullScreenAdManager implements GSIFullScreenAdManager
{
    protected static final String LOG_TAG = "GSAds_Fullscreen";
    
    /**
     * Null when the name is unrecognized or its class can't be loaded or constructed; every
     * forwarding method then does nothing and showAd never shows an ad.
     */
    private GSFullScreenAdProvider _provider;
    
    /**
     * Stays null only if reading the JSON failed before the provider key was read, which is what
     * triggers the resource fallback; an empty string means the file was read but no entry was
     * picked, and turns ads off.
     */
    private String _selectedProvider = null;
    private boolean _showAtStart = false;
    private boolean _showBetweenScenes = false;
    /**
     * Minimum gap in seconds; showAd requires strictly more than this many seconds of
     * SystemClock.elapsedRealtime since the last ad started.
     */
    private long _secsBetweenViews = 10;
    
    /**
     * Seconds of uptime when the last ad was started, not when it finished; starting at 0 means
     * the first ad only needs device uptime to exceed _secsBetweenViews.
     */
    private long _lastTimeAdShown = 0;
    
    /**
     * Set when a provider request is posted and cleared by onAdFinished; while true, showAd
     * ignores calls entirely and onResume reports the ad as finished.
     */
    private boolean _isShowingAd;
    
    private int _privacyConsentState = -2;
    
    public GSFullScreenAdManager()
    {
        GSPlayerActivity activity = GSPlayerActivity.Instance;
        
        try 
        {
            JSONObject chosenOne = loadProviders(activity);
            
            if(chosenOne != null)
            {
                _selectedProvider = chosenOne.getString("provider");
                // If this or a later key is missing, the provider name is already stored, so the
                // catch below leaves the remaining settings at their field defaults and the
                // resource fallback is skipped.
                _showAtStart = chosenOne.getBoolean("showAtStart");
                _showBetweenScenes = chosenOne.getBoolean("showBetweenScenes");
                _secsBetweenViews = chosenOne.getInt("secsBetweenViews");
            }
            else
            {
                // No entry matched the random draw, for instance when the percentages add up to
                // less than the draw; the empty name keeps the resource fallback from running.
                _selectedProvider = "";
            }

            if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                Log.d(LOG_TAG, "Picked from application.json file: " + _selectedProvider);
        } 
        catch (Exception e) 
        {
            Log.e(LOG_TAG, "Error loading provider info.", e);              
        }       
        
        Resources resource = activity.getResources();
        // Null here only after loadProviders threw or the chosen entry had no provider key, for
        // example when neither copy of the file opens or the JSON is malformed.
        if (_selectedProvider == null)
        {
            // The provider name is looked up by resource name at run time; this fallback always
            // shows between scenes and never at start.
            int id = resource.getIdentifier("GSInterstitialAdProvider", "string", activity.getPackageName());

            _selectedProvider = activity.getString(id);
            _showAtStart = false;
            _showBetweenScenes = true;
            _secsBetweenViews = resource.getInteger(R.integer.InterstitialAdDelaySecs);
            if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                Log.d(LOG_TAG, "Picked from manifest: " + _selectedProvider); 
        }
                
        if (Log.isLoggable(LOG_TAG, Log.DEBUG))
            Log.d(LOG_TAG, "Full Screen Ad Provider: " + _selectedProvider);
        
        if (_selectedProvider != null && !_selectedProvider.isEmpty()) 
        {
            String clazzName = null;
            
            // Built-in AdProviders:
            if (_selectedProvider.equals("chartboost"))
                clazzName = "com.welbelia.player.ad.chartboost.ChartboostFullscreenAd";
            else if (_selectedProvider.equals("admob"))
                clazzName = "com.welbelia.player.ad.admob.AdmobFullscreenAd";
            else if (_selectedProvider.equals("ironsrc")) {
                clazzName = "com.welbelia.player.ad.ironsource.IronSourceFullscreenAd";
            }
            
            if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                Log.d(LOG_TAG, "Fullscreen Ad Provider class: " + clazzName);
                
            // Names other than the three recognized ones leave clazzName null, so no provider is
            // created and no error is logged.
            if (clazzName != null) 
            {
                Class<?> clazz = null;
                try 
                {
                    // Loading by name keeps this class free of direct references to the provider
                    // classes; a provider class absent from the build only logs and leaves
                    // _provider null.
                    clazz = Class.forName(clazzName);
                } 
                catch (Exception err) 
                {
                    Log.e(LOG_TAG, "Ad Provider class not found: " + clazzName, err);
                }
                
                if (clazz != null) 
                {
                    try 
                    {
                        if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                            Log.d(LOG_TAG, "Instantiating Fullscreen Ad Provider class " + clazzName);
                            
                        // Requires a public no-argument constructor; a class that isn't a
                        // GSFullScreenAdProvider fails the cast and is logged by the catch below.
                        Constructor<?> c = clazz.getConstructor();
                        _provider = (GSFullScreenAdProvider) c.newInstance();
                    } 
                    catch (Exception err) 
                    {
                        Log.e(LOG_TAG, "Unable to create Full Screen Ad provider: " + _selectedProvider, err);
                    }
                } 
                else 
                {
                    Log.e(LOG_TAG, "Unknown Full Screen Ad provider requested: " + _selectedProvider);
                }               
            }           
        }
        
        _isShowingAd = false;
    }
    
    /**
     * Reads adproviders.json, preferring the copy in app-private storage over the bundled asset,
     * and draws one entry weighted by percentToUse. It walks the array subtracting each weight
     * from a draw of 1 to 100 until the draw fits inside one; with weights 30 and 70 and a draw of
     * 45, the first entry fails, the draw drops to 15 and the second entry is returned. Entries
     * with percentToUse 0 are never chosen. If neither copy opens, the asset's IOException reaches
     * the caller.
     */
    static private JSONObject loadProviders(Activity activity) throws IOException, JSONException
    {
        InputStreamReader stream;
        
        try {
            stream = new InputStreamReader(activity.openFileInput("adproviders.json"));
        }
        catch (Exception e) {
            stream = new InputStreamReader(activity.getAssets().open("adproviders.json"));
        }
        
        BufferedReader reader = new BufferedReader(stream);
        
        StringBuilder sb = new StringBuilder();
        String inputStr;
        // Lines are joined without separators, which the JSON parser accepts because line breaks
        // are only whitespace between tokens.
        while ((inputStr = reader.readLine()) != null)
            sb.append(inputStr); 
        
        reader.close();
        
        final int max = 100;
        // No 0 values here, as result of this will range from 1-100 and comparisons for zero do not tell us anything.
        int randNum = (int) (Math.random() * max) + 1;
        
        JSONTokener tokener = new JSONTokener(sb.toString());
        JSONObject obj = new JSONObject(tokener);
        JSONArray a = obj.getJSONArray("providers");
        
        JSONObject chosenOne = null;
        
        int size = a.length();
        for (int i = 0; i < size; i++) 
        {
            JSONObject ad = a.optJSONObject(i);
            int percent = ad.getInt("percentToUse");
            
            if (percent > 0 && randNum <= percent)
            {
                chosenOne = ad;
                break;
            }
            
            randNum -= percent;
        }   // for i
        
        return chosenOne;
    }
    
    public void onStart() 
    {
        if (_provider != null) 
        {
            _provider.onStart();
        }
    }

    public void onPause() 
    {
        if (_provider != null) 
        {
            _provider.onPause();
        }
    }

    public void onResume() 
    {
        if (_provider != null) 
        {
            _provider.onResume();
        }
        
        // If on resume triggers and there is a showing ad, we assume that was the result of closing the ad.
        if (_isShowingAd) 
        {
            GSPlayerActivity.Instance.onAdFinished();
        }
    }

    public void onStop() 
    {
        if (_provider != null) 
        {
            _provider.onStop();
        }
    }

    public void onDestroy() 
    {
        if (_provider != null) 
        {
            _provider.onDestroy();
        }
    }

    public boolean onBackPressed() 
    {
        return (_provider != null) ? _provider.onBackPressed() : false;
    }

    // Called once the current ad is done, so another one may be shown.
    public void onAdFinished()
    {
        // The time is only logged; the gap between ads is measured from when the ad started, which
        // showAd records.
        long currentTime = SystemClock.elapsedRealtime() / 1000;

        if (Log.isLoggable(LOG_TAG, Log.DEBUG))
            Log.d(LOG_TAG, "GSFullScreenAdManager.onAdFinished currentTime=" +  currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown);
                
        _isShowingAd = false;
    }
    
    /**
     * Passes the state to the provider when one was created; otherwise the value is only stored
     * and a message logged.
     */
    public void updateConsentState(int state) 
    {
        _privacyConsentState = state;
        
        if (_provider != null) 
        {
            _provider.setConsentState(_privacyConsentState);
        }
        else 
        {
            Log.d(LOG_TAG, "Setting consent state before banner provider init.");
        }
    }
    
    /**
     * Shows an ad only if none is showing, the call's phase matches the configuration, a nonzero
     * type is requested, the gap has elapsed and the provider is enabled. Any refusal after the
     * stacking check calls the activity's onAdFinished at once so the caller isn't left waiting,
     * while a call made during a showing ad returns without reporting anything.
     */
    @Override
    public void showAd(final int showAdType, boolean startOfGame) 
    {
        // No stacking allowed:
        if (!_isShowingAd) 
        {
            boolean adShown = false;
            
            GSPlayerActivity a = GSPlayerActivity.Instance;
        
            if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                Log.d(LOG_TAG, "GSFullScreenAdManager.showAd startOfGame=" +  startOfGame + ", _showAtStart " + _showAtStart + ", _showBetweenScenes = " + _showBetweenScenes);

            if ((startOfGame && _showAtStart) || (!startOfGame && _showBetweenScenes))
            {
                if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                    Log.d(LOG_TAG, "GSFullScreenAdManager.showAd _selectedProvider=" +  _selectedProvider + ", _selectedProvider.isEmpty() = " + _selectedProvider.isEmpty() + ", showAdType " + showAdType);

                if (_selectedProvider != null && !_selectedProvider.isEmpty() && showAdType != 0) 
                {
                    long currentTime = SystemClock.elapsedRealtime() / 1000;
                    boolean canPlay = false;
                    
                    if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                        Log.d(LOG_TAG, "GSFullScreenAdManager.showAd currentTime=" +  currentTime + ", _lastTimeAdShown = " + _lastTimeAdShown);            
                    
                    // Only play when an ad type was requested and enough time has passed since the last ad.
                    canPlay = showAdType != 0 && (currentTime - _lastTimeAdShown) > _secsBetweenViews;

                    // With _secsBetweenViews 10 and the last ad started at 100 s, a call at 110 s
                    // is refused because 10 is not greater than 10, and a call at 111 s may play.
                    if (canPlay) 
                    {
                        if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                            Log.d(LOG_TAG, "Can Play Ad " + ((_provider != null) ? "Provider Enabled" : "No Provider"));
                                                    
                        if (_provider != null && _provider.isEnabled()) 
                        {
                            if (Log.isLoggable(LOG_TAG, Log.DEBUG))
                                Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Showing ad" + " - type:"+showAdType);
                            
                            // State is updated before the request is posted, so another showAd
                            // arriving before the UI thread runs it is refused as stacking.
                            adShown = true;
                            _isShowingAd = true;
                            _lastTimeAdShown = currentTime;
                            
                            // Type 2 requests a reward ad, anything else an interstitial.
                            a.runOnUiThread(new Runnable() {
                                public void run() {
                                    if(showAdType==2) {
                                        Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Reward Ad");
                                        _provider.requestRewardAd();
                                    }
                                    else {
                                        Log.d(LOG_TAG, "GSFullScreenAdManager.showAd - Interstitial Ad");
                                        _provider.requestAd();
                                    }
                                }
                            });
                        }
                    }
                }   //  != null/!isEmpty
            }   //startOfGame && _showAtStart || !startOfGame && _showBetweenScenes
            
            // No ad is shown, so report it as finished right away.
            if (!adShown)
                a.onAdFinished();
        }
    }
}
