/*
 * Stand-in for Play Games (not reachable here). Its screens are plain Intents that nothing
 * resolves; a score or an unlock is printed, as nothing receives it.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final class Leaderboards {
        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(Games.class.getName() + ".LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            System.out.println("Games.Leaderboards.submitScore(" + leaderboardId + ", " + score + ")");
        }
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(Games.class.getName() + ".ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            System.out.println("Games.Achievements.unlock(" + achievementId + ")");
        }
    }
}
