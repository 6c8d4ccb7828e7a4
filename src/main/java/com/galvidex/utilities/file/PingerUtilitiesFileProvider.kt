package com.galvidex.utilities.file

import androidx.core.content.FileProvider
import resources.R

/**
 * FileProvider configured with the supported file provider paths.
 */
internal class PingerUtilitiesFileProvider :
    FileProvider(R.xml.supported_file_provider_paths)
