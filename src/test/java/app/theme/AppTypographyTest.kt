/*
 * Checks that ThemedContent, with theme 1 seeded, gives MaterialTheme a bodyLarge style of 16 sp
 * size, 24 sp line height, 0.5 sp letter spacing and the default font family. The style is read
 * from inside the content that ThemedContent wraps.
 */
package app.theme

import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.*
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import app.chat2.MainActivity
import app.freshApp
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTypographyTest {
    private val app = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(freshApp { it[intPreferencesKey("theme")] = 1 }).around(app)

    @Suppress("UNCHECKED_CAST")
    @Test fun themedContentGivesBodyLarge() {
        // read stores the style it sees, so the value comes from inside ThemedContent's theme.
        var bl: TextStyle? = null; val read: @Composable () -> Unit = { bl = MaterialTheme.typography.bodyLarge }
        // ThemedContent is called with the composer and two int arguments passed by hand, so the
        // lambda is cast to that function type; the two false flags are passed as they stand.
        app.runOnUiThread { app.activity.setContent { ThemedSchemes.ThemedContent(false, false, read as (Composer, Int) -> Unit, currentComposer, 0, 0) } }
        // runOnIdle waits until composition has run, so bl is set by then.
        app.runOnIdle { assertEquals(listOf(16.sp, 24.sp, 0.5.sp, FontFamily.Default), bl!!.run { listOf(fontSize, lineHeight, letterSpacing, fontFamily) }) }
    }
}
