/*
 * Wraps a FileDescriptor for the transcoder engine and returns the one given at construction on
 * every call.
 */
package app.descriptor

import net.mivivex.androidtranscoder.engine.MediaTranscoderEngine
import java.io.FileDescriptor

class FileDescriptorSource(private val fileDescriptor: FileDescriptor):MediaTranscoderEngine.FileDescriptorProvider {
    override fun getFileDescriptor(): FileDescriptor = fileDescriptor
}
