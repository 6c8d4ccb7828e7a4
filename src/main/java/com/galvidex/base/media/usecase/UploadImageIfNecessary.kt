/*
 * Injectable class holding a GetTempMediaPath dependency; it defines no methods.
 */
package com.galvidex.base.media.usecase

import com.galvidex.base.media.GetTempMediaPath
import javax.inject.Inject

class UploadImageIfNecessary @Inject constructor(
    private val getTempMediaPath: GetTempMediaPath
)
