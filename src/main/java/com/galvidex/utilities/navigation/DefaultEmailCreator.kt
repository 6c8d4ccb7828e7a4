package com.galvidex.utilities.navigation

/**
 * Supplies the body and the support address of the e-mails the app opens in the user's mail app;
 * the app binds its own implementation.
 */
abstract class DefaultEmailCreator {

    /**
     * The prefilled body: device and account details that help support.
     */
    abstract fun buildEmailBody(): String

    abstract fun getSupportEmailAddress(): String
}
