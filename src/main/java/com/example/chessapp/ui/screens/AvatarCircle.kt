/*
 * Decodes a Base64 image once per distinct string and draws it cropped inside a circle. The image
 * always carries a content description, so accessibility services and tests can find it by that
 * text.
 */
package com.example.chessapp.ui.screens

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.example.chessapp.R

/** Аватар в круге: картинка профиля (Base64) или, если её нет, серый круг. */
@Composable
fun AvatarCircle(base64: String?, size: Dp, modifier: Modifier = Modifier) {
    // Keyed on base64, so decoding reruns only when the string changes. A null string, or bytes
    // BitmapFactory cannot decode, leave bitmap null, and the gray fill is drawn instead.
    val bitmap = remember(base64) {
        base64?.let { Base64.decode(it, Base64.DEFAULT) }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }
    // Setting the size before clip makes the circle exactly that wide, and Crop fills it by
    // trimming a non-square picture.
    Image(
        painter = if (bitmap != null) BitmapPainter(bitmap.asImageBitmap()) else ColorPainter(Color.Gray),
        contentDescription = stringResource(R.string.avatar_description),
        modifier = modifier.size(size).clip(CircleShape),
        contentScale = ContentScale.Crop,
    )
}
