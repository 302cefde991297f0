/*
 * Holds shared UI colours and dimensions, and the glass modifier. glass clips to the given shape
 * before painting, so the translucent fill stays inside that outline.
 */
package com.example.chessapp.ui.theme

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

val chessGreen = Color(0xFF5FA83A)
val glassBorder = Color.White.copy(alpha = 0.22f)
val photoScrim = Color.Black.copy(alpha = 0.45f)

val tabletMaxContentWidth = 600.dp
val uiCornerRadius = 18.dp

/** Frosted-glass panel: a translucent dark fill clipped to [shape]. */
fun Modifier.glass(shape: Shape): Modifier = clip(shape).background(Color(0x99202A24))
