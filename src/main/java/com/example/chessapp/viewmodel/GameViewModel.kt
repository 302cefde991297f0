/*
 * Keeps the game-screen state in a StateFlow exposed read-only. newGame replaces the whole state,
 * so status returns to ONGOING. Calling newGame again with the same mode builds an equal value,
 * which StateFlow does not emit again.
 */
package com.example.chessapp.viewmodel

import androidx.lifecycle.ViewModel
import com.example.chessapp.engine.GameStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

enum class GameMode { VS_AI, VS_PLAYER }

data class GameUiState(
    val mode: GameMode = GameMode.VS_AI,
    val status: GameStatus = GameStatus.ONGOING,
    // False until a game is started.
    val gameStarted: Boolean = false,
)

class GameViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(GameUiState())
    val uiState: StateFlow<GameUiState> = _uiState.asStateFlow()

    fun newGame(mode: GameMode) {
        _uiState.value = GameUiState(mode = mode, gameStarted = true)
    }
}
