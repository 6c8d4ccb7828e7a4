package app.descriptor

import net.mivivex.androidtranscoder.engine.e_2
import java.io.FileDescriptor

/**
 * Returns the same descriptor every call; it is never opened or closed here.
 */
class FileDescriptorSource(private val fileDescriptor: FileDescriptor):e_2.b_2 {
    override fun a(): FileDescriptor = fileDescriptor
}
