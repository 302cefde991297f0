/*
 * Launches the app's only screen. It points the profile and stats stores at their preferences,
 * then shows the main menu under MaterialTheme, wired to a GameViewModel. Quick game and vs AI
 * both start a VS_AI game, vs player starts a VS_PLAYER game, and the other callbacks do nothing.
 */
package com.example.chessapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import com.example.chessapp.data.ProfileStore
import com.example.chessapp.stats.Stats
import com.example.chessapp.ui.screens.MainMenuScreen
import com.example.chessapp.viewmodel.GameMode
import com.example.chessapp.viewmodel.GameViewModel

class MainActivity : ComponentActivity() {
    /**
     * viewModels() keeps the same instance across activity recreation, so a started game outlives
     * it.
     */
    private val viewModel: GameViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Both stores hold lateinit preferences that throw if read before init, so these calls
        // must come before setContent.
        ProfileStore.init(this)
        Stats.init(this)
        // The game, puzzle, account, friends and settings screens are not part of this app yet.
        setContent {
            MaterialTheme {
                MainMenuScreen(
                    viewModel = viewModel,
                    onContinueGame = {},
                    onQuickGame = { viewModel.newGame(GameMode.VS_AI) },
                    onVsAiClick = { viewModel.newGame(GameMode.VS_AI) },
                    onPuzzlesClick = {},
                    onVsPlayerClick = { viewModel.newGame(GameMode.VS_PLAYER) },
                    onSettingsClick = {},
                    onAccountClick = {},
                    onFriendsClick = {},
                )
            }
        }
    }
}
