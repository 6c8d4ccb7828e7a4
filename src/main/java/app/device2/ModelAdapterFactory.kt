/*
 * Maps REST model classes to their Kotshi-generated JSON adapters so that a Moshi instance can
 * read and write the client's request and response models. Moshi calls create whenever it needs an
 * adapter for a type and annotation set. The single object compares the raw class against a fixed
 * table and either builds the matching adapter or returns null, which lets Moshi try its other
 * factories. Some adapters are handed the Moshi instance when they are built and others take no
 * arguments. The object keeps no state, so calls can come in any order, and caching the returned
 * adapters is left to Moshi.
 */
package app.device2

import com.galvidex.pingerrestrequest.account.autologin.KotshiPostAutoLoginResponseJsonAdapter
import com.galvidex.pingerrestrequest.account.autologin.PostAutoLoginResponse
import com.galvidex.pingerrestrequest.account.autologin.model.KotshiPostAutoLoginParamJsonAdapter
import com.galvidex.pingerrestrequest.account.autologin.model.KotshiPostAutoLoginResultJsonAdapter
import com.galvidex.pingerrestrequest.account.autologin.model.PostAutoLoginParam
import com.galvidex.pingerrestrequest.account.autologin.model.PostAutoLoginResult
import com.galvidex.pingerrestrequest.account.classofservice.model.GetClassOfServicesResponse
import com.galvidex.pingerrestrequest.account.classofservice.model.KotshiGetClassOfServicesResponseJsonAdapter
import com.galvidex.pingerrestrequest.account.model.KotshiVerifyChangePhoneNumberResultJsonAdapter
import com.galvidex.pingerrestrequest.account.model.VerifyChangePhoneNumberResult
import com.galvidex.pingerrestrequest.account.deactivateaccount.model.DeactivateAccountParam
import com.galvidex.pingerrestrequest.account.deactivateaccount.model.DeactivateAccountResult
import com.galvidex.pingerrestrequest.account.deactivateaccount.model.KotshiDeactivateAccountParamJsonAdapter
import com.galvidex.pingerrestrequest.account.deactivateaccount.model.KotshiDeactivateAccountResultJsonAdapter
import com.galvidex.pingerrestrequest.account.status.model.AccountStatusResult
import com.galvidex.pingerrestrequest.account.status.model.KotshiAccountStatusResultJsonAdapter
import com.galvidex.pingerrestrequest.adserverconnect.model.PrireTra
import com.galvidex.pingerrestrequest.adserverconnect.model.AdServerConnectResponse
import com.galvidex.pingerrestrequest.adserverconnect.model.KotshiPrireTraJsonAdapter
import com.galvidex.pingerrestrequest.adserverconnect.model.KotshiAdServerConnectResponseJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.AccessToken
import com.galvidex.pingerrestrequest.appointments.model.AdditionalField
import com.galvidex.pingerrestrequest.appointments.model.Appearance
import com.galvidex.pingerrestrequest.appointments.model.Appointment
import com.galvidex.pingerrestrequest.appointments.model.AppointmentMessage
import com.galvidex.pingerrestrequest.appointments.model.AppointmentType
import com.galvidex.pingerrestrequest.appointments.model.Authorization
import com.galvidex.pingerrestrequest.appointments.model.AvailabilityHours
import com.galvidex.pingerrestrequest.appointments.model.Booking
import com.galvidex.pingerrestrequest.appointments.model.BusinessProfile
import com.galvidex.pingerrestrequest.appointments.model.Calendar
import com.galvidex.pingerrestrequest.appointments.model.Default
import com.galvidex.pingerrestrequest.appointments.model.EditorConfig
import com.galvidex.pingerrestrequest.appointments.model.Event
import com.galvidex.pingerrestrequest.appointments.model.Expiry
import com.galvidex.pingerrestrequest.appointments.model.ExternalCalendarPostInput
import com.galvidex.pingerrestrequest.appointments.model.KotshiAccessTokenJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiAdditionalFieldJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiAppearanceJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiAppointmentJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiAppointmentMessageJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiAppointmentTypeJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiAuthorizationJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiAvailabilityHoursJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiBookingJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiBusinessProfileJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiCalendarJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiDefaultJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiEditorConfigJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiEventJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiExpiryJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiExternalCalendarPostInputJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiNylasAppointmentConfigJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiNylasAppointmentTypeJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiNylasAppointmentTypesResultJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiParticipantJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiReminderJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.KotshiStyleJsonAdapter
import com.galvidex.pingerrestrequest.appointments.model.NylasAppointmentConfig
import com.galvidex.pingerrestrequest.appointments.model.NylasAppointmentType
import com.galvidex.pingerrestrequest.appointments.model.NylasAppointmentTypesResult
import com.galvidex.pingerrestrequest.appointments.model.Participant
import com.galvidex.pingerrestrequest.appointments.model.Reminder
import com.galvidex.pingerrestrequest.appointments.model.Style
import com.galvidex.pingerrestrequest.appointments.response.GetAccessTokensResult
import com.galvidex.pingerrestrequest.appointments.response.GetAppointmentTypeResult
import com.galvidex.pingerrestrequest.appointments.response.GetAppointmentsResult
import com.galvidex.pingerrestrequest.appointments.response.GetCalendarsResult
import com.galvidex.pingerrestrequest.appointments.response.GetEditorConfigResult
import com.galvidex.pingerrestrequest.appointments.response.KotshiGetAccessTokensResultJsonAdapter
import com.galvidex.pingerrestrequest.appointments.response.KotshiGetAppointmentTypeResultJsonAdapter
import com.galvidex.pingerrestrequest.appointments.response.KotshiGetAppointmentsResultJsonAdapter
import com.galvidex.pingerrestrequest.appointments.response.KotshiGetCalendarsResultJsonAdapter
import com.galvidex.pingerrestrequest.appointments.response.KotshiGetEditorConfigResultJsonAdapter
import com.galvidex.pingerrestrequest.appointments.response.KotshiPostConnectUrlResultJsonAdapter
import com.galvidex.pingerrestrequest.appointments.response.PostConnectUrlResult
import com.galvidex.pingerrestrequest.authentication.model.KotshiUserAuthResponseModelJsonAdapter
import com.galvidex.pingerrestrequest.authentication.model.UserAuthResponseModel
import com.galvidex.pingerrestrequest.obritra.model.DeleteObriTraInput
import com.galvidex.pingerrestrequest.obritra.model.KotshiDeleteObriTraInputJsonAdapter
import com.galvidex.pingerrestrequest.zenrira.model.BusinessHours
import com.galvidex.pingerrestrequest.zenrira.model.BusinessProfileInfoField
import com.galvidex.pingerrestrequest.zenrira.model.BusinessProfilePostInput
import com.galvidex.pingerrestrequest.zenrira.model.BusinessProfileResult
import com.galvidex.pingerrestrequest.zenrira.model.DailyHours
import com.galvidex.pingerrestrequest.zenrira.model.DoNotDisturb
import com.galvidex.pingerrestrequest.zenrira.model.KotshiBusinessHoursJsonAdapter
import com.galvidex.pingerrestrequest.zenrira.model.KotshiBusinessProfileInfoFieldJsonAdapter
import com.galvidex.pingerrestrequest.zenrira.model.KotshiBusinessProfilePostInputJsonAdapter
import com.galvidex.pingerrestrequest.zenrira.model.KotshiBusinessProfileResultJsonAdapter
import com.galvidex.pingerrestrequest.zenrira.model.KotshiDailyHoursJsonAdapter
import com.galvidex.pingerrestrequest.zenrira.model.KotshiDoNotDisturbJsonAdapter
import com.galvidex.pingerrestrequest.zenrira.model.KotshiWeekJsonAdapter
import com.galvidex.pingerrestrequest.zenrira.model.Week
import com.galvidex.pingerrestrequest.broadcast.list.model.GetRecipientListResponseObject
import com.galvidex.pingerrestrequest.broadcast.list.model.KotshiGetRecipientListResponseObjectJsonAdapter
import com.galvidex.pingerrestrequest.broadcast.list.model.KotshiRecipientListObjectJsonAdapter
import com.galvidex.pingerrestrequest.broadcast.list.model.RecipientListObject
import com.galvidex.pingerrestrequest.broadcast.message.model.BroadcastMessageObject
import com.galvidex.pingerrestrequest.broadcast.message.model.BroadcastMessageSendObject
import com.galvidex.pingerrestrequest.broadcast.message.model.BroadcastMessageSendResponseObject
import com.galvidex.pingerrestrequest.broadcast.message.model.DeleteBroadcastMessagesObject
import com.galvidex.pingerrestrequest.broadcast.message.model.GetBroadcastMessagesObject
import com.galvidex.pingerrestrequest.broadcast.message.model.KotshiBroadcastMessageObjectJsonAdapter
import com.galvidex.pingerrestrequest.broadcast.message.model.KotshiBroadcastMessageSendObjectJsonAdapter
import com.galvidex.pingerrestrequest.broadcast.message.model.KotshiBroadcastMessageSendResponseObjectJsonAdapter
import com.galvidex.pingerrestrequest.broadcast.message.model.KotshiDeleteBroadcastMessagesObjectJsonAdapter
import com.galvidex.pingerrestrequest.broadcast.message.model.KotshiGetBroadcastMessagesObjectJsonAdapter
import com.galvidex.pingerrestrequest.bsms.model.BSMBrandObject
import com.galvidex.pingerrestrequest.bsms.model.BSMMessageObject
import com.galvidex.pingerrestrequest.bsms.model.GetBsmsResponse
import com.galvidex.pingerrestrequest.bsms.model.KotshiBSMBrandObjectJsonAdapter
import com.galvidex.pingerrestrequest.bsms.model.KotshiBSMMessageObjectJsonAdapter
import com.galvidex.pingerrestrequest.bsms.model.KotshiGetBsmsResponseJsonAdapter
import com.galvidex.pingerrestrequest.businessregistration.model.Address
import com.galvidex.pingerrestrequest.businessregistration.model.KotshiAddressJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.Attribution
import com.galvidex.pingerrestrequest.communications.model.BroadcastInfo
import com.galvidex.pingerrestrequest.communications.model.CommunicationObject
import com.galvidex.pingerrestrequest.communications.model.ConversationParticipant
import com.galvidex.pingerrestrequest.communications.model.GetCommunicationsObject
import com.galvidex.pingerrestrequest.communications.model.GetLatestCommunicationsResult
import com.galvidex.pingerrestrequest.communications.model.GetVerificationCodesResult
import com.galvidex.pingerrestrequest.communications.model.KotshiAttributionJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiBroadcastInfoJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiCommunicationObjectJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiConversationParticipantJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiGetCommunicationsObjectJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiGetLatestCommunicationsResultJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiGetVerificationCodesResultJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiMediaObjectJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiMessageAttributionJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiQuickTextObjectJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiReactionInfoJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiVerificationCodeCommunicationJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.KotshiVideoObjectJsonAdapter
import com.galvidex.pingerrestrequest.communications.model.MediaObject
import com.galvidex.pingerrestrequest.communications.model.MessageAttribution
import com.galvidex.pingerrestrequest.communications.model.QuickTextObject
import com.galvidex.pingerrestrequest.communications.model.ReactionInfo
import com.galvidex.pingerrestrequest.communications.model.VerificationCodeCommunication
import com.galvidex.pingerrestrequest.communications.model.VideoObject
import com.galvidex.pingerrestrequest.contacts.model.BlockUnblockInput
import com.galvidex.pingerrestrequest.contacts.model.BlockUnblockResult
import com.galvidex.pingerrestrequest.contacts.model.Contact
import com.galvidex.pingerrestrequest.contacts.model.ContactAddress
import com.galvidex.pingerrestrequest.contacts.model.ContactCreationResult
import com.galvidex.pingerrestrequest.contacts.model.ContactEmail
import com.galvidex.pingerrestrequest.contacts.model.ContactName
import com.galvidex.pingerrestrequest.contacts.model.ContactPhoneNumber
import com.galvidex.pingerrestrequest.contacts.model.ContactReverseLookup
import com.galvidex.pingerrestrequest.contacts.model.ContactUrl
import com.galvidex.pingerrestrequest.contacts.model.CreateContactsInput
import com.galvidex.pingerrestrequest.contacts.model.CreatedContact
import com.galvidex.pingerrestrequest.contacts.model.DuplicatedContact
import com.galvidex.pingerrestrequest.contacts.model.ExportContactsResult
import com.galvidex.pingerrestrequest.contacts.model.GetContactsResult
import com.galvidex.pingerrestrequest.contacts.model.InitiateImportContactsResult
import com.galvidex.pingerrestrequest.contacts.model.KotshiBlockUnblockInputJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiBlockUnblockResultJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiContactAddressJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiContactCreationResultJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiContactEmailJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiContactJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiContactNameJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiContactPhoneNumberJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiContactReverseLookupJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiContactUrlJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiCreateContactsInputJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiCreatedContactJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiDuplicatedContactJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiExportContactsResultJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiGetContactsResultJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiInitiateImportContactsResultJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiOptionalTimestampJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiPostPhoneNumberNameObjectJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.KotshiUpdateContactsInputJsonAdapter
import com.galvidex.pingerrestrequest.contacts.model.OptionalTimestamp
import com.galvidex.pingerrestrequest.contacts.model.PostPhoneNumberNameObject
import com.galvidex.pingerrestrequest.contacts.model.UpdateContactsInput
import com.galvidex.pingerrestrequest.conversation.communications.model.GetConversationCommunicationResult
import com.galvidex.pingerrestrequest.conversation.communications.model.KotshiGetConversationCommunicationResultJsonAdapter
import com.galvidex.pingerrestrequest.conversation.communications.model.KotshiPutConversationCommunicationsStatusInputJsonAdapter
import com.galvidex.pingerrestrequest.conversation.communications.model.PutConversationCommunicationsStatusInput
import com.galvidex.pingerrestrequest.conversations.model.ConversationObject
import com.galvidex.pingerrestrequest.conversations.model.GetConversationsResult
import com.galvidex.pingerrestrequest.conversations.model.KotshiConversationObjectJsonAdapter
import com.galvidex.pingerrestrequest.conversations.model.KotshiGetConversationsResultJsonAdapter
import com.galvidex.pingerrestrequest.feedback.model.FeedbackProbabilityItem
import com.galvidex.pingerrestrequest.feedback.model.KotshiFeedbackProbabilityItemJsonAdapter
import com.galvidex.pingerrestrequest.logging.EmailDebugInfoParams
import com.galvidex.pingerrestrequest.logging.KotshiEmailDebugInfoParamsJsonAdapter
import com.galvidex.pingerrestrequest.media.model.KotshiUploadMediaResponseJsonAdapter
import com.galvidex.pingerrestrequest.media.model.UploadMediaResponse
import com.galvidex.pingerrestrequest.message.model.KotshiSendMessageObjectJsonAdapter
import com.galvidex.pingerrestrequest.message.model.KotshiSendMessageRecipientJsonAdapter
import com.galvidex.pingerrestrequest.message.model.KotshiSendMessageResponseJsonAdapter
import com.galvidex.pingerrestrequest.message.model.SendMessageObject
import com.galvidex.pingerrestrequest.message.model.SendMessageRecipient
import com.galvidex.pingerrestrequest.message.model.SendMessageResponse
import com.galvidex.pingerrestrequest.my.inbox.model.KotshiGetMyInboxResultJsonAdapter
import com.galvidex.pingerrestrequest.userlinks.model.KotshiPaymentLinkJsonAdapter
import com.galvidex.pingerrestrequest.userlinks.model.KotshiPaymentLinksJsonAdapter
import com.galvidex.pingerrestrequest.userlinks.model.KotshiPaymentLinksResponseJsonAdapter
import com.galvidex.pingerrestrequest.userlinks.model.PaymentLink
import com.galvidex.pingerrestrequest.userlinks.model.PaymentLinks
import com.galvidex.pingerrestrequest.userlinks.model.PaymentLinksResponse
import com.galvidex.pingerrestrequest.permissions.model.KotshiPermissionInfoModelJsonAdapter
import com.galvidex.pingerrestrequest.permissions.model.KotshiPermissionObjectJsonAdapter
import com.galvidex.pingerrestrequest.permissions.model.PermissionInfoModel
import com.galvidex.pingerrestrequest.permissions.model.PermissionObject
import com.galvidex.pingerrestrequest.phone.model.KotshiPhoneInfoJsonAdapter
import com.galvidex.pingerrestrequest.phone.model.KotshiReverseLookupInputJsonAdapter
import com.galvidex.pingerrestrequest.phone.model.KotshiReverseLookupResultJsonAdapter
import com.galvidex.pingerrestrequest.phone.model.PhoneInfo
import com.galvidex.pingerrestrequest.phone.model.ReverseLookupInput
import com.galvidex.pingerrestrequest.phone.model.ReverseLookupResult
import com.galvidex.pingerrestrequest.pushnotification.models.KotshiTriggerTestPushNotificationObjectJsonAdapter
import com.galvidex.pingerrestrequest.pushnotification.models.TriggerTestPushNotificationObject
import com.galvidex.pingerrestrequest.dortalia.model.DeleteDortaLiaParam
import com.galvidex.pingerrestrequest.dortalia.model.KotshiDeleteDortaLiaParamJsonAdapter
import com.galvidex.pingerrestrequest.dortalia.model.KotshiPostDortaLiaParamJsonAdapter
import com.galvidex.pingerrestrequest.dortalia.model.KotshiQuickTextJsonAdapter
import com.galvidex.pingerrestrequest.dortalia.model.KotshiDortaLiaJsonAdapter
import com.galvidex.pingerrestrequest.dortalia.model.PostDortaLiaParam
import com.galvidex.pingerrestrequest.dortalia.model.QuickText
import com.galvidex.pingerrestrequest.dortalia.model.DortaLia
import com.galvidex.pingerrestrequest.dortalia.wrapper.KotshiDortaLiaResponseJsonAdapter
import com.galvidex.pingerrestrequest.dortalia.wrapper.DortaLiaResponse
import com.galvidex.pingerrestrequest.rateapplication.model.KotshiRateApplicationResponseJsonAdapter
import com.galvidex.pingerrestrequest.rateapplication.model.KotshiRateApplicationResultJsonAdapter
import com.galvidex.pingerrestrequest.rateapplication.model.RateApplicationResponse
import com.galvidex.pingerrestrequest.rateapplication.model.RateApplicationResult
import com.galvidex.pingerrestrequest.register.index.model.App
import com.galvidex.pingerrestrequest.register.index.model.Device
import com.galvidex.pingerrestrequest.register.index.model.IndexRegisterResponseData
import com.galvidex.pingerrestrequest.register.index.model.KotshiAppJsonAdapter
import com.galvidex.pingerrestrequest.register.index.model.KotshiDeviceJsonAdapter
import com.galvidex.pingerrestrequest.register.index.model.KotshiIndexRegisterResponseDataJsonAdapter
import com.galvidex.pingerrestrequest.register.index.model.KotshiRegisterParamJsonAdapter
import com.galvidex.pingerrestrequest.register.index.model.KotshiUserJsonAdapter
import com.galvidex.pingerrestrequest.register.index.model.RegisterParam
import com.galvidex.pingerrestrequest.register.index.model.User
import com.galvidex.pingerrestrequest.register.index.wrapper.IndexRegisterResponse
import com.galvidex.pingerrestrequest.register.index.wrapper.KotshiIndexRegisterResponseJsonAdapter
import com.galvidex.pingerrestrequest.register.model.KotshiRegisterWithLangParamJsonAdapter
import com.galvidex.pingerrestrequest.register.model.KotshiRegisterWithLangResponseDataJsonAdapter
import com.galvidex.pingerrestrequest.register.model.RegisterWithLangParam
import com.galvidex.pingerrestrequest.register.model.RegisterWithLangResponseData
import com.galvidex.pingerrestrequest.register.wrapper.KotshiRegisterWithLangResponseJsonAdapter
import com.galvidex.pingerrestrequest.register.wrapper.RegisterWithLangResponse
import com.galvidex.pingerrestrequest.request.model.BatchItemResponse
import com.galvidex.pingerrestrequest.request.model.BatchRequestResponseModel
import com.galvidex.pingerrestrequest.request.model.KotshiBatchItemResponseJsonAdapter
import com.galvidex.pingerrestrequest.request.model.KotshiBatchRequestResponseModelJsonAdapter
import com.galvidex.pingerrestrequest.reviews.links.model.KotshiReviewLinkJsonAdapter
import com.galvidex.pingerrestrequest.reviews.links.model.KotshiReviewLinksJsonAdapter
import com.galvidex.pingerrestrequest.reviews.links.model.KotshiReviewLinksResponseJsonAdapter
import com.galvidex.pingerrestrequest.reviews.links.model.ReviewLink
import com.galvidex.pingerrestrequest.reviews.links.model.ReviewLinks
import com.galvidex.pingerrestrequest.reviews.links.model.ReviewLinksResponse
import com.galvidex.pingerrestrequest.session.model.KotshiPostTempLoginTokenResultJsonAdapter
import com.galvidex.pingerrestrequest.session.model.PostTempLoginTokenResult
import com.galvidex.pingerrestrequest.sso.models.Config
import com.galvidex.pingerrestrequest.sso.models.KotshiConfigJsonAdapter
import com.galvidex.pingerrestrequest.sso.models.KotshiSSOLoginResultObjectJsonAdapter
import com.galvidex.pingerrestrequest.sso.models.KotshiSSORegisterAccountResultObjectJsonAdapter
import com.galvidex.pingerrestrequest.sso.models.SSOLoginResultObject
import com.galvidex.pingerrestrequest.sso.models.SSORegisterAccountResultObject
import com.galvidex.pingerrestrequest.subscriptions.model.GetSubscriptionsResult
import com.galvidex.pingerrestrequest.subscriptions.model.IsStoreProductValidResult
import com.galvidex.pingerrestrequest.subscriptions.model.KotshiGetSubscriptionsResultJsonAdapter
import com.galvidex.pingerrestrequest.subscriptions.model.KotshiIsStoreProductValidResultJsonAdapter
import com.galvidex.pingerrestrequest.subscriptions.model.KotshiSubscriptionItemJsonAdapter
import com.galvidex.pingerrestrequest.subscriptions.model.SubscriptionItem
import com.galvidex.pingerrestrequest.switchdeviceanduserauth.model.KotshiSwitchDeviceAndUserAuthResultObjectJsonAdapter
import com.galvidex.pingerrestrequest.switchdeviceanduserauth.model.SwitchDeviceAndUserAuthResultObject
import com.galvidex.pingerrestrequest.tags.model.GeneralTagsResult
import com.galvidex.pingerrestrequest.tags.model.KotshiGeneralTagsResultJsonAdapter
import com.galvidex.pingerrestrequest.tags.model.KotshiTagJsonAdapter
import com.galvidex.pingerrestrequest.tags.model.KotshiTagsDeleteInputJsonAdapter
import com.galvidex.pingerrestrequest.tags.model.KotshiTagsPostInputJsonAdapter
import com.galvidex.pingerrestrequest.tags.model.KotshiTagsPutInputJsonAdapter
import com.galvidex.pingerrestrequest.tags.model.Tag
import com.galvidex.pingerrestrequest.tags.model.TagsDeleteInput
import com.galvidex.pingerrestrequest.tags.model.TagsPostInput
import com.galvidex.pingerrestrequest.tags.model.TagsPutInput
import com.galvidex.pingerrestrequest.team.invite.model.GetInvitationsResult
import com.galvidex.pingerrestrequest.team.invite.model.Invitation
import com.galvidex.pingerrestrequest.team.invite.model.InvitationActionParam
import com.galvidex.pingerrestrequest.team.invite.model.InvitationResult
import com.galvidex.pingerrestrequest.team.invite.model.KotshiGetInvitationsResultJsonAdapter
import com.galvidex.pingerrestrequest.team.invite.model.KotshiInvitationActionParamJsonAdapter
import com.galvidex.pingerrestrequest.team.invite.model.KotshiInvitationJsonAdapter
import com.galvidex.pingerrestrequest.team.invite.model.KotshiInvitationResultJsonAdapter
import com.galvidex.pingerrestrequest.team.invite.model.KotshiRevokeInviteParamJsonAdapter
import com.galvidex.pingerrestrequest.team.invite.model.RevokeInviteParam
import com.galvidex.pingerrestrequest.team.management.model.AssignOwnerParam
import com.galvidex.pingerrestrequest.team.management.model.KotshiAssignOwnerParamJsonAdapter
import com.galvidex.pingerrestrequest.team.management.model.KotshiRemoveDeclinedInviteParamJsonAdapter
import com.galvidex.pingerrestrequest.team.management.model.RemoveDeclinedInviteParam
import com.galvidex.pingerrestrequest.team.members.model.KotshiRemoveMemberPhonesParamJsonAdapter
import com.galvidex.pingerrestrequest.team.members.model.KotshiTeamMemberObjectJsonAdapter
import com.galvidex.pingerrestrequest.team.members.model.KotshiTeamMembersListObjectJsonAdapter
import com.galvidex.pingerrestrequest.team.members.model.RemoveMemberPhonesParam
import com.galvidex.pingerrestrequest.team.members.model.TeamMemberObject
import com.galvidex.pingerrestrequest.team.members.model.TeamMembersListObject
import com.galvidex.pingerrestrequest.team.model.ActingAccount
import com.galvidex.pingerrestrequest.team.model.KotshiActingAccountJsonAdapter
import com.galvidex.pingerrestrequest.team.model.KotshiOfferHistoryJsonAdapter
import com.galvidex.pingerrestrequest.team.model.KotshiOfferJsonAdapter
import com.galvidex.pingerrestrequest.team.model.KotshiSecondaryAccountJsonAdapter
import com.galvidex.pingerrestrequest.team.model.Offer
import com.galvidex.pingerrestrequest.team.model.OfferHistory
import com.galvidex.pingerrestrequest.team.model.SecondaryAccount
import com.galvidex.pingerrestrequest.user.model.GetUserAccountsResult
import com.galvidex.pingerrestrequest.user.model.GetUserResult
import com.galvidex.pingerrestrequest.user.model.KotshiGetUserAccountsResultJsonAdapter
import com.galvidex.pingerrestrequest.user.model.KotshiGetUserResultJsonAdapter
import com.galvidex.pingerrestrequest.user.model.KotshiNotificationObjectJsonAdapter
import com.galvidex.pingerrestrequest.user.model.KotshiUserAccountJsonAdapter
import com.galvidex.pingerrestrequest.user.model.NotificationObject
import com.galvidex.pingerrestrequest.user.model.UserAccount
import com.galvidex.pingerrestrequest.user.param.KotshiPostUserParamJsonAdapter
import com.galvidex.pingerrestrequest.user.param.PostUserParam
import com.galvidex.pingerrestrequest.voicemailgreetings.model.DeleteVoicemailGreetingsParam
import com.galvidex.pingerrestrequest.voicemailgreetings.model.KotshiDeleteVoicemailGreetingsParamJsonAdapter
import com.galvidex.pingerrestrequest.voicemailgreetings.model.KotshiPostVoicemailGreetingParamJsonAdapter
import com.galvidex.pingerrestrequest.voicemailgreetings.model.KotshiVoicemailGreetingJsonAdapter
import com.galvidex.pingerrestrequest.voicemailgreetings.model.KotshiVoicemailGreetingsJsonAdapter
import com.galvidex.pingerrestrequest.voicemailgreetings.model.PostVoicemailGreetingParam
import com.galvidex.pingerrestrequest.voicemailgreetings.model.VoicemailGreeting
import com.galvidex.pingerrestrequest.voicemailgreetings.model.VoicemailGreetings
import com.galvidex.pingerrestrequest.voicemailgreetings.wrapper.KotshiVoicemailGreetingsResponseJsonAdapter
import com.galvidex.pingerrestrequest.voicemailgreetings.wrapper.VoicemailGreetingsResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.galvidex.pingerrestrequest.my.inbox.model.GetMyInboxResult
import java.lang.reflect.Type

/**
 * Declared as an object, so one shared instance can be passed to Moshi.Builder.add. It has no
 * fields. Everything a call needs comes in through the parameters of create, including the Moshi
 * instance that some constructors receive. One instance can therefore serve several Moshi builders
 * without values from one leaking into another.
 */
object ModelAdapterFactory : JsonAdapter.Factory  {

    /**
     * Moshi calls this for each type it needs an adapter for, including the field types of the
     * models it is already building. A null result means the type is not handled here, and Moshi
     * moves on to the next factory in its chain. A non-null result becomes the adapter Moshi uses
     * for that type and annotation set. Every branch builds a new adapter, so two direct calls for
     * the same type return two separate instances. Repeated lookups through one Moshi instance are
     * normally answered from Moshi's own adapter cache and do not reach this method again.
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Reduces a parameterized or wildcard type to its class, and leaves plain classes
        // unchanged. A request for List<Tag> gives List, which has no branch below, so this method
        // returns null for it. Moshi's built-in collection adapter then asks again for the element
        // type Tag, and that request reaches the Tag branch. List types therefore never need
        // entries of their own, as long as their element classes are listed here.
        val rawType = Types.getRawType(type)
        // A qualifier annotation on the request makes this factory step aside, so that an adapter
        // registered for that qualifier can take over. The Kotshi adapters here serve only
        // unannotated uses of their types. For example, a Contact field marked with a
        // JsonQualifier would not be parsed by KotshiContactJsonAdapter through this path, even
        // though the raw class matches.
        if (annotations.isNotEmpty()) {
            // Returning null rather than throwing keeps Moshi's lookup chain going. An exception
            // from a factory would stop adapter creation for the whole enclosing type, not just
            // for this field.
            return null
        }
        // Each branch is compared with the raw class by equality, from top to bottom, and the
        // first equal Class wins. Matching is exact: a subclass of one of these models, or an
        // interface it implements, is a different Class object and ends in the else branch. If the
        // same Class were named twice, the lower branch could never be reached. A new model should
        // therefore be added once, together with imports for both the class and its adapter.
        return when (rawType) {
            // Of the three auto-login adapters, only the response adapter is given the Moshi
            // instance; the param and result adapters are built with no arguments. Each generated
            // adapter declares its own constructor, so a new branch has to call the constructor
            // that adapter actually has. Passing moshi where none is declared, or leaving it out
            // where it is required, is a compile error rather than a runtime failure.
            PostAutoLoginResponse::class.java -> KotshiPostAutoLoginResponseJsonAdapter(moshi)
            PostAutoLoginParam::class.java -> KotshiPostAutoLoginParamJsonAdapter()
            PostAutoLoginResult::class.java -> KotshiPostAutoLoginResultJsonAdapter()
            // The class-of-service, phone-number-change, deactivation and status models all get
            // no-argument adapters. The only account-area adapter here that receives moshi is the
            // auto-login response above.
            GetClassOfServicesResponse::class.java -> KotshiGetClassOfServicesResponseJsonAdapter()
            VerifyChangePhoneNumberResult::class.java -> KotshiVerifyChangePhoneNumberResultJsonAdapter()
            DeactivateAccountParam::class.java -> KotshiDeactivateAccountParamJsonAdapter()
            DeactivateAccountResult::class.java -> KotshiDeactivateAccountResultJsonAdapter()
            AccountStatusResult::class.java -> KotshiAccountStatusResultJsonAdapter()
            // PrireTra is matched by its exact Class from the adserverconnect model package, like
            // every other entry. Its adapter takes no arguments, while the AdServerConnectResponse
            // adapter in the next branch is given moshi.
            PrireTra::class.java -> KotshiPrireTraJsonAdapter()
            AdServerConnectResponse::class.java -> KotshiAdServerConnectResponseJsonAdapter(moshi)
            // The appointments model package runs from here to Style. Small value types such as
            // AccessToken, Appearance, Authorization and Style get no-argument adapters.
            // Appointment, AvailabilityHours, Booking, Default, EditorConfig and the three Nylas
            // types are given the Moshi instance.
            AccessToken::class.java -> KotshiAccessTokenJsonAdapter()
            AdditionalField::class.java -> KotshiAdditionalFieldJsonAdapter()
            Appearance::class.java -> KotshiAppearanceJsonAdapter()
            Appointment::class.java -> KotshiAppointmentJsonAdapter(moshi)
            AppointmentMessage::class.java -> KotshiAppointmentMessageJsonAdapter()
            AppointmentType::class.java -> KotshiAppointmentTypeJsonAdapter()
            Authorization::class.java -> KotshiAuthorizationJsonAdapter()
            AvailabilityHours::class.java -> KotshiAvailabilityHoursJsonAdapter(moshi)
            Booking::class.java -> KotshiBookingJsonAdapter(moshi)
            // This BusinessProfile is the one imported from the appointments model package. A
            // different class with the same simple name, from the zenrira package, is matched
            // further down by its qualified name. Both are distinct Class objects, so neither
            // branch hides the other.
            BusinessProfile::class.java -> KotshiBusinessProfileJsonAdapter()
            // This is the Calendar class imported from the appointments model package, not
            // java.util.Calendar. A request for java.util.Calendar carries a different Class
            // object and reaches else. Importing java.util.Calendar into this file would clash
            // with this simple name.
            Calendar::class.java -> KotshiCalendarJsonAdapter()
            // Default is an appointments model class matched like any other entry. It has nothing
            // to do with the else branch at the end of the when, which is the case that applies
            // when no class matches.
            Default::class.java -> KotshiDefaultJsonAdapter(moshi)
            EditorConfig::class.java -> KotshiEditorConfigJsonAdapter(moshi)
            Event::class.java -> KotshiEventJsonAdapter()
            Expiry::class.java -> KotshiExpiryJsonAdapter()
            ExternalCalendarPostInput::class.java -> KotshiExternalCalendarPostInputJsonAdapter()
            NylasAppointmentConfig::class.java -> KotshiNylasAppointmentConfigJsonAdapter(moshi)
            NylasAppointmentType::class.java -> KotshiNylasAppointmentTypeJsonAdapter(moshi)
            // The Nylas-prefixed models each take moshi, including the NylasAppointmentTypesResult
            // wrapper. A payload can therefore be decoded at the result level or at the level of a
            // single NylasAppointmentType, depending on the type the caller asks for.
            NylasAppointmentTypesResult::class.java -> KotshiNylasAppointmentTypesResultJsonAdapter(moshi)
            Participant::class.java -> KotshiParticipantJsonAdapter()
            Reminder::class.java -> KotshiReminderJsonAdapter()
            Style::class.java -> KotshiStyleJsonAdapter()
            // These result types come from the appointments response package rather than the model
            // package. All of them receive moshi except PostConnectUrlResult, whose adapter is
            // built with no arguments.
            GetAccessTokensResult::class.java -> KotshiGetAccessTokensResultJsonAdapter(moshi)
            GetAppointmentTypeResult::class.java -> KotshiGetAppointmentTypeResultJsonAdapter(moshi)
            GetAppointmentsResult::class.java -> KotshiGetAppointmentsResultJsonAdapter(moshi)
            GetCalendarsResult::class.java -> KotshiGetCalendarsResultJsonAdapter(moshi)
            GetEditorConfigResult::class.java -> KotshiGetEditorConfigResultJsonAdapter(moshi)
            PostConnectUrlResult::class.java -> KotshiPostConnectUrlResultJsonAdapter()
            // UserAuthResponseModel from the authentication package and DeleteObriTraInput from
            // the obritra package are each single entries from their packages, and both adapters
            // are given moshi.
            UserAuthResponseModel::class.java -> KotshiUserAuthResponseModelJsonAdapter(moshi)
            DeleteObriTraInput::class.java -> KotshiDeleteObriTraInputJsonAdapter(moshi)
            // The zenrira model package starts here and runs through Week. Every entry is keyed by
            // the imported class except BusinessProfile, which is written with its full package
            // because of the name clash with the appointments class.
            BusinessHours::class.java -> KotshiBusinessHoursJsonAdapter(moshi)
            BusinessProfileInfoField::class.java -> KotshiBusinessProfileInfoFieldJsonAdapter()
            // The adapter is also written with its full package. The bare name
            // KotshiBusinessProfileJsonAdapter refers to the appointments adapter imported above,
            // which is called without arguments, not to this adapter, which takes moshi.
            com.galvidex.pingerrestrequest.zenrira.model.BusinessProfile::class.java -> com.galvidex.pingerrestrequest.zenrira.model.KotshiBusinessProfileJsonAdapter(moshi)
            BusinessProfilePostInput::class.java -> KotshiBusinessProfilePostInputJsonAdapter(moshi)
            BusinessProfileResult::class.java -> KotshiBusinessProfileResultJsonAdapter(moshi)
            // DailyHours and DoNotDisturb get no-argument adapters. BusinessHours and Week, on
            // either side of them, receive the Moshi instance.
            DailyHours::class.java -> KotshiDailyHoursJsonAdapter()
            DoNotDisturb::class.java -> KotshiDoNotDisturbJsonAdapter()
            Week::class.java -> KotshiWeekJsonAdapter(moshi)
            // The broadcast list and message models all receive moshi. A request for the list
            // response and a request for a single RecipientListObject each reach their own branch.
            GetRecipientListResponseObject::class.java -> KotshiGetRecipientListResponseObjectJsonAdapter(moshi)
            RecipientListObject::class.java -> KotshiRecipientListObjectJsonAdapter(moshi)
            BroadcastMessageObject::class.java -> KotshiBroadcastMessageObjectJsonAdapter(moshi)
            BroadcastMessageSendObject::class.java -> KotshiBroadcastMessageSendObjectJsonAdapter(moshi)
            BroadcastMessageSendResponseObject::class.java -> KotshiBroadcastMessageSendResponseObjectJsonAdapter(moshi)
            DeleteBroadcastMessagesObject::class.java -> KotshiDeleteBroadcastMessagesObjectJsonAdapter(moshi)
            GetBroadcastMessagesObject::class.java -> KotshiGetBroadcastMessagesObjectJsonAdapter(moshi)
            // For the bsms package, BSMMessageObject is the only adapter built without arguments.
            // BSMBrandObject and GetBsmsResponse are given moshi.
            BSMBrandObject::class.java -> KotshiBSMBrandObjectJsonAdapter(moshi)
            BSMMessageObject::class.java -> KotshiBSMMessageObjectJsonAdapter()
            GetBsmsResponse::class.java -> KotshiGetBsmsResponseJsonAdapter(moshi)
            // Address is the businessregistration class. A differently packaged address type, such
            // as ContactAddress further down, has its own entry and never matches this one.
            Address::class.java -> KotshiAddressJsonAdapter(moshi)
            // The communications package runs from here to VideoObject. Attribution,
            // BroadcastInfo, QuickTextObject, VerificationCodeCommunication and VideoObject get
            // no-argument adapters. The remaining communications adapters are given moshi.
            Attribution::class.java -> KotshiAttributionJsonAdapter()
            BroadcastInfo::class.java -> KotshiBroadcastInfoJsonAdapter()
            CommunicationObject::class.java -> KotshiCommunicationObjectJsonAdapter(moshi)
            ConversationParticipant::class.java -> KotshiConversationParticipantJsonAdapter(moshi)
            GetCommunicationsObject::class.java -> KotshiGetCommunicationsObjectJsonAdapter(moshi)
            GetLatestCommunicationsResult::class.java -> KotshiGetLatestCommunicationsResultJsonAdapter(moshi)
            GetVerificationCodesResult::class.java -> KotshiGetVerificationCodesResultJsonAdapter(moshi)
            MediaObject::class.java -> KotshiMediaObjectJsonAdapter(moshi)
            // MessageAttribution and Attribution are separate classes with separate adapters, and
            // only the MessageAttribution adapter takes moshi. A request for either reaches only
            // its own branch, because matching is by exact Class.
            MessageAttribution::class.java -> KotshiMessageAttributionJsonAdapter(moshi)
            QuickTextObject::class.java -> KotshiQuickTextObjectJsonAdapter()
            ReactionInfo::class.java -> KotshiReactionInfoJsonAdapter(moshi)
            VerificationCodeCommunication::class.java -> KotshiVerificationCodeCommunicationJsonAdapter()
            VideoObject::class.java -> KotshiVideoObjectJsonAdapter()
            // The contacts package runs from here to UpdateContactsInput. These entries are
            // ordered by adapter name rather than by class name, which is why Contact follows
            // ContactAddress and ContactEmail. The order has no effect on the result, because each
            // Class is listed only once.
            BlockUnblockInput::class.java -> KotshiBlockUnblockInputJsonAdapter()
            BlockUnblockResult::class.java -> KotshiBlockUnblockResultJsonAdapter()
            ContactAddress::class.java -> KotshiContactAddressJsonAdapter(moshi)
            ContactCreationResult::class.java -> KotshiContactCreationResultJsonAdapter(moshi)
            ContactEmail::class.java -> KotshiContactEmailJsonAdapter(moshi)
            Contact::class.java -> KotshiContactJsonAdapter(moshi)
            ContactName::class.java -> KotshiContactNameJsonAdapter()
            ContactPhoneNumber::class.java -> KotshiContactPhoneNumberJsonAdapter(moshi)
            ContactReverseLookup::class.java -> KotshiContactReverseLookupJsonAdapter()
            ContactUrl::class.java -> KotshiContactUrlJsonAdapter(moshi)
            CreateContactsInput::class.java -> KotshiCreateContactsInputJsonAdapter(moshi)
            CreatedContact::class.java -> KotshiCreatedContactJsonAdapter()
            DuplicatedContact::class.java -> KotshiDuplicatedContactJsonAdapter(moshi)
            ExportContactsResult::class.java -> KotshiExportContactsResultJsonAdapter()
            GetContactsResult::class.java -> KotshiGetContactsResultJsonAdapter(moshi)
            InitiateImportContactsResult::class.java -> KotshiInitiateImportContactsResultJsonAdapter()
            // OptionalTimestamp from the contacts package gets a no-argument adapter, as do
            // PostPhoneNumberNameObject, CreatedContact, ExportContactsResult and
            // InitiateImportContactsResult.
            OptionalTimestamp::class.java -> KotshiOptionalTimestampJsonAdapter()
            PostPhoneNumberNameObject::class.java -> KotshiPostPhoneNumberNameObjectJsonAdapter()
            UpdateContactsInput::class.java -> KotshiUpdateContactsInputJsonAdapter(moshi)
            GetConversationCommunicationResult::class.java -> KotshiGetConversationCommunicationResultJsonAdapter(moshi)
            PutConversationCommunicationsStatusInput::class.java -> KotshiPutConversationCommunicationsStatusInputJsonAdapter(moshi)
            // ConversationObject is written with its package even though the same class is
            // imported. Both spellings name one Class object, so this remains the only
            // ConversationObject branch and works like the others.
            com.galvidex.pingerrestrequest.conversations.model.ConversationObject::class.java -> KotshiConversationObjectJsonAdapter(moshi)
            GetConversationsResult::class.java -> KotshiGetConversationsResultJsonAdapter(moshi)
            // FeedbackProbabilityItem, EmailDebugInfoParams and UploadMediaResponse are single
            // entries from the feedback, logging and media packages, and all three are built
            // without arguments.
            FeedbackProbabilityItem::class.java -> KotshiFeedbackProbabilityItemJsonAdapter()
            EmailDebugInfoParams::class.java -> KotshiEmailDebugInfoParamsJsonAdapter()
            UploadMediaResponse::class.java -> KotshiUploadMediaResponseJsonAdapter()
            // Of the three message adapters, only SendMessageObject receives moshi.
            // SendMessageRecipient and SendMessageResponse take no arguments.
            SendMessageObject::class.java -> KotshiSendMessageObjectJsonAdapter(moshi)
            SendMessageRecipient::class.java -> KotshiSendMessageRecipientJsonAdapter()
            SendMessageResponse::class.java -> KotshiSendMessageResponseJsonAdapter()
            // GetMyInboxResult is imported below the Moshi imports rather than with its
            // neighbours. Import order does not affect matching, and its adapter takes no
            // arguments.
            GetMyInboxResult::class.java -> KotshiGetMyInboxResultJsonAdapter()
            // In the userlinks package, the single PaymentLink adapter takes no arguments, while
            // the PaymentLinks and PaymentLinksResponse adapters are given moshi.
            PaymentLink::class.java -> KotshiPaymentLinkJsonAdapter()
            PaymentLinks::class.java -> KotshiPaymentLinksJsonAdapter(moshi)
            PaymentLinksResponse::class.java -> KotshiPaymentLinksResponseJsonAdapter(moshi)
            // Both permission adapters and both reverse-lookup adapters receive moshi. PhoneInfo
            // is built without arguments.
            PermissionInfoModel::class.java -> KotshiPermissionInfoModelJsonAdapter(moshi)
            PermissionObject::class.java -> KotshiPermissionObjectJsonAdapter(moshi)
            PhoneInfo::class.java -> KotshiPhoneInfoJsonAdapter()
            ReverseLookupInput::class.java -> KotshiReverseLookupInputJsonAdapter(moshi)
            ReverseLookupResult::class.java -> KotshiReverseLookupResultJsonAdapter(moshi)
            // TriggerTestPushNotificationObject from the pushnotification package gets a
            // no-argument adapter.
            TriggerTestPushNotificationObject::class.java -> KotshiTriggerTestPushNotificationObjectJsonAdapter()
            // The dortalia package runs from here through DortaLiaResponse. Its QuickText is a
            // different class from the communications QuickTextObject listed earlier, and each has
            // its own adapter. A request for one never lands on the other's branch.
            DeleteDortaLiaParam::class.java -> KotshiDeleteDortaLiaParamJsonAdapter(moshi)
            PostDortaLiaParam::class.java -> KotshiPostDortaLiaParamJsonAdapter(moshi)
            QuickText::class.java -> KotshiQuickTextJsonAdapter()
            DortaLia::class.java -> KotshiDortaLiaJsonAdapter(moshi)
            // The wrapper type DortaLiaResponse has its own branch, separate from DortaLia and
            // QuickText. A payload can then be decoded at any of these three levels, depending on
            // which type the caller asks for.
            DortaLiaResponse::class.java -> KotshiDortaLiaResponseJsonAdapter(moshi)
            // In the rateapplication package, the response adapter takes moshi and the result
            // adapter does not.
            RateApplicationResponse::class.java -> KotshiRateApplicationResponseJsonAdapter(moshi)
            RateApplicationResult::class.java -> KotshiRateApplicationResultJsonAdapter()
            // App, Device and User are the classes imported from the register.index model package.
            // A class with one of these simple names from any other package is a different Class
            // and does not match.
            App::class.java -> KotshiAppJsonAdapter()
            Device::class.java -> KotshiDeviceJsonAdapter(moshi)
            IndexRegisterResponseData::class.java -> KotshiIndexRegisterResponseDataJsonAdapter()
            RegisterParam::class.java -> KotshiRegisterParamJsonAdapter(moshi)
            User::class.java -> KotshiUserJsonAdapter()
            // IndexRegisterResponse from the wrapper package and IndexRegisterResponseData from
            // the model package each have their own branch. Only the wrapper adapter is given
            // moshi.
            IndexRegisterResponse::class.java -> KotshiIndexRegisterResponseJsonAdapter(moshi)
            // The language-aware register types follow the same split: the param and the wrapper
            // response receive moshi, and the response data adapter takes no arguments.
            RegisterWithLangParam::class.java -> KotshiRegisterWithLangParamJsonAdapter(moshi)
            RegisterWithLangResponseData::class.java -> KotshiRegisterWithLangResponseDataJsonAdapter()
            RegisterWithLangResponse::class.java -> KotshiRegisterWithLangResponseJsonAdapter(moshi)
            // BatchItemResponse gets a no-argument adapter, while BatchRequestResponseModel is
            // given moshi.
            BatchItemResponse::class.java -> KotshiBatchItemResponseJsonAdapter()
            BatchRequestResponseModel::class.java -> KotshiBatchRequestResponseModelJsonAdapter(moshi)
            // The review links package mirrors the payment links entries. The single ReviewLink
            // adapter takes no arguments, and ReviewLinks and ReviewLinksResponse receive moshi.
            ReviewLink::class.java -> KotshiReviewLinkJsonAdapter()
            ReviewLinks::class.java -> KotshiReviewLinksJsonAdapter(moshi)
            ReviewLinksResponse::class.java -> KotshiReviewLinksResponseJsonAdapter(moshi)
            // PostTempLoginTokenResult from the session package gets a no-argument adapter.
            PostTempLoginTokenResult::class.java -> KotshiPostTempLoginTokenResultJsonAdapter()
            // Config is the class imported from the sso models package. Another class named Config
            // elsewhere would not match here. In this package, only the SSOLoginResultObject
            // adapter receives moshi.
            Config::class.java -> KotshiConfigJsonAdapter()
            SSOLoginResultObject::class.java -> KotshiSSOLoginResultObjectJsonAdapter(moshi)
            SSORegisterAccountResultObject::class.java -> KotshiSSORegisterAccountResultObjectJsonAdapter()
            // In the subscriptions package, only the GetSubscriptionsResult adapter takes moshi;
            // IsStoreProductValidResult and SubscriptionItem are built without arguments.
            GetSubscriptionsResult::class.java -> KotshiGetSubscriptionsResultJsonAdapter(moshi)
            IsStoreProductValidResult::class.java -> KotshiIsStoreProductValidResultJsonAdapter()
            SubscriptionItem::class.java -> KotshiSubscriptionItemJsonAdapter()
            // SwitchDeviceAndUserAuthResultObject is the only entry from its package, and its
            // adapter is given moshi.
            SwitchDeviceAndUserAuthResultObject::class.java -> KotshiSwitchDeviceAndUserAuthResultObjectJsonAdapter(moshi)
            // In the tags package, Tag gets a no-argument adapter, while the result and the three
            // input types for delete, post and put receive moshi.
            GeneralTagsResult::class.java -> KotshiGeneralTagsResultJsonAdapter(moshi)
            Tag::class.java -> KotshiTagJsonAdapter()
            TagsDeleteInput::class.java -> KotshiTagsDeleteInputJsonAdapter(moshi)
            TagsPostInput::class.java -> KotshiTagsPostInputJsonAdapter(moshi)
            TagsPutInput::class.java -> KotshiTagsPutInputJsonAdapter(moshi)
            // For team invitations, only GetInvitationsResult receives moshi. The action,
            // invitation, result and revoke adapters take no arguments.
            GetInvitationsResult::class.java -> KotshiGetInvitationsResultJsonAdapter(moshi)
            InvitationActionParam::class.java -> KotshiInvitationActionParamJsonAdapter()
            Invitation::class.java -> KotshiInvitationJsonAdapter()
            InvitationResult::class.java -> KotshiInvitationResultJsonAdapter()
            RevokeInviteParam::class.java -> KotshiRevokeInviteParamJsonAdapter()
            // The two team management params both get no-argument adapters. In the team members
            // package, RemoveMemberPhonesParam and TeamMembersListObject receive moshi and
            // TeamMemberObject does not.
            AssignOwnerParam::class.java -> KotshiAssignOwnerParamJsonAdapter()
            RemoveDeclinedInviteParam::class.java -> KotshiRemoveDeclinedInviteParamJsonAdapter()
            RemoveMemberPhonesParam::class.java -> KotshiRemoveMemberPhonesParamJsonAdapter(moshi)
            TeamMemberObject::class.java -> KotshiTeamMemberObjectJsonAdapter()
            TeamMembersListObject::class.java -> KotshiTeamMembersListObjectJsonAdapter(moshi)
            // In the team model package, OfferHistory and Offer are given moshi, while
            // ActingAccount and SecondaryAccount take no arguments.
            ActingAccount::class.java -> KotshiActingAccountJsonAdapter()
            OfferHistory::class.java -> KotshiOfferHistoryJsonAdapter(moshi)
            Offer::class.java -> KotshiOfferJsonAdapter(moshi)
            SecondaryAccount::class.java -> KotshiSecondaryAccountJsonAdapter()
            // In the user package, UserAccount is the only adapter built without arguments. Both
            // result types, NotificationObject and PostUserParam from the param package are given
            // moshi.
            GetUserAccountsResult::class.java -> KotshiGetUserAccountsResultJsonAdapter(moshi)
            GetUserResult::class.java -> KotshiGetUserResultJsonAdapter(moshi)
            NotificationObject::class.java -> KotshiNotificationObjectJsonAdapter(moshi)
            UserAccount::class.java -> KotshiUserAccountJsonAdapter()
            PostUserParam::class.java -> KotshiPostUserParamJsonAdapter(moshi)
            // In the voicemailgreetings package, the delete and post params, the plural
            // VoicemailGreetings and the wrapper response receive moshi, and the single
            // VoicemailGreeting does not.
            DeleteVoicemailGreetingsParam::class.java -> KotshiDeleteVoicemailGreetingsParamJsonAdapter(moshi)
            PostVoicemailGreetingParam::class.java -> KotshiPostVoicemailGreetingParamJsonAdapter(moshi)
            VoicemailGreeting::class.java -> KotshiVoicemailGreetingJsonAdapter()
            VoicemailGreetings::class.java -> KotshiVoicemailGreetingsJsonAdapter(moshi)
            // This is the last listed model. A new model goes in as one more branch before else. A
            // model class that is not listed is not handled here, and Moshi passes the request to
            // its remaining factories. What happens then depends on those other factories: another
            // adapter may be chosen, or the lookup may fail with an error that names the type.
            VoicemailGreetingsResponse::class.java -> KotshiVoicemailGreetingsResponseJsonAdapter(moshi)
            else -> null
        }
    }
}
