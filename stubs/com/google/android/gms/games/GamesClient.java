// Stand-in for Play Games' client (see Games): keeps and logs where its popups would show.
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

public class GamesClient
{
    private static final String TAG = "GamesClient";

    private View mViewForPopups;
    private int mGravityForPopups;

    public void setViewForPopups(View view)
    {
        mViewForPopups = view;
        Log.i(TAG, "View for popups: " + mViewForPopups);
    }

    public void setGravityForPopups(int gravity)
    {
        mGravityForPopups = gravity;
        Log.i(TAG, "Gravity for popups: " + mGravityForPopups);
    }
}
