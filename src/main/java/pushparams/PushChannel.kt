package pushparams

/**
 * The channel a test push is asked for on; [value] is the name the backend knows it by.
 */
enum class PushChannel(val value: String) {
    GCM("GCM"),
    SIP("SIP")
}
