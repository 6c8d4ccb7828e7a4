/*
 * Renders a group's member list and sends user actions back to a view model. GroupDetailsScreen
 * adapts the view model to the stateless GroupDetailsScreenCompose by turning back presses and row
 * taps into dispatched GroupDetailsEffect values. The Scaffold places the action bar on top, and
 * GroupDetailsContent collects the view state's StateFlow and draws one GroupDetailsItem per
 * member. A tapped row hands its ContactItem up through the same onItemClick lambda to the view
 * model.
 */
package com.galvidex.textfree.call.group.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.galvidex.base.ui.LocalImageLoader
import com.galvidex.base.ui.composables.ActionBar
import com.galvidex.base.ui.composables.GroupAvatar
import com.galvidex.base.ui.composables.NavigationAction
import com.galvidex.base.ui.theme.Inter
import com.galvidex.base.ui.theme.Theme
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsEffect
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsViewModel
import com.galvidex.textfree.call.group.viewmodel.GroupDetailsViewState

import app.contacts3.Avatar
import app.contacts3.ContactItem
import contact.DisabledContactItem

import kotlinx.coroutines.flow.StateFlow

import res.R

import util.getRemoteMemberText

/**
 * Composable for group details view.
 *
 * @param viewModel Group details view model.
 */
@Composable
fun GroupDetailsScreen(
    viewModel: GroupDetailsViewModel
) {
    // The StateFlow itself is passed down rather than a collected value, so collection happens
    // inside GroupDetailsContent, which is the part that recomposes when members change.
    GroupDetailsScreenCompose(
        viewState = viewModel.viewState,
        onBackPressed = { viewModel.dispatch(GroupDetailsEffect.PressBack) },
        onItemClick = { memberItem ->
            viewModel.dispatch(GroupDetailsEffect.NavigateToContactDetails(memberItem))
        },
    )
}

/**
 * This version takes only a flow and lambdas, so any StateFlow of GroupDetailsViewState and any
 * callbacks can drive it without a view model.
 */
@Composable
fun GroupDetailsScreenCompose(
    viewState: StateFlow<GroupDetailsViewState>,
    onBackPressed: () -> Unit,
    onItemClick: (ContactItem) -> Unit
) {
    // The content lambda receives paddingValues that make room for the top bar; if they were
    // dropped, the first rows would sit under the action bar.
    Scaffold(
        topBar = {
            GroupDetailsActionBar(
                onBackPressed = onBackPressed,
            )
        },
        content = { paddingValues ->
            GroupDetailsContent(
                viewState = viewState,
                onItemClick = onItemClick,
                paddingValues = paddingValues
            )
        }
    )
}

@Composable
private fun GroupDetailsActionBar(
    onBackPressed: () -> Unit
) {
    // The testTag strings here and below are the lookup keys UI tests use, so renaming them
    // affects those tests.
    ActionBar(
        modifier = Modifier.testTag("action_bar_test_tag"),
        title = stringResource(id = R.string.group_details_title),
        navigationAction = NavigationAction.Up(onBackPressed)
    )
}

@Composable
fun GroupDetailsContent(
    viewState: StateFlow<GroupDetailsViewState>,
    onItemClick: (ContactItem) -> Unit,
    paddingValues: PaddingValues
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is active, and reading .value
    // here makes the list recompose on each new memberItems. An empty list draws no rows.
    val memberItems = viewState.collectAsStateWithLifecycle().value.memberItems
    // Only the Scaffold's top and bottom insets are applied. There is no start padding because
    // each row adds its own 16dp, and the end padding is a fixed 16dp.
    LazyColumn(
        modifier = Modifier
            .padding(
                top = paddingValues.calculateTopPadding(),
                end = 16.dp,
                bottom = paddingValues.calculateBottomPadding()
            )
            .testTag("group_member_list_test_tag")
    ) {
        // Rows are built by count and index with no key, so Compose tracks them by position. With
        // three members, indices 0 to 2 are drawn.
        items(memberItems.size) { index ->
            GroupDetailsItem(memberItems[index], onItemClick)
            // A divider follows every row, including the last one, so three members produce three
            // dividers.
            Divider(
                color = Theme.colors.divider,
                thickness = 0.5.dp
            )
        }
    }
}

@Composable
fun GroupDetailsItem(
    member: ContactItem,
    onItemClick: (ContactItem) -> Unit
) {
    // The context is read once and reused for both getRemoteMemberText calls below.
    val context = LocalContext.current
    // The row is fixed at 72dp tall, and centering the 40dp avatar leaves 16dp above and below it.
    Row(
        Modifier
            .padding(start = 16.dp)
            .height(72.dp)
            .fillMaxWidth()
            .testTag("item_test_tag")
            .clickable(enabled = member !is DisabledContactItem) {
                onItemClick(member)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only an Avatar.CustomAvatar supplies a photo URL and initials; every other avatar kind
        // passes empty strings for both.
        GroupAvatar(
            modifier = Modifier.size(40.dp),
            photoUrl = (member.avatar as? Avatar.CustomAvatar)?.customImagePath ?: "",
            imageLoader = LocalImageLoader.current,
            initials = (member.avatar as? Avatar.CustomAvatar)?.initials ?: ""
        )
        // The 16dp start padding separates the text from the avatar.
        Column(
            modifier = Modifier
                .padding(start = 16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The name and the phone number each stay on one line and are cut off with an
            // ellipsis. The name uses 17sp and the number 14sp.
            Text(
                modifier = Modifier
                    .testTag("display_name_test_tag"),
                text = context.getRemoteMemberText(member.displayName),
                style = TextStyle(
                    color = Theme.colors.textPrimary,
                    fontSize = 17.sp,
                    fontFamily = Inter,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                modifier = Modifier
                    .testTag("display_phone_number_test_tag"),
                text = context.getRemoteMemberText(member.displayPhoneNumber),
                style = TextStyle(
                    color = Theme.colors.textPrimary,
                    fontSize = 14.sp,
                    fontFamily = Inter,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
