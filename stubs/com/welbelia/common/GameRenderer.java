// Stand-in for the game engine's renderer, which is not part of this build: it logs each event
// raised to the game with its values.
package com.welbelia.common;

import android.util.Log;

import java.util.Arrays;

public class GameRenderer
{
    private static final String TAG = "GameRenderer";

    public void threadSafeRaiseEvent(String name, String[] values, int count)
    {
        Log.i(TAG, name + " " + String.join(" ", Arrays.copyOf(values, count)));
    }
}
