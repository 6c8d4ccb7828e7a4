/*
 * Mutable download settings; output defaults to a fresh in-memory buffer, and @JvmOverloads lets
 * Java callers omit trailing defaults.
 */
package params

import com.galvidex.textfree.call.util.ProgressListener
import java.io.ByteArrayOutputStream
import java.io.OutputStream

data class BinaryDownloadParam @JvmOverloads constructor(
    var url: String,
    var path: String? = null,
    var onTransferDataListener: ProgressListener? = null,
    var out: OutputStream = ByteArrayOutputStream(),
    var close: Boolean = false,
)
