/*
 * Reads the player's profile from private preferences. init must run once before get, and the
 * avatar is null when nothing is stored.
 */
package com.example.chessapp.data

import android.content.Context
import android.content.SharedPreferences

data class Profile(val avatarBase64: String?)

/** The player's profile, kept in SharedPreferences "profile". */
object ProfileStore {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("profile", Context.MODE_PRIVATE)
    }

    fun get() = Profile(avatarBase64 = prefs.getString("avatarBase64", null))
}
