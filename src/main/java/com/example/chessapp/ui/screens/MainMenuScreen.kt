/*
 * Builds the app's home screen in Jetpack Compose: a photo background with a scrim, a header with
 * the avatar, a scrolling column of play options and stats, and a bottom bar pinned below it.
 * Every navigation action is handed to a caller-supplied lambda, so the screen owns no navigation
 * logic. The view model's uiState decides whether the large card resumes an AI game or starts a
 * quick game. The local showStats flag opens a dialog that reads the Stats object and draws the
 * rating curve on a Canvas.
 */
package com.example.chessapp.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.chessapp.R
import com.example.chessapp.data.ProfileStore
import com.example.chessapp.engine.GameStatus
import com.example.chessapp.stats.Stats
import com.example.chessapp.ui.components.AppBackgroundImage
import com.example.chessapp.ui.components.AppBottomBar
import com.example.chessapp.ui.components.BottomTab
import com.example.chessapp.ui.theme.chessGreen
import com.example.chessapp.ui.theme.glass
import com.example.chessapp.ui.theme.glassBorder
import com.example.chessapp.ui.theme.photoScrim
import com.example.chessapp.ui.theme.tabletMaxContentWidth
import com.example.chessapp.ui.theme.uiCornerRadius
import com.example.chessapp.viewmodel.GameMode
import com.example.chessapp.viewmodel.GameViewModel
import java.util.Calendar

/**
 * The only state this composable changes itself is showStats. Every tap other than the stats row
 * and the home tab calls one of the lambdas passed in.
 */
@Composable
fun MainMenuScreen(
    viewModel: GameViewModel,
    onContinueGame: () -> Unit,
    onQuickGame: () -> Unit,
    onVsAiClick: () -> Unit,
    onPuzzlesClick: () -> Unit,
    onVsPlayerClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onAccountClick: () -> Unit,
    onFriendsClick: () -> Unit,
) {
    // collectAsState recomposes the screen on each new uiState emission. Only mode, status and
    // gameStarted are read here.
    val uiState by viewModel.uiState.collectAsState()
    // remember keeps the flag across recompositions only. It resets to false if the composition is
    // recreated, for example on a configuration change.
    var showStats by remember { mutableStateOf(false) }

    // All three conditions must hold for the card to offer "continue". A finished AI game (status
    // not ONGOING), an AI game with gameStarted false, or any other mode falls back to quick game.
    val hasOngoingGame = uiState.mode == GameMode.VS_AI &&
        uiState.status == GameStatus.ONGOING &&
        uiState.gameStarted

    // remember caches the value ProfileStore.get returns on first composition, so the call is not
    // repeated on later recompositions.
    val profile = remember { ProfileStore.get() }

    // Box children draw in order, so the scrim lies over the photo and all content lies over both.
    Box(Modifier.fillMaxSize()) {
        AppBackgroundImage()
        Box(Modifier.fillMaxSize().background(photoScrim))

        // On screens wider than tabletMaxContentWidth, the capped column is centred horizontally
        // by this outer box.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            Column(
                modifier = Modifier.fillMaxSize().widthIn(max = tabletMaxContentWidth),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Шапка: ♞ app-title ... аватар
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("♞", fontSize = 26.sp)
                    Spacer(Modifier.width(10.dp))
                    Text(
                        stringResource(id = R.string.app_title),
                        color = Color.White,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    // Tapping the avatar is the only route to the account screen from here.
                    AvatarCircle(
                        base64 = profile.avatarBase64,
                        size = 38.dp,
                        modifier = Modifier.clickable(onClick = onAccountClick),
                    )
                }

                // weight(1f) gives this column all height left after the header and the bottom
                // bar. The bar therefore stays at the bottom while only this middle part scrolls.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Greeting()

                    Text(
                        stringResource(id = R.string.play_section),
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium,
                    )

                    // Два крупных режима: против бота и онлайн
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        ModeCard(
                            iconRes = R.drawable.ic_sparkle,
                            title = stringResource(id = R.string.mode_ai_title),
                            subtitle = stringResource(id = R.string.mode_ai_subtitle),
                            modifier = Modifier.weight(1f),
                            onClick = onVsAiClick,
                        )
                        ModeCard(
                            iconRes = R.drawable.ic_globe,
                            title = stringResource(id = R.string.mode_online_title),
                            subtitle = stringResource(id = R.string.mode_online_subtitle),
                            modifier = Modifier.weight(1f),
                            onClick = onVsPlayerClick,
                        )
                    }

                    // Puzzles get a full-width row of their own beneath the two mode cards.
                    PuzzleRow(onPuzzlesClick)

                    // Моя статистика
                    StatsRow(onClick = { showStats = true })

                    // Большая карточка: продолжение / быстрая игра
                    BigActionCard(
                        hasOngoingGame = hasOngoingGame,
                        onClick = if (hasOngoingGame) onContinueGame else onQuickGame,
                    )
                }

                // Нижняя навигация под содержимым; отступ под системную навигацию (edge-to-edge)
                Box(Modifier.navigationBarsPadding()) {
                    // onHome does nothing because HOME is already the current tab.
                    AppBottomBar(
                        current = BottomTab.HOME,
                        onHome = {},
                        onFriends = onFriendsClick,
                        onSettings = onSettingsClick,
                    )
                }
            }
        }
    }

    // The dialog is composed only while showStats is true. Dismissing it removes it from
    // composition, so its remembered data is dropped.
    if (showStats) {
        StatsDialog(onDismiss = { showStats = false })
    }
}

@Composable
private fun Greeting() {
    // The hour is read once when Greeting enters composition. If the screen stays open past a
    // boundary, the greeting is not refreshed.
    val hour = remember { Calendar.getInstance().get(Calendar.HOUR_OF_DAY) }
    // Ranges are inclusive: hour 11 gives morning, 12 gives afternoon, 17 afternoon, 18 evening,
    // 22 evening, and 23 or 0 to 4 give night.
    val greeting = when (hour) {
        in 5..11 -> stringResource(R.string.greeting_morning)
        in 12..17 -> stringResource(R.string.greeting_afternoon)
        in 18..22 -> stringResource(R.string.greeting_evening)
        else -> stringResource(R.string.greeting_night)
    }
    Column(modifier = Modifier, horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                greeting,
                color = Color.White,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.width(6.dp))
            Text("👋", fontSize = 22.sp)
        }
        Text(
            stringResource(R.string.greeting_subtitle),
            color = Color.White.copy(alpha = 0.75f),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * The same flag picks both texts, so title and subtitle always describe the same action that the
 * caller's onClick performs.
 */
@Composable
private fun BigActionCard(hasOngoingGame: Boolean, onClick: () -> Unit) {
    // One shape feeds both glass and border so the outline follows the filled area's corners
    // exactly.
    val shape = RoundedCornerShape(uiCornerRadius)
    // clickable comes before padding, so the 24 dp padding is part of the tap target and the
    // ripple.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .glass(shape)
            .border(1.dp, glassBorder, shape)
            .clickable(onClick = onClick)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.ic_play), null, Modifier.size(28.dp), colorFilter = ColorFilter.tint(Color.White))
        Text(
            stringResource(if (hasOngoingGame) R.string.continue_game_title else R.string.quick_game_title),
            color = Color.White,
            style = MaterialTheme.typography.titleLarge,
        )
        Text(
            stringResource(if (hasOngoingGame) R.string.continue_game_subtitle else R.string.quick_game_subtitle),
            color = Color.White.copy(alpha = 0.75f),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * The caller's modifier comes first in the chain. This lets the weight(1f) from the row split the
 * two cards evenly before the glass styling and padding are applied.
 */
@Composable
private fun ModeCard(
    iconRes: Int,
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(uiCornerRadius)
    Column(
        modifier = modifier
            .glass(shape)
            .border(1.dp, glassBorder, shape)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Image(painterResource(iconRes), null, Modifier.size(22.dp), colorFilter = ColorFilter.tint(Color.White))
        Text(title, color = Color.White, style = MaterialTheme.typography.titleMedium)
        Text(subtitle, color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * It uses the same glass, border and click-before-padding chain as the other cards, laid out
 * horizontally.
 */
@Composable
private fun PuzzleRow(onClick: () -> Unit) {
    val shape = RoundedCornerShape(uiCornerRadius)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .glass(shape)
            .border(1.dp, glassBorder, shape)
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(R.drawable.ic_puzzle), null, Modifier.size(22.dp), colorFilter = ColorFilter.tint(Color.White))
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the text take the free width, which pushes the chevron to the row's
        // right edge.
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            Text(stringResource(R.string.puzzles_title), color = Color.White, style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.puzzles_subtitle), color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodySmall)
        }
        Text("›", color = Color.White.copy(alpha = 0.7f), fontSize = 22.sp)
    }
}

/** Показатели игрока: побед, win rate, текущая серия. */
@Composable
private fun StatsRow(onClick: () -> Unit) {
    // With zero games, a placeholder line and subtitle replace the three figures.
    val hasGames = Stats.gamesPlayed() > 0
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.stats_title), color = Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.titleSmall)
        if (hasGames) {
            Row(horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.Top) {
                // Each figure is passed as a format argument to its string resource. The resources
                // decide the wording and units.
                StatItem(R.drawable.ic_trophy, stringResource(R.string.stats_wins, Stats.wins()))
                StatItem(R.drawable.ic_chart, stringResource(R.string.stats_percent, Stats.winPercent()))
                StatItem(R.drawable.ic_streak, stringResource(R.string.stats_streak, Stats.streak()))
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(painterResource(R.drawable.ic_trophy), null, Modifier.size(16.dp), colorFilter = ColorFilter.tint(Color.White))
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.stats_no_games), color = Color.White, style = MaterialTheme.typography.bodyMedium)
            }
            Text(stringResource(R.string.stats_no_games_subtitle), color = Color.White.copy(alpha = 0.65f), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** Иконка + текст показателя. */
@Composable
private fun StatItem(iconRes: Int, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(painterResource(iconRes), null, Modifier.size(15.dp), colorFilter = ColorFilter.tint(Color.White))
        Spacer(Modifier.width(4.dp))
        Text(text, color = Color.White, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Диалог статистики: сводка + мини-график рейтинга. */
@Composable
private fun StatsDialog(onDismiss: () -> Unit) {
    // The curve is loaded once per opening of the dialog. It is reused by the graph and the three
    // labels below so they show the same data.
    val points = remember { Stats.ratingCurve() }
    Dialog(onDismissRequest = onDismiss) {
        val shape = RoundedCornerShape(uiCornerRadius)
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .glass(shape)
                .border(1.dp, glassBorder, shape)
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(stringResource(R.string.stats_dialog_title), color = Color.White, style = MaterialTheme.typography.titleLarge)
            Text(
                stringResource(R.string.stats_dialog_summary, Stats.wins(), Stats.winPercent(), Stats.streak()),
                color = Color.White.copy(alpha = 0.85f),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The height is fixed at 140 dp, and the graph scales the curve to fit it.
            MiniRatingGraph(points, Modifier.fillMaxWidth().height(140.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // The labels show the lowest rating, the latest one (last element) and the highest
                // one of the same list the graph plots.
                Text(stringResource(R.string.stats_min, points.min()), color = Color.White.copy(alpha = 0.6f), style = MaterialTheme.typography.labelMedium)
                Text(stringResource(R.string.stats_now, points.last()), color = Color.White, style = MaterialTheme.typography.labelMedium)
                Text(stringResource(R.string.stats_max, points.max()), color = Color.White.copy(alpha = 0.6f), style = MaterialTheme.typography.labelMedium)
            }
            Text(stringResource(R.string.stats_graph_caption), color = Color.White.copy(alpha = 0.6f), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** Простой линейный график: линии сетки + заполнение + ломаная + точки. */
@Composable
private fun MiniRatingGraph(points: List<Int>, modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // At least two points are needed, because stepX divides by points.size - 1.
        if (points.size < 2) return@Canvas
        val min = points.min().toFloat()
        // Floor of 1 keeps the division finite for a flat curve. For example, [1200, 1200] gives
        // range 1, and both points map to y = height.
        val range = (points.max() - min).coerceAtLeast(1f)
        // The first point sits at x = 0 and the last at the full width. With 5 points on 400 px,
        // stepX is 100, giving x = 0, 100, 200, 300, 400.
        val stepX = size.width / (points.size - 1)

        // Maps min to the bottom edge and max to the top edge. With min 1000, max 1200 and height
        // 140, v = 1100 gives 140 - 0.5 × 140 = 70.
        fun y(v: Int) = size.height - ((v - min) / range) * size.height

        // Горизонтальные линии сетки.
        for (i in 0..4) {
            // i from 0 to 4 gives five lines at 0, h/4, h/2, 3h/4 and h, so both edges get a line.
            val gy = size.height / 4 * i
            drawLine(Color.White.copy(alpha = 0.08f), Offset(0f, gy), Offset(size.width, gy), strokeWidth = 1f)
        }
        // Базовая линия нулевого рейтинга.
        drawLine(Color.White.copy(alpha = 0.3f), Offset(0f, y(0)), Offset(size.width, y(0)), strokeWidth = 1.5f)

        val line = Path()
        // The path starts at the first point and then extends with lineTo through every later
        // point in index order.
        line.moveTo(0f, y(points[0]))
        points.forEachIndexed { i, v -> if (i > 0) line.lineTo(i * stepX, y(v)) }

        // The fill copies the polyline, then runs down to the bottom-right and back along the
        // bottom edge. close() joins it to the start, enclosing the area under the curve.
        val fill = Path().apply {
            addPath(line)
            lineTo(size.width, size.height)
            lineTo(0f, size.height)
            close()
        }
        // The fill is drawn before the stroke so the green line stays fully visible on top. The
        // gradient fades from 35% alpha at the top to transparent at the bottom.
        drawPath(fill, Brush.verticalGradient(listOf(chessGreen.copy(alpha = 0.35f), chessGreen.copy(alpha = 0f))))
        drawPath(line, chessGreen, style = Stroke(width = 4f, cap = StrokeCap.Round))

        // The dots are drawn last so they sit above both fill and line.
        points.forEachIndexed { i, v ->
            val cx = i * stepX
            val cy = y(v)
            // A white circle of radius 5 under a green one of radius 3 leaves a 2 px white ring
            // around each point.
            drawCircle(Color.White, radius = 5f, center = Offset(cx, cy))
            drawCircle(chessGreen, radius = 3f, center = Offset(cx, cy))
        }
    }
}
