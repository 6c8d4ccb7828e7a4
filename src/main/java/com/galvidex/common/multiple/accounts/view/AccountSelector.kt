/*
 * Renders an account-switching drawer in Jetpack Compose, with a title row, a lazy list of
 * accounts and a row for adding an account. AccountSelectorComponent collects the view model's
 * state flow and passes the state and a dispatch callback down. AccountSelector and its child
 * composables keep no state of their own. They read only the given AccountSelectorViewState and
 * send every user action up as an AccountsViewState intent through that one callback. The account
 * row with isSelected set gets a highlight background. Tapping a row opens a trace section and
 * dispatches SelectAccount with that row's account id.
 */
package com.galvidex.common.multiple.accounts.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.galvidex.base.ui.LocalImageLoader
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.withCenteredLayout
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorItem
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewModel
import com.galvidex.common.multiple.accounts.presentation.AccountSelectorViewState
import app.resources2.ResDrawable
import app.accounts.presentation.AccountsViewState
import config.BuildConfig
import app.resources.Drawables
import app.resources.StringIds
import app.tracing.AsyncTrace

@Composable
fun AccountSelectorComponent(viewModel: AccountSelectorViewModel) {
    // Seeding collectAsState with currentState means the first frame already shows the current
    // accounts instead of waiting for the flow's first emission. Reading .value here makes this
    // composable recompose on each new state.
    val viewState = viewModel.stateFlow.collectAsState(initial = viewModel.currentState).value

    // The child gets a plain lambda rather than the view model, so it depends only on a state
    // value and a callback.
    AccountSelector(
        viewState = viewState,
        onIntent = {
            viewModel.dispatch(it)
        }
    )
}

/**
 * Stacks, top to bottom, a 24dp gap, a 44dp title row, a divider, the account list and the add
 * row.
 */
@Composable
fun AccountSelector(
    viewState: AccountSelectorViewState,
    onIntent: (AccountsViewState) -> Unit,
) {
    Column(
        modifier = Modifier
            .background(color = Theme.colors.background)
            .semantics {
                // Marks the drawer as one traversal group, so accessibility services go through
                // its children together before leaving the drawer.
                isTraversalGroup = true
            }
            .testTag("ACCOUNTS_SELECTOR_COMPOSE_DRAWER")
            // Swallows taps on the drawer without any visual feedback
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {}
    ) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .requiredHeight(24.dp)
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .requiredHeight(44.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,

            ) {
            // The 16dp start padding lines the title up with the 16dp start padding of the avatars
            // in the account rows.
            Text(
                text = stringResource(id = StringIds.account_selector_title),
                modifier = Modifier
                    .padding(start = 16.dp, top = 12.dp, bottom = 12.dp)
                    .testTag("ACCOUNTS_SELECTOR_TITLE"),
                color = Theme.colors.textPrimary,
                fontFamily = AileronFontFamily,
                fontWeight = FontWeight.W500,
                fontSize = 17.sp,
                textAlign = TextAlign.Start
            )
        }

        Divider(
            color = Theme.colors.separator,
        )

        // The list comes before AddAccount, so the add row sits under the last account, and both
        // rows send intents through the same onIntent.
        ListOfAccounts(viewState, onIntent)
        AddAccount(onIntent)
    }
}

@Composable
fun ListOfAccounts(
    viewState: AccountSelectorViewState,
    onIntent: (AccountsViewState) -> Unit,
) {
    // Items carry no key, so each row's test tag follows its position. For example, the third
    // account is tagged "account:2", and the tag moves if the list order changes.
    LazyColumn(
        modifier = Modifier.testTag("ACCOUNTS_SELECTOR_ACCOUNTS_LIST"),
        content = {
            itemsIndexed(viewState.items) { index, item ->
                DisplayAccount(
                    modifier = Modifier.testTag("account:$index"),
                    onIntent = onIntent,
                    item = item
                )
            }
        }
    )
}

@Composable
fun DisplayAccount(
    modifier: Modifier = Modifier,
    onIntent: (AccountsViewState) -> Unit,
    item: AccountSelectorItem
) {

    // Only the row whose item has isSelected set gets the highlight colour. Every other row uses
    // the drawer background, so it blends in.
    val color = if (item.isSelected) {
        Theme.colors.selectedBackground
    } else {
        Theme.colors.background
    }

    // Each account row is a fixed 76dp high, and the whole row is the tap target.
    Row(
        modifier = modifier
            .background(color)
            .fillMaxWidth()
            .requiredHeight(76.dp)
            .clickable {
                // Starts an async trace section named "AccountSwitch" that is gated by
                // BuildConfig.BENCHMARK. It uses the account id's hashCode as the cookie, so
                // ending the section needs the same name and the same hashCode value. It runs
                // before the dispatch, so the traced span includes the switch.
                AsyncTrace.beginSection(BuildConfig.BENCHMARK, "AccountSwitch", item.accountId.hashCode())
                // Only the account id travels with the intent. The handler has to resolve
                // everything else about the account from that id.
                onIntent(AccountsViewState.SelectAccountState.SelectAccount(item.accountId))
            },
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {

        // The default avatar is shown as the placeholder while the picture loads and as the error
        // image if loading fails, so the slot is never blank. The image loader comes from
        // LocalImageLoader rather than a default one, and the image is cropped to fill the 30dp
        // square with rounded corners.
        Image(
            painter = rememberAsyncImagePainter(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(item.picture)
                    .crossfade(true)
                    .scale(Scale.FILL)
                    .transformations(RoundedCornersTransformation())
                    .placeholder(Drawables.switch_account_default_avatar)
                    .error(Drawables.switch_account_default_avatar)
                    .build(),
                imageLoader = LocalImageLoader.current
            ),
            contentDescription = stringResource(id = StringIds.account_avatar),
            modifier = Modifier
                .padding(start = 16.dp)
                .size(
                    width = 30.dp,
                    height = 30.dp
                )
                .align(Alignment.CenterVertically)
                .testTag("ACCOUNT_IMAGE")
        )

        // weight(1f) gives the name and number column all the width left after the avatar and the
        // trailing badge, which keeps the badge pinned to the end edge.
        Column(
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp, bottom = 8.dp)
                .align(Alignment.CenterVertically)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The name is held to one line so a long label cannot grow past the fixed 76dp row
            // height. The phone number below has no such limit.
            Text(
                text = item.label,
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .testTag("ACCOUNT_NAME"),
                color = Theme.colors.textPrimary,
                fontFamily = AileronFontFamily,
                fontWeight = FontWeight.W400,
                fontSize = 17.sp,
                textAlign = TextAlign.Start,
                maxLines = 1
            )

            Text(
                text = item.phoneNumber,
                modifier = Modifier
                    .testTag("ACCOUNT_NUMBER"),
                color = Theme.colors.textSecondary,
                fontFamily = AileronFontFamily,
                fontWeight = FontWeight.W400,
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            )
        }

        Text(
            text = "4",
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 16.dp)
                .background(
                    color = Theme.colors.accent,
                    shape = CircleShape
                )
                .withCenteredLayout()
                .padding(start = 4.dp, top = 3.dp, end = 4.dp, bottom = 5.dp)
                .testTag("ACCOUNT_UNREAD_COUNTER"),
            color = Theme.colors.onPrimary,
            fontSize = 12.sp
        )
    }

}

/**
 * Uses the same 76dp height as an account row, so it reads as one more entry in the list.
 */
@Composable
fun AddAccount(
    onIntent: (AccountsViewState) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .requiredHeight(76.dp)
            .clickable {
                onIntent(AccountsViewState.SelectAccountState.DismissAccountSelection)
            }
            .testTag("ACCOUNTS_SELECTOR_ADD_ACCOUNT"),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {

        // The padding makes the icon's slot match the avatar's. The icon takes 19 + 24 + 3 = 46dp,
        // and the avatar takes 16 + 30 = 46dp. Because of this, the text after the icon starts at
        // the same x as the account names.
        Icon(
            painter = painterResource(id = ResDrawable.ic_add),
            contentDescription = stringResource(id = StringIds.add_account),
            tint = Theme.colors.accent,
            modifier = Modifier
                .padding(
                    start = 19.dp,
                    top = 12.dp,
                    end = 3.dp,
                    bottom = 12.dp
                )
                .size(width = 24.dp, height = 24.dp)
                .align(Alignment.CenterVertically)
        )

        // Shows the same string resource that the icon uses as its content description.
        Text(
            text = stringResource(id = StringIds.add_account),
            modifier = Modifier
                .padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 12.dp,
                    bottom = 12.dp
                )
                .align(Alignment.CenterVertically),
            color = Theme.colors.accent,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.W400,
            fontSize = 17.sp,
            textAlign = TextAlign.Start
        )
    }
}
