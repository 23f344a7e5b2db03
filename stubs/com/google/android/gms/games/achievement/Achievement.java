// Stand-in for a Play Games achievement definition (see com.google.android.gms.games.Games).
package com.google.android.gms.games.achievement;

/**
 * A plain class with a public constructor here, whereas Play Games declares Achievement as an
 * interface.
 */
public class Achievement
{
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String mId;
    private final int mType;
    private final int mTotalSteps;

    public Achievement(String id, int type, int totalSteps)
    {
        mId = id;
        mType = type;
        mTotalSteps = totalSteps;
    }

    public String getAchievementId()
    {
        return mId;
    }

    public int getType()
    {
        return mType;
    }

    public int getTotalSteps()
    {
        return mTotalSteps;
    }
}
