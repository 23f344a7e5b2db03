// Stand-in for Play Games' loaded achievements (see com.google.android.gms.games.Games): usable
// until released.
package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement>
{
    private List<Achievement> mAchievements;

    /**
     * Takes a list here; the library's buffer wraps a DataHolder.
     */
    public AchievementBuffer(List<Achievement> achievements)
    {
        mAchievements = achievements;
    }

    @Override
    public Iterator<Achievement> iterator()
    {
        return mAchievements.iterator();
    }

    public void release()
    {
        mAchievements = null;
    }
}
