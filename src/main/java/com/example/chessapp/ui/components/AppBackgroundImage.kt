/*
 * Draws the app background drawable over the whole available area, scaled until both sides are
 * covered. The null description leaves it out of accessibility services.
 */
package com.example.chessapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.example.chessapp.R

/** The background picture, cropped to fill the screen. */
@Composable
fun AppBackgroundImage() {
    Image(painterResource(R.drawable.app_background), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
}
