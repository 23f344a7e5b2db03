// Stand-in for Play Games' achievements (see Games): the server keeps the game's achievement
// definitions, as the game's console would, and each one's progress. The achievements screen's
// Intent carries each achievement's state by id, as the screen would show it.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AchievementsClient
{
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    /**
     * These maps are shared by every client in the process, whatever account signed in, unlike the
     * per-player server.
     */
    private static final Map<String, Achievement> sAchievements = new LinkedHashMap<>();
    private static final Map<String, Integer> sSteps = new HashMap<>();
    private static final Set<String> sUnlocked = new HashSet<>();

    // What the game's console does: defines one of the game's achievements
    public static void define(Achievement achievement)
    {
        sAchievements.put(achievement.getAchievementId(), achievement);
    }

    /**
     * forceReload is ignored; Play Games would skip its cache when true.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload)
    {
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(sAchievements.values()))));
    }

    public void unlock(String id)
    {
        if (sAchievements.containsKey(id))
            sUnlocked.add(id);
    }

    // Steps never go down, and reaching the total unlocks
    public void setSteps(String id, int numSteps)
    {
        Achievement achievement = sAchievements.get(id);
        if (achievement == null)
            return;
        int steps = Math.max(sSteps.getOrDefault(id, 0), Math.min(numSteps, achievement.getTotalSteps()));
        sSteps.put(id, steps);
        if (steps == achievement.getTotalSteps())
            sUnlocked.add(id);
    }

    public Task<Intent> getAchievementsIntent()
    {
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        for (Achievement achievement : sAchievements.values())
        {
            String id = achievement.getAchievementId();
            String state = "locked";
            if (sUnlocked.contains(id))
                state = "unlocked";
            else if (achievement.getType() == Achievement.TYPE_INCREMENTAL)
                state = sSteps.getOrDefault(id, 0) + "/" + achievement.getTotalSteps();
            intent.putExtra(id, state);
        }
        return Tasks.forResult(intent);
    }
}
