package com.galvidex.textfree.call.dialpad.viewmodel.factories

import app.ui.StringProvider
import com.google.i18n.phonenumbers.AsYouTypeFormatter
import com.galvidex.analytics.base.Analytics
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.textfree.call.calling.domain.usecases.GetValidatedContactForCalling
import com.galvidex.textfree.call.communications.OutboundCommunicationsRestrictionChecker
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.conversation.domain.usecases.GetValidatedContactForMessaging
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadIntent
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewModel
import com.galvidex.textfree.call.dialpad.viewmodel.actions.CallPhoneNumberAction
import com.galvidex.textfree.call.dialpad.viewmodel.actions.FetchContactAction
import com.galvidex.textfree.call.dialpad.viewmodel.actions.LoadContactForCallingAction
import com.galvidex.textfree.call.logging.LogUtil
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import com.galvidex.textfree.call.purchases.viewmodel.actions.TextFreeDialpadMessageAction
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.voice.managers.VoiceManager
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import javax.inject.Inject

/**
 * TextFree dialpad action factory that builds TF actions. By extending
 * [DialpadActionFactory] it also creates the global dialpad actions.
 */
class TextFreeDialpadActionFactory @Inject constructor(
    private val pingerAdjustLogger: PingerAdjustLogger,
    private val logUtil: LogUtil,
    private val analytics: Analytics,
    private val flavorProfile: FlavorProfile,
    private val stringProvider: StringProvider,
    private val applicationPreferences: ApplicationPreferences,
    private val getValidatedContactForCalling: GetValidatedContactForCalling,
    private val getValidatedContactForMessaging: GetValidatedContactForMessaging,
    private val voiceManager: VoiceManager,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getContact: GetContact,
    private val getOrInsertContact: GetOrInsertContact,
    private val outboundCommunicationsRestrictionChecker: OutboundCommunicationsRestrictionChecker,
    formatter: AsYouTypeFormatter,
    phoneNumberNormalizer: PhoneNumberNormalizer
) : DialpadActionFactory(applicationPreferences, formatter, phoneNumberNormalizer, getContact) {
    /**
     * TextFree intents are matched first and anything else goes to super. That keeps the shared
     * dialpad intents working, and intents known to neither factory still yield null.
     * applicationPreferences and getContact are passed to the parent constructor as well, so both
     * layers use the same instances. LoadContactForCalling gets GetOrInsertContact, whereas
     * FetchContact gets plain GetContact. Call and LoadContactForCalling both receive the
     * outbound restriction checker.
     */
    override fun createAction(intent: DialpadIntent, viewModel: DialpadViewModel): SuspendTask? =
        when (intent) {
            is DialpadIntent.Call -> CallPhoneNumberAction(
                phoneNumberToCall = intent.toCallPhoneNumber,
                viewModel = viewModel,
                analytics = analytics,
                pingerAdjustLogger = pingerAdjustLogger,
                logUtil = logUtil,
                flavorProfile = flavorProfile,
                stringProvider = stringProvider,
                applicationPreferences = applicationPreferences,
                getValidatedContactForCalling = getValidatedContactForCalling,
                voiceManager = voiceManager,
                phoneNumberHelper = phoneNumberHelper,
                outboundCommunicationsRestrictionChecker = outboundCommunicationsRestrictionChecker
            )
            is DialpadIntent.Message -> TextFreeDialpadMessageAction(
                toMessagePhoneNumber = intent.toMessagePhoneNumber,
                viewModel = viewModel,
                getValidatedContactForMessaging = getValidatedContactForMessaging,
                applicationPreferences = applicationPreferences
            )
            is DialpadIntent.FetchContact -> FetchContactAction(
                toCallPhoneNumber = intent.toCallPhoneNumber,
                getContact = getContact,
                viewModel = viewModel
            )
            is DialpadIntent.LoadContactForCalling -> LoadContactForCallingAction(
                phoneNumberToCall = intent.toCallPhoneNumber,
                getOrInsertContact = getOrInsertContact,
                viewModel = viewModel,
                outboundCommunicationsRestrictionChecker = outboundCommunicationsRestrictionChecker
            )
            else -> super.createAction(intent, viewModel)
        }
}
