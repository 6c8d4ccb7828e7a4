package com.galvidex.base.ui.dialog

import androidx.annotation.StringRes
import app.resources2.ResString

/**
 * Sealed class used as the source of truth when getting [DialogBuilder] instances, preventing
 * devs from misuse the dialog system.
 *
 * To add a new [DialogType] use the following statement:
 * ```
 * sealed class DialogType(val tag: String = "generic_dialog_type") {
 *      ...
 *      YourNewDialogType(val yourParameters: Type, ...) : DialogType("a tag for identifying the dialog type"")
 * }
 * ```
 *
 * See how [ProgressDialog] is implemented, to write your own dialog type or copy from one of the
 * other types already existing on this class.
 *
 * Then you can call your own dialog type statement from any other existing class by using:
 * ```
 * dialogTypeFactory.createDialog(DialogType.YourNewDialogType(someParameters, ...)
 * ```
 *
 * @param tag optional that can be filtered using the parameter by any dialog type statement used,
 *            but by default it will use the [DialogType.tag] value when creating the dialog.
 */
sealed class DialogType(val tag: String = "generic_dialog_type") {
    /**
     * A progress dialog be configured with the specified [messageRes] parameter.
     */
    data class ProgressDialog @JvmOverloads constructor(
        @StringRes val messageRes: Int = ResString.loading
    ) : DialogType("loading_dialog_type") {

        /**
         * Empty companion object that lets extension functions be declared on ProgressDialog
         * itself.
         */
        companion object
    }

    /**
     * [ErrorType] defines the dialog displayed when an error occurs. The [errorTag] property
     * defines the tag that can be used to filter the [DialogType.ErrorType] instance.
     *
     * This class allows the creation of generic error dialogs showing a generic error message but
     * also allows the creation of specific error dialogs for cases like [NoInternetError].
     */
    sealed class ErrorType(private val errorTag: String = "generic_error_type") :
        DialogType(errorTag) {
        /**
         * Single shared instance, so no parameters can be passed. Its "no_internet" string goes
         * through errorTag into DialogType.tag, and DialogTypeFactory sets that value as the
         * dialog tag.
         */
        object NoInternetError : ErrorType("no_internet")
    }
}
