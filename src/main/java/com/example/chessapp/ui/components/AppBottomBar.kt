/*
 * Draws a fixed row of three evenly spaced text tabs, each calling its own callback when tapped.
 * The tab equal to current is bold green and the others are dimmed white. The set of tabs comes
 * from the enum and the list below, which must stay in step.
 */
package com.example.chessapp.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.chessapp.R
import com.example.chessapp.ui.theme.chessGreen

enum class BottomTab { HOME, FRIENDS, SETTINGS }

/** Нижняя навигация; текущая вкладка выделена зелёным. */
@Composable
fun AppBottomBar(current: BottomTab, onHome: () -> Unit, onFriends: () -> Unit, onSettings: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each triple pairs a tab with its label resource and callback, and the list order is the
        // left-to-right order on screen.
        listOf(
            Triple(BottomTab.HOME, R.string.tab_home, onHome),
            Triple(BottomTab.FRIENDS, R.string.tab_friends, onFriends),
            Triple(BottomTab.SETTINGS, R.string.tab_settings, onSettings),
        ).forEach { (tab, label, onClick) ->
            val selected = tab == current
            // clickable comes before padding, so the padding is part of the tap area. Tapping the
            // selected tab still calls its callback.
            Text(
                stringResource(label),
                color = if (selected) chessGreen else Color.White.copy(alpha = 0.7f),
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
            )
        }
    }
}
