package loading

import app.resources2.ResString
import com.galvidex.base.util.StringMessage

/**
 * A loading dialog to show; text is its message.
 */
data class LoadingDialog(
    val text: StringMessage = StringMessage(ResString.loading)
)
