/*
 * Binds the ExternalNavigation interface, imported here under the alias ContactExternalNavigation,
 * to a class whose constructor gathers intent, navigation, contact, dialog, emergency-call and
 * conversation helpers plus the main coroutine dispatcher.
 */
package com.galvidex.common.navigation

import com.galvidex.base.ui.dialog.DialogHelper
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.textfree.call.util.navigation.ConversationStarter
import com.galvidex.textfree.call.util.navigation.ImplicitIntentStarter
import navigation.ExternalNavigation as ContactExternalNavigation
import com.galvidex.base.coroutines.MainDispatcherQualifier
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.InjectConstructor

/**
 * Toothpick builds this class through InjectConstructor, and MainDispatcherQualifier tells it
 * which CoroutineDispatcher binding to inject. The class body is empty and the class is not
 * abstract, so every member of ContactExternalNavigation must have a default body in the
 * interface. Calls made through this class therefore run those default bodies.
 */
@InjectConstructor
class ContactExternalNavigationImpl(
    private val implicitIntentStarter: ImplicitIntentStarter,
    private val navigationHelper: NavigationHelper,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val dialogHelper: DialogHelper,
    private val emergencyCallHandler: EmergencyCallHandler,
    private val conversationStarter: ConversationStarter,
    @MainDispatcherQualifier private val mainDispatcher: CoroutineDispatcher,
) : ContactExternalNavigation {

}
