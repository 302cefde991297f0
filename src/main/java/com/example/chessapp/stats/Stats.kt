/*
 * Computes the game count, wins, win percentage, closing win streak and rating curve. Each call
 * re-reads and re-parses the stored history, so results always match what is stored. init must run
 * first.
 */
package com.example.chessapp.stats

import android.content.Context
import android.content.SharedPreferences
import kotlin.math.roundToInt

/**
 * The player's figures, derived from the finished-game history in SharedPreferences "stats".
 * Key "history": one "result:rating" entry a game, oldest first, comma-separated, where result is
 * win, loss or draw and rating is the player's rating after that game, e.g. "win:1216,loss:1200".
 */
object Stats {
    const val INITIAL_RATING = 1200

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("stats", Context.MODE_PRIVATE)
    }

    /**
     * An empty or missing history splits to one empty string, which the filter drops, so there are
     * no games.
     */
    private fun games() = prefs.getString("history", "")!!.split(',').filter { it.isNotEmpty() }.map { it.split(':') }

    fun gamesPlayed() = games().size

    fun wins() = games().count { it[0] == "win" }

    /**
     * The zero guard avoids 0/0, whose NaN would make roundToInt throw. For example, 4 wins in 6
     * games gives 66.67, rounded to 67.
     */
    fun winPercent() = if (gamesPlayed() == 0) 0 else (wins() * 100f / gamesPlayed()).roundToInt()

    /** Wins in a row at the end of the history. */
    fun streak() = games().takeLastWhile { it[0] == "win" }.size

    /** The initial rating, then the rating after each game. */
    fun ratingCurve() = listOf(INITIAL_RATING) + games().map { it[1].toInt() }
}
