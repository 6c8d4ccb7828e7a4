/*
 * Draws a single text label in a column; its only behaviour comes from the enableSecretMenu
 * modifier, which receives the supportNavigation callback handed in by HomeActivity.
 */
package com.galvidex.textfree.call.home

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.galvidex.textfree.call.util.support.enableSecretMenu
import navigation.BooleanCallback

@Composable
fun HomeScreen(supportNavigation: BooleanCallback) {
    Column {
        Text(
            text = "launch secret menu",
            fontSize = 18.sp,
            modifier = Modifier.enableSecretMenu(supportNavigation)
        )
    }
}
