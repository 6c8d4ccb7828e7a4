package com.galvidex.common.closeaccount.deactivateordelete.viewmodel

/**
 * What the deactivate-or-delete screen asks its host to do.
 */
sealed class DeactivateOrDeleteCommand {
    object Back : DeactivateOrDeleteCommand()
    object LearnMore : DeactivateOrDeleteCommand()

    /**
     * The account was deactivated; the confirmation follows.
     */
    object DeactivateAccount : DeactivateOrDeleteCommand()

    /**
     * Deletion was picked; the reasons screen follows.
     */
    object DeleteAccount : DeactivateOrDeleteCommand()
}
