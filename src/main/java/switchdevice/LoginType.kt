/*
 * Lists two login kinds, each with the typeKey string that SwitchDeviceAndUserAuthRequest compares
 * against accountType.
 */
package switchdevice

@Suppress("EnumEntryName")
enum class LoginType(val typeKey: String) {
    EMAIL(typeKey = "email"),
    USERNAME(typeKey = "username");

    companion object
}
