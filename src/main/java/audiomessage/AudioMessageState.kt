package audiomessage

/**
 * Where the composer's audio message is: nothing recorded, recording now, or a finished recording
 * waiting to be sent or discarded.
 */
enum class AudioMessageState {
    IDLE,
    RECORDING,
    RECORDING_FINISHED,
}
