/*
 * Draws the whole dialpad as one Compose function: a scrollable ConstraintLayout stacks an
 * optional signal row, the entered number with its contact line, the keypad, a call button and a
 * backspace icon. Everything shown is read from the DialpadViewState argument, and every user
 * action goes back only as a DialpadIntent through onIntent, so the screen holds no state beyond
 * scroll and interaction sources. The number text and the call button are classic Android views
 * inside AndroidView. Their factory runs once, and their update block reapplies the current state
 * on each recomposition. The button instance is handed to the caller once, through onFabSet, when
 * it is created.
 */
package com.galvidex.textfree.call.ui.callscreen

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.atMost
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.galvidex.base.ui.composables.ToastDuration
import com.galvidex.base.ui.composables.attachClipboardContextMenu
import com.galvidex.base.ui.composables.attachDropdownSelector
import com.galvidex.base.ui.composables.util.conditional
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState
import app.resources.ColorRes
import app.resources.DimenRes
import app.resources.Drawables
import app.resources.StringIds
import app.resources2.ResDrawable
import app.resources2.ResFont
import app.ui.ext.resolveText

/**
 * Composable for displaying the dialpad screen.
 *
 * @param dialpadViewState Represents the state of the dialpad screen.
 * @param onFabSet Callback to set the FAB reference.
 * @param onIntent Callback to handle user actions.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
@Suppress("LongMethod", "CyclomaticComplexMethod")
fun DialpadScreen(
    dialpadViewState: DialpadViewState,
    onFabSet: (FloatingActionButton) -> Unit,
    onIntent: (DialpadIntent) -> Unit,
) {
    // Remembered so the scroll position survives recomposition. The scroll lets the stacked
    // content, which includes a fixed 320dp keypad, be reached on screens shorter than that
    // content.
    val scrollState = rememberScrollState()

    // Every child positions itself with constrainAs against the references created below. Children
    // that are not composed, such as the quality row or the clear icon, simply leave their
    // reference unplaced.
    ConstraintLayout(
        Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
    ) {
        // phoneNumberView links its top to qualityView.bottom and clearButton links to fab,
        // whether or not the quality row and the clear icon are composed.
        val (qualityView, phoneNumberView, dialpadView, fab, clearButton) = createRefs()

        if (dialpadViewState.shouldShowQualityView) {
            // Read here, during composition, so the constrainAs lambda below can use it as a plain
            // Dp.
            val topPadding = dimensionResource(DimenRes.padding_small)
            Row(
                modifier = Modifier.constrainAs(qualityView) {
                    top.linkTo(parent.top, topPadding)
                }
            ) {
                // The signal text with the quality icon after it; -1 means no icon.
                val quality = dialpadViewState.voiceQualityViewInfo
                // The font size resource is a Dp dimension, so it is converted to sp with the
                // current density before Text can use it.
                Text(
                    text = quality.signalStrengthText,
                    color = Theme.colors.textPrimary,
                    fontSize = with(LocalDensity.current) { dimensionResource(DimenRes.font_size_small).toSp() }
                )
                if (quality.connectionQualityIcon != -1) {
                    Icon(
                        painter = painterResource(quality.connectionQualityIcon),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }
            }
        }

        // Holds the number row and the contact line. The clipboard menu is attached here when the
        // number is empty and to the text view itself when it is not, so exactly one of the two
        // carries the menu.
        Column(
            modifier = Modifier
                .constrainAs(phoneNumberView) {
                    // Takes the space left between its top and bottom links, but never more than
                    // 96dp. If the gap is larger, the column stays 96dp and its content is centred
                    // by Arrangement.Center.
                    height = Dimension.fillToConstraints.atMost(96.dp)
                    width = Dimension.fillToConstraints
                    top.linkTo(qualityView.bottom, 8.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Together with the top link, this bounds the column between the quality row
                    // and the keypad, with 8dp on each side, which is what fillToConstraints
                    // measures.
                    bottom.linkTo(dialpadView.top, 8.dp)
                }
                .conditional(dialpadViewState.phoneNumberEntryText.formattedPhoneNumber.isEmpty()) {
                    // Empty input: only pasting is offered
                    attachClipboardContextMenu(
                        dialpadViewState.clipboardViewInfo.menuItems.toList(),
                        { stringResource(it) },
                        dialpadViewState.clipboardViewInfo.menuShown,
                        { onIntent(DialpadIntent.OpenClipboardMenu(it.getText()?.text ?: "")) },
                        { onIntent(DialpadIntent.ClearContact) },
                        { itemId ->
                            if (itemId == StringIds.menu_item_paste) {
                                // Pastes the text held in the model, which the OpenClipboardMenu
                                // intent above keeps current.
                                onIntent(DialpadIntent.PasteTextFromClipboard(dialpadViewState.clipboardViewInfo.clipNumbers))
                            }
                        }
                    )
                },
            verticalArrangement = Arrangement.Center
        ) {
            // Converted to an ARGB Int because TextView.setTextColor takes an Int. It is captured
            // here because the factory lambda runs outside composition.
            val phoneNumberTextColor = Theme.colors.textPrimary.toArgb()
            // The factory passes fontSize.value, which is 24, to TextView.textSize, and that
            // setter treats a bare float as sp.
            val fontSize = 24.sp
            Row(
                modifier = Modifier.padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Matches the 48dp slot on the right: a message icon of 24dp plus 12dp padding per
                // side, or a 48dp spacer. This keeps the number centred in the row.
                Spacer(Modifier.size(48.dp))

                // weight(1f) gives the text view all the width left between the two 48dp slots,
                // minus its 4dp side padding.
                AndroidView(
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .heightIn(min = 48.dp)
                        .weight(1f)
                        .conditional(dialpadViewState.phoneNumberEntryText.formattedPhoneNumber.isNotEmpty()) {
                            attachClipboardContextMenu(
                                dialpadViewState.clipboardViewInfo.menuItems.toList(),
                                { stringResource(it) },
                                dialpadViewState.clipboardViewInfo.menuShown,
                                { onIntent(DialpadIntent.OpenClipboardMenu(it.getText()?.text ?: "")) },
                                { onIntent(DialpadIntent.ClearContact) },
                                { itemId ->
                                    when (itemId) {
                                        // Copy and Cut send the formatted text as displayed. Paste
                                        // sends clipNumbers, which the model prepared when the
                                        // menu opened.
                                        StringIds.menu_item_copy ->
                                            onIntent(DialpadIntent.CopyTextToClipboard(dialpadViewState.phoneNumberEntryText.formattedPhoneNumber))
                                        StringIds.menu_item_paste ->
                                            onIntent(DialpadIntent.PasteTextFromClipboard(dialpadViewState.clipboardViewInfo.clipNumbers))
                                        StringIds.menu_item_cut ->
                                            onIntent(DialpadIntent.CutTextToClipboard(dialpadViewState.phoneNumberEntryText.formattedPhoneNumber))
                                        // Delete empties the whole number, the same intent a long
                                        // press on backspace sends.
                                        StringIds.menu_item_delete ->
                                            onIntent(DialpadIntent.ClearPhoneNumber)
                                    }
                                }
                            )
                        },
                    factory = { context ->
                        TextView(context).apply {
                            // The view tag lets the hosted TextView be found by tag, since a
                            // Compose testTag does not reach inside an AndroidView.
                            tag = "dialpad_phone_number"
                            textSize = fontSize.value
                            setTextColor(phoneNumberTextColor)
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                            gravity = Gravity.CENTER
                            // With a single line and start ellipsis, a number too long for the row
                            // loses its leading digits. The most recently typed end stays visible.
                            setSingleLine(true)
                            typeface = ResourcesCompat.getFont(context, ResFont.aileron_bold)
                            // Only the fixed styling is set in the factory. The text itself is set
                            // in update, because the factory never runs again.
                            ellipsize = TextUtils.TruncateAt.START
                        }
                    },
                    update = {
                        it.text = dialpadViewState.phoneNumberEntryText.formattedPhoneNumber
                    }
                )

                // Either branch fills the same 48dp slot, so showing or hiding the message action
                // never shifts the number.
                if (dialpadViewState.messageViewVisible) {
                    Icon(
                        painter = painterResource(ResDrawable.ic_message),
                        tint = Theme.colors.icon,
                        contentDescription = stringResource(StringIds.content_description_message),
                        modifier = Modifier
                            .testTag("dialpad_new_message")
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(bounded = false, radius = 32.dp)
                            ) {
                                // Messages and calls use the normalized number, while Copy and
                                // Cut act on the displayed formatted number.
                                onIntent(DialpadIntent.Message(dialpadViewState.phoneNumberEntryText.normalizedPhoneNumber))
                            }
                            .padding(12.dp)
                    )
                } else {
                    // Stands in for the message icon at the same 24dp plus 2 × 12dp size.
                    Spacer(Modifier.size(48.dp))
                }
            }

            // Shows the add-to-contact link when that flag is set, otherwise the contact name when
            // that flag is set. If both flags are false, the row is empty.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // Inside this block, phoneNumberEntryText and contactViewInfo refer to
                // dialpadViewState's members.
                with(dialpadViewState) {
                    // Checked before contactNameVisibility, so if both are true only the
                    // add-to-contact link appears.
                    if (contactViewInfo.addToContainerVisibility) {
                        Box {
                            // The two choices for the dropdown. The label lambda below maps a null
                            // id to an empty string.
                            val menuItems = listOf(StringIds.new_contact_dialer, StringIds.add_to_existing_dialer)
                            Text(
                                modifier = Modifier
                                    .testTag("dialpad_add_to_contact")
                                    .attachDropdownSelector(
                                        menuItems,
                                        { it?.let { id -> stringResource(id) } ?: "" },
                                        ToastDuration.SHORT
                                    ) { itemId ->
                                        when (itemId) {
                                            // A new contact receives the current contact value as
                                            // well as the normalized number. Adding to an existing
                                            // contact sends only the number.
                                            StringIds.new_contact_dialer -> onIntent(
                                                DialpadIntent.AddToNewContact(
                                                    contact,
                                                    phoneNumberEntryText.normalizedPhoneNumber
                                                )
                                            )
                                            StringIds.add_to_existing_dialer -> onIntent(
                                                DialpadIntent.AddToExistingContact(phoneNumberEntryText.normalizedPhoneNumber)
                                            )
                                        }
                                    },
                                text = stringResource(StringIds.add_to_contact_dialer),
                                color = Theme.colors.accent
                            )
                        }
                    } else if (contactViewInfo.contactNameVisibility) {
                        // resolveText needs a Context to turn contactNameText into text. toString
                        // flattens any styled result to a plain String for Text.
                        Text(
                            text = LocalContext.current.resolveText(contactViewInfo.contactNameText).toString(),
                            modifier = Modifier
                                .padding(horizontal = 16.dp)
                                .testTag("dialpad_contact_name"),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            color = Theme.colors.textSecondary,
                            maxLines = 1
                        )
                    }
                }
            }
        }

        // Read before DialpadView because the constrainAs lambda is not composable and cannot call
        // dimensionResource itself.
        val horizontalMargin = dimensionResource(DimenRes.dialpad_fab_margin_horizontal)
        val fabTopMargin = dimensionResource(DimenRes.dialpad_fab_margin_top)

        // The keypad only reports presses. Each key and its tone go straight into KeyPressed, and
        // the long-press text and tone go into KeyLongPressed, so the model owns both the number
        // and the tone.
        DialpadView(
            Modifier.constrainAs(dialpadView) {
                // The height is fixed at 320dp, while the width stretches between the two
                // horizontal margins.
                height = Dimension.value(320.dp)
                width = Dimension.fillToConstraints
                top.linkTo(phoneNumberView.bottom, 8.dp)
                start.linkTo(parent.start, horizontalMargin)
                end.linkTo(parent.end, horizontalMargin)
                bottom.linkTo(fab.top, fabTopMargin)
                // With the keypad linked between the number column and the FAB, a bias of 1 pushes
                // it down against the FAB when spare vertical space is left.
                verticalBias = 1f
            },
            onKeyPressed = { key, tone ->
                onIntent(DialpadIntent.KeyPressed(key, tone))
            },
            onKeyLongPressed = { longPressText, tone ->
                onIntent(DialpadIntent.KeyLongPressed(longPressText, tone))
            }
        )

        val fabBottomMargin = dimensionResource(DimenRes.dialpad_fab_margin_bottom)
        // Converted to whole pixels because FloatingActionButton.customSize takes a pixel Int.
        val fabSize = with(LocalDensity.current) { dimensionResource(DimenRes.dialpad_fab_size).roundToPx() }

        // Centred horizontally by its start and end links and pinned above the bottom edge. The
        // keypad and the clear icon both position themselves relative to it.
        AndroidView(
            modifier = Modifier.constrainAs(fab) {
                bottom.linkTo(parent.bottom, fabBottomMargin)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            factory = {
                FloatingActionButton(it).apply {
                    tag = "dialpad_fab"
                    // A colour state list, so the background tint can change with the button's
                    // view state, such as pressed or disabled.
                    backgroundTintList =
                        ContextCompat.getColorStateList(it, ColorRes.fab_green_pressed_button_selector)
                    imageTintList = ColorStateList.valueOf(ContextCompat.getColor(it, ColorRes.white))
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // Names the view for shared-element transitions, so a transition can pair it
                    // with a view of the same name on another screen.
                    transitionName = "call_button"
                    setImageResource(Drawables.ic_call_filled)
                    customSize = fabSize
                    rippleColor = ContextCompat.getColor(it, androidx.appcompat.R.color.ripple_material_light)
                    contentDescription = it.getString(StringIds.content_description_call)
                    // Called from the factory, so the caller receives the button once it is fully
                    // configured, and not again on recomposition.
                    onFabSet(this)
                }
            },
            update = {
                it.setOnClickListener { onIntent(DialpadIntent.Call(dialpadViewState.phoneNumberEntryText.normalizedPhoneNumber)) }
                it.isEnabled = dialpadViewState.callButtonEnabled
            }
        )

        // Placed in the gap to the right of the FAB: it is centred vertically on the FAB and
        // horizontally between the FAB's end and the parent's end.
        if (dialpadViewState.phoneNumberClearVisible) {
            Icon(
                painter = painterResource(Drawables.ic_backspace),
                tint = Theme.colors.icon,
                contentDescription = stringResource(StringIds.content_description_backspace),
                modifier = Modifier
                    .testTag("dialpad_clear")
                    .constrainAs(clearButton) {
                        top.linkTo(fab.top)
                        bottom.linkTo(fab.bottom)
                        start.linkTo(fab.end)
                        end.linkTo(parent.end)
                    }
                    .combinedClickable(
                        indication = ripple(bounded = false, radius = 32.dp),
                        interactionSource = remember { MutableInteractionSource() },
                        onLongClick = {
                            onIntent(DialpadIntent.ClearPhoneNumber)
                        },
                        onClick = {
                            if (dialpadViewState.phoneNumberEntryText.formattedPhoneNumber.isNotEmpty()) {
                                // The guard matters because last() throws on an empty string. For
                                // a formatted number "12", the intent receives '2'.
                                onIntent(DialpadIntent.DeleteLastCharacter(dialpadViewState.phoneNumberEntryText.formattedPhoneNumber.last()))
                            }
                        }
                    )
                    .padding(12.dp)
            )
        }
    }
}
