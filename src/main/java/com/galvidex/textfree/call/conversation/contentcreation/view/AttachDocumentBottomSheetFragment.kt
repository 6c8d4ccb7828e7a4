/*
 * Shows a rounded bottom sheet whose Compose content is a heading and a single attachment row.
 * Tapping that row sends ClearAttachments to a ContentCreationViewModel shared with the host
 * activity, then closes the sheet. The view is a ComposeView built in onCreateView, and its
 * composition is disposed along with the fragment's view lifecycle. Field injection has to finish
 * before the ViewModel is first used, because the ViewModel is created lazily from the injected
 * factory.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.activityViewModels
import com.galvidex.base.component.PingerBaseBottomSheet
import com.galvidex.base.ui.composables.ClickableRow
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.BaseTheme
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.util.NativeIntentGenerator
import com.galvidex.base.viewmodel.ViewModelFactory
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction2 as ContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import javax.inject.Inject
import app.resources2.ResDrawable
import app.resources2.ResString
import app.resources.Styles

class AttachDocumentBottomSheetFragment : PingerBaseBottomSheet() {

    /**
     * The ViewModel is scoped to the activity, so the action reaches the same instance the
     * activity and its other fragments hold. The delegate reads viewModelFactory on first access,
     * not at construction.
     */
    private val viewModel: ContentCreationViewModel by activityViewModels { viewModelFactory }

    override fun getTheme() = Styles.BottomSheetDialogThemeRounded

    @Composable
    private fun BottomSheet() {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = stringResource(id = ResString.attachment),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 9.dp),
                color = Theme.colors.stableOnSurface500,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AileronFontFamily
            )

            // The row's click handler is openPdfClicked, which clears the shared attachments and
            // closes this sheet.
            ClickableRow(
                textRes = ResString.attachment_pdf,
                iconRes = ResDrawable.ic_file,
                onClick = ::openPdfClicked
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // This ties disposal to the fragment's view lifecycle instead of window detach, so the
            // composition does not outlive the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                BaseTheme {
                    BottomSheet()
                }
            }
        }
    }

    /**
     * This must be set before viewModel is first read, because the activityViewModels lambda looks
     * it up only then.
     */
    @Inject lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var nativeIntentGenerator: NativeIntentGenerator
    @Inject internal lateinit var requestPermissionGroupShowingDeniedAndRationaleDialogs: RequestPermissionShowingDeniedAndRationaleDialogs

    private fun openPdfClicked() {
        // The action is sent before dismiss(). It still takes effect after the sheet closes,
        // because the activity-scoped ViewModel outlives this fragment.
        viewModel.onIntent(ContentCreationAction.ClearAttachments)
        dismiss()
    }
}
