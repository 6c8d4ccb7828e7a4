/*
 * Shortcut features, each carrying a fixed camelCase string in param.
 */
package app.request

enum class ShortcutFeature(val param: String) {
    AppointmentReminder("appointmentReminder"),
    BusinessProfile("businessProfile"),
    Contacts("contacts"),
    QuickText("quickText"),
    Message("message")
}
