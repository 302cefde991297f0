/*
 * Names whether a game is still going or how it ended.
 */
package com.example.chessapp.engine

enum class GameStatus { ONGOING, CHECKMATE, STALEMATE, DRAW, RESIGNED }
