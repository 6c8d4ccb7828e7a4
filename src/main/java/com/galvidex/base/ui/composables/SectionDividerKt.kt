/*
 * Draws a full-width horizontal line, 1 dp tall, filled with the theme's divider color.
 */
package com.galvidex.base.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galvidex.base.ui.theme.Theme

/**
 * The caller's modifier comes before height, width and background, so any padding it adds sits
 * outside the colored line.
 */
@Composable
fun SectionDivider(
    modifier: Modifier = Modifier
) = Spacer(
    modifier
        .height(1.dp)
        .fillMaxWidth()
        .background(Theme.colors.divider)
)
