/*
 * Holds the theme's colour tokens, one Compose snapshot state per token, so a composable that
 * reads a token subscribes to that token alone. Each constructor argument seeds its own state, and
 * the setters are private, so after construction the tokens change only through update, which
 * takes all of them from another instance. copy goes the other way: it makes a new, unconnected
 * instance from the current values, and later updates of this one leave the copy's states
 * untouched. Constructor, update and copy each name the same 50 tokens, and all three must be kept
 * in step when a token is added or removed.
 */
package com.galvidex.base.ui.theme

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.graphics.Color

/**
 * The app's colour tokens. Each token is snapshot state, so [update] recolours a provided instance
 * in place and only readers of a changed token recompose. Constructor order is the order the
 * palettes in ThemeKt pass their colours.
 */
@Stable
class BaseColors(
    primary: Color,
    primaryVariant: Color,
    secondary: Color,
    secondaryVariant: Color,
    accent: Color,
    background: Color,
    actionBarBackground: Color,
    statusBarColor: Color,
    systemBarColor: Color,
    onPrimary: Color,
    onSecondary: Color,
    textPrimary: Color,
    link: Color,
    textSecondary: Color,
    textTertiary: Color,
    divider: Color,
    iconTint: Color,
    actionBarIcon: Color,
    icon: Color,
    switchChecked: Color,
    progressIndicator: Color,
    separator: Color,
    onBackground: Color,
    onSurface: Color,
    textHighEmphasis: Color,
    textMediumEmphasis: Color,
    highlight: Color,
    border: Color,
    buttonText: Color,
    selectedBackground: Color,
    badge: Color,
    textColor: Color,
    swipeOptionBackground: Color,
    onSwipeOption: Color,
    surface: Color,
    cardBackground: Color,
    menuBackground: Color,
    overlay: Color,
    scrim: Color,
    disabled: Color,
    disabledText: Color,
    error: Color,
    warning: Color,
    success: Color,
    textUnread: Color,
    inputText: Color,
    placeholderText: Color,
    infoBarColors: InfoBarColors,
    outline: Color,
    stableOnSurface500: Color,
) {
    /**
     * Structural equality decides whether a write is a change. Assigning a colour equal to the one
     * held leaves the state as it was and recomposes nothing, so calling update with an identical
     * palette costs no recomposition.
     */
    var primary by mutableStateOf(primary, structuralEqualityPolicy())
        /**
         * Private setters keep every write inside this class; outside code reads tokens and can
         * recolour them only by passing a whole palette to update.
         */
        private set
    var primaryVariant by mutableStateOf(primaryVariant, structuralEqualityPolicy())
        private set
    var secondary by mutableStateOf(secondary, structuralEqualityPolicy())
        private set
    var secondaryVariant by mutableStateOf(secondaryVariant, structuralEqualityPolicy())
        private set
    var accent by mutableStateOf(accent, structuralEqualityPolicy())
        private set
    var background by mutableStateOf(background, structuralEqualityPolicy())
        private set
    var actionBarBackground by mutableStateOf(actionBarBackground, structuralEqualityPolicy())
        private set
    var statusBarColor by mutableStateOf(statusBarColor, structuralEqualityPolicy())
        private set
    var systemBarColor by mutableStateOf(systemBarColor, structuralEqualityPolicy())
        private set
    var onPrimary by mutableStateOf(onPrimary, structuralEqualityPolicy())
        private set
    var onSecondary by mutableStateOf(onSecondary, structuralEqualityPolicy())
        private set
    var textPrimary by mutableStateOf(textPrimary, structuralEqualityPolicy())
        private set
    var link by mutableStateOf(link, structuralEqualityPolicy())
        private set
    var textSecondary by mutableStateOf(textSecondary, structuralEqualityPolicy())
        private set
    var textTertiary by mutableStateOf(textTertiary, structuralEqualityPolicy())
        private set
    var divider by mutableStateOf(divider, structuralEqualityPolicy())
        private set
    var iconTint by mutableStateOf(iconTint, structuralEqualityPolicy())
        private set
    var actionBarIcon by mutableStateOf(actionBarIcon, structuralEqualityPolicy())
        private set
    var icon by mutableStateOf(icon, structuralEqualityPolicy())
        private set
    var switchChecked by mutableStateOf(switchChecked, structuralEqualityPolicy())
        private set
    var progressIndicator by mutableStateOf(progressIndicator, structuralEqualityPolicy())
        private set
    var separator by mutableStateOf(separator, structuralEqualityPolicy())
        private set
    var onBackground by mutableStateOf(onBackground, structuralEqualityPolicy())
        private set
    var onSurface by mutableStateOf(onSurface, structuralEqualityPolicy())
        private set
    var textHighEmphasis by mutableStateOf(textHighEmphasis, structuralEqualityPolicy())
        private set
    var textMediumEmphasis by mutableStateOf(textMediumEmphasis, structuralEqualityPolicy())
        private set
    var highlight by mutableStateOf(highlight, structuralEqualityPolicy())
        private set
    var border by mutableStateOf(border, structuralEqualityPolicy())
        private set
    var buttonText by mutableStateOf(buttonText, structuralEqualityPolicy())
        private set
    var selectedBackground by mutableStateOf(selectedBackground, structuralEqualityPolicy())
        private set
    var badge by mutableStateOf(badge, structuralEqualityPolicy())
        private set
    var textColor by mutableStateOf(textColor, structuralEqualityPolicy())
        private set
    var swipeOptionBackground by mutableStateOf(swipeOptionBackground, structuralEqualityPolicy())
        private set
    var onSwipeOption by mutableStateOf(onSwipeOption, structuralEqualityPolicy())
        private set
    var surface by mutableStateOf(surface, structuralEqualityPolicy())
        private set
    var cardBackground by mutableStateOf(cardBackground, structuralEqualityPolicy())
        private set
    var menuBackground by mutableStateOf(menuBackground, structuralEqualityPolicy())
        private set
    var overlay by mutableStateOf(overlay, structuralEqualityPolicy())
        private set
    var scrim by mutableStateOf(scrim, structuralEqualityPolicy())
        private set
    var disabled by mutableStateOf(disabled, structuralEqualityPolicy())
        private set
    var disabledText by mutableStateOf(disabledText, structuralEqualityPolicy())
        private set
    var error by mutableStateOf(error, structuralEqualityPolicy())
        private set
    var warning by mutableStateOf(warning, structuralEqualityPolicy())
        private set
    var success by mutableStateOf(success, structuralEqualityPolicy())
        private set
    var textUnread by mutableStateOf(textUnread, structuralEqualityPolicy())
        private set
    var inputText by mutableStateOf(inputText, structuralEqualityPolicy())
        private set
    var placeholderText by mutableStateOf(placeholderText, structuralEqualityPolicy())
        private set
    /**
     * Declared before infoBar here, but the constructor takes infoBarColors first and outline
     * after it; copy follows the constructor's order, not this one.
     */
    var outline by mutableStateOf(outline, structuralEqualityPolicy())
        private set
    /**
     * The only token not stored under its constructor name: the infoBarColors argument becomes
     * infoBar. It holds an InfoBarColors rather than a Color, so its change check is that type's
     * equals.
     */
    var infoBar by mutableStateOf(infoBarColors, structuralEqualityPolicy())
        private set
    var stableOnSurface500 by mutableStateOf(stableOnSurface500, structuralEqualityPolicy())
        private set

    /**
     * Copies every token of other into this instance.
     */
    fun update(other: BaseColors) {
        // Each write goes through the token's own state, so readers are invalidated token by
        // token. For example, if other differs from this palette only in accent, the accent write
        // is the only one that counts as a change, and only composables that read accent
        // recompose.
        primary = other.primary
        primaryVariant = other.primaryVariant
        secondary = other.secondary
        secondaryVariant = other.secondaryVariant
        accent = other.accent
        background = other.background
        actionBarBackground = other.actionBarBackground
        statusBarColor = other.statusBarColor
        systemBarColor = other.systemBarColor
        onPrimary = other.onPrimary
        onSecondary = other.onSecondary
        textPrimary = other.textPrimary
        link = other.link
        textSecondary = other.textSecondary
        textTertiary = other.textTertiary
        divider = other.divider
        iconTint = other.iconTint
        actionBarIcon = other.actionBarIcon
        icon = other.icon
        switchChecked = other.switchChecked
        progressIndicator = other.progressIndicator
        separator = other.separator
        onBackground = other.onBackground
        onSurface = other.onSurface
        textHighEmphasis = other.textHighEmphasis
        textMediumEmphasis = other.textMediumEmphasis
        highlight = other.highlight
        border = other.border
        buttonText = other.buttonText
        selectedBackground = other.selectedBackground
        badge = other.badge
        textColor = other.textColor
        swipeOptionBackground = other.swipeOptionBackground
        onSwipeOption = other.onSwipeOption
        // A ColorScheme over this instance reads surface, cardBackground, textPrimary and
        // onPrimary through getters on each access, so it shows the values written here without
        // being rebuilt.
        surface = other.surface
        cardBackground = other.cardBackground
        menuBackground = other.menuBackground
        overlay = other.overlay
        scrim = other.scrim
        disabled = other.disabled
        disabledText = other.disabledText
        error = other.error
        warning = other.warning
        success = other.success
        textUnread = other.textUnread
        inputText = other.inputText
        placeholderText = other.placeholderText
        outline = other.outline
        // The assignments run in property order, so outline is written before infoBar; each token
        // is a separate state, so the order has no effect on the result.
        infoBar = other.infoBar
        // This is the last token. A token added to the class but left out here keeps its old
        // colour after update while the rest change.
        stableOnSurface500 = other.stableOnSurface500
    }

    /**
     * Passes the current values by position in constructor order, which puts infoBar before
     * outline. Since 49 of the arguments are Color, swapping two of them would still compile and
     * silently exchange the colours, so this order must match the parameter list.
     */
    fun copy(): BaseColors = BaseColors(
        primary,
        primaryVariant,
        secondary,
        secondaryVariant,
        accent,
        background,
        actionBarBackground,
        statusBarColor,
        systemBarColor,
        onPrimary,
        onSecondary,
        textPrimary,
        link,
        textSecondary,
        textTertiary,
        divider,
        iconTint,
        actionBarIcon,
        icon,
        switchChecked,
        progressIndicator,
        separator,
        onBackground,
        onSurface,
        textHighEmphasis,
        textMediumEmphasis,
        highlight,
        border,
        buttonText,
        selectedBackground,
        badge,
        textColor,
        swipeOptionBackground,
        onSwipeOption,
        surface,
        cardBackground,
        menuBackground,
        overlay,
        scrim,
        disabled,
        disabledText,
        error,
        warning,
        success,
        textUnread,
        inputText,
        placeholderText,
        infoBar,
        outline,
        stableOnSurface500,
    )
}
