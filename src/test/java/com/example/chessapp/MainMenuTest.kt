package com.example.chessapp

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainMenuTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun screenshot(): Bitmap {
        val view = rule.activity.window.decorView
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /** Also the start: prints the texts of the menu and writes its picture to target/main-menu.png. */
    @Test
    fun launchShowsTheMenu() {
        listOf("♞", "Chess", "Play", "vs AI", "Online", "Puzzles", "My stats", "No games yet", "Quick game", "Home", "Friends", "Settings")
            .forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Good ", substring = true).assertExists()
        rule.onNodeWithContentDescription("Profile picture").assertExists()

        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
            .forEach { node -> println(node.config[SemanticsProperties.Text].joinToString(" ")) }
        File("target/main-menu.png").outputStream().use { screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
