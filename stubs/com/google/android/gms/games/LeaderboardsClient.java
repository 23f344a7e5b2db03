// Stand-in for Play Games' leaderboards (see Games): the server keeps each leaderboard's best
// score, and the leaderboards screen's Intent carries them as extras by leaderboard id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient
{
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private static final Map<String, Long> sBestScores = new HashMap<>();

    public void submitScore(String leaderboardId, long score)
    {
        // The higher score always wins here, while a real leaderboard may rank lower scores first.
        sBestScores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getAllLeaderboardsIntent()
    {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
        for (Map.Entry<String, Long> best : sBestScores.entrySet())
            intent.putExtra(best.getKey(), best.getValue());
        return Tasks.forResult(intent);
    }
}
