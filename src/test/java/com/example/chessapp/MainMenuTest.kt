/*
 * Drives the real MainActivity under Robolectric and checks the menu texts, the hour-based
 * greeting, the avatar pixel, the stats row and dialog, and which callback each control fires.
 * Helpers store preferences and recreate the activity so the menu reads them again, click nodes by
 * text, and render the window into a bitmap for pixel checks.
 */
package com.example.chessapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.espresso.Espresso
import com.example.chessapp.ui.screens.MainMenuScreen
import com.example.chessapp.viewmodel.GameMode
import com.example.chessapp.viewmodel.GameViewModel
import java.io.File
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes drawing produce real pixels, which the screenshot and colour checks
 * depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainMenuTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** Stores [value] where the app reads it, then starts the menu again so that it reads it. */
    private fun store(prefs: String, key: String, value: String) {
        // commit writes synchronously, so the value is stored before recreation starts.
        rule.activity.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(key, value).commit()
        rule.activityRule.scenario.recreate()
    }

    private fun screenshot(): Bitmap {
        val view = rule.activity.window.decorView
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /**
     * Scrolls first, so items lower in the menu are on screen before the click.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** Also the start: prints the texts of the menu and writes its picture to target/main-menu.png. */
    @Test
    fun launchShowsTheMenu() {
        listOf("♞", "Chess", "Play", "vs AI", "Online", "Puzzles", "My stats", "No games yet", "Quick game", "Home", "Friends", "Settings")
            .forEach { rule.onNodeWithText(it).assertExists() }
        // Matched by substring only, since which greeting shows depends on the hour.
        rule.onNodeWithText("Good ", substring = true).assertExists()
        rule.onNodeWithContentDescription("Profile picture").assertExists()

        // The unmerged tree prints each text node on its own, rather than merged per control.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
            .forEach { node -> println(node.config[SemanticsProperties.Text].joinToString(" ")) }
        File("target/main-menu.png").outputStream().use { screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun greetingFollowsTheHour() {
        val zone = TimeZone.getDefault()
        // The current UTC hour, from which each case's offset is computed.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        try {
            mapOf(5 to "Good morning", 12 to "Good afternoon", 18 to "Good evening", 23 to "Good night").forEach { (hour, greeting) ->
                TimeZone.setDefault(SimpleTimeZone((hour - utcHour) * 3_600_000, "test"))
                // Recreated so the menu works out its greeting under the new default zone.
                rule.activityRule.scenario.recreate()
                rule.onNodeWithText(greeting).assertExists()
            }
        } finally {
            // Restores the zone even when an assertion fails, so later tests see the real zone.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun avatarShowsTheStoredPictureOrAPlaceholder() {
        fun avatarColour(): Int {
            // Samples the pixel at the centre of the avatar's bounds in a fresh screenshot.
            val bounds = rule.onNodeWithContentDescription("Profile picture").fetchSemanticsNode().boundsInRoot
            return screenshot().getPixel(bounds.center.x.toInt(), bounds.center.y.toInt())
        }
        // With no stored picture, the placeholder fill shows.
        assertEquals(Color.GRAY, avatarColour())
        // A 1×1 red PNG.
        store("profile", "avatarBase64", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC")
        assertEquals(Color.RED, avatarColour())
    }

    @Test
    fun statsRowShowsTheHistory() {
        rule.onNodeWithText("No games yet").assertExists()
        rule.onNodeWithText("Finish a game to see your stats").assertExists()
        // Six games, with wins first, third, fifth and sixth. That gives 4 wins, a rate of 4 of 6
        // = 66.7% shown as 67, and a streak of 2 from the last two wins.
        store("stats", "history", "win:1216,loss:1200,win:1215,draw:1213,win:1230,win:1244")
        listOf("4 wins", "67% won", "2 in a row").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("No games yet").assertDoesNotExist()
    }

    @Test
    fun statsDialogShowsTheRatingCurve() {
        click("My stats")
        // With no history, the curve is only the initial 1200, and the win rate is 0 through the
        // zero-games guard.
        listOf("Statistics", "Wins: 0 · Win rate: 0% · Streak: 0", "Min 1200", "Now 1200", "Max 1200")
            .forEach { rule.onNodeWithText(it).assertExists() }
        Espresso.pressBack()
        rule.onNodeWithText("Statistics").assertDoesNotExist()

        // The curve starts at the initial rating 1200, the highest point here; the draw ends the streak.
        store("stats", "history", "loss:1184,win:1196,draw:1195")
        click("My stats")
        // The curve is 1200, 1184, 1196, 1195, so Min is 1184 and Now is 1195. One win in 3 games
        // is 33.3%, shown as 33.
        listOf("Wins: 1 · Win rate: 33% · Streak: 0", "Min 1184", "Now 1195", "Max 1200")
            .forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun bigCardContinuesAQuickGameAgainstTheAi() {
        // Online starts a vs-player game, then Quick game replaces it with a VS_AI game.
        click("Online")
        click("Quick game")
        rule.onNodeWithText("Continue game").assertExists()
        // The game survives recreation with its view model.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Continue game").assertExists()
    }

    @Test
    fun eachControlCallsItsOwnCallback() {
        val calls = mutableListOf<String>()
        val viewModel = GameViewModel()
        // Replaces the activity's content on the UI thread with a menu whose callbacks only record
        // names, so no click here starts a game.
        rule.runOnUiThread {
            rule.activity.setContent {
                MainMenuScreen(
                    viewModel = viewModel,
                    onContinueGame = { calls += "continue" },
                    onQuickGame = { calls += "quick" },
                    onVsAiClick = { calls += "ai" },
                    onPuzzlesClick = { calls += "puzzles" },
                    onVsPlayerClick = { calls += "online" },
                    onSettingsClick = { calls += "settings" },
                    onAccountClick = { calls += "account" },
                    onFriendsClick = { calls += "friends" },
                )
            }
        }
        // The click order here sets the expected order of recorded calls below.
        listOf("vs AI", "Online", "Puzzles", "Quick game").forEach(::click)
        listOf("Home", "Friends", "Settings").forEach { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithContentDescription("Profile picture").performClick()
        // Started directly, because the recording callbacks leave the view model untouched, and
        // the continue control is clicked next.
        viewModel.newGame(GameMode.VS_AI)
        click("Continue game")
        // The Home click adds no entry.
        assertEquals(listOf("ai", "online", "puzzles", "quick", "friends", "settings", "account", "continue"), calls)
    }
}
