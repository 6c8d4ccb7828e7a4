/*
 * Groups the strings logged as analytics events into one replaceable set: event names, a default
 * value and an empty campaign state, each held in a public field. The inner classes are
 * non-static, so each part belongs to a Tracking instance, and NotSpecifiedValues reads the event
 * names of that instance when it is built. A subclass changes a set by assigning new parts in its
 * constructor, which runs after these field initializers, and TrackingRegistry.apply publishes the
 * parts.
 */
package app.analytics2;

public class Tracking {

    //
    // Event names used in different parts of the application.
    //
    public class EventNames {
        /**
         * Fields are public and non-final so that a subclass of EventNames can assign other
         * strings in its constructor, as VerificationEventNames does.
         */
        public String  FIRST_INBOX_VIEW                     = "First Inbox View";
        public String  cancelledInfoBarNotifications        = "Canceled -Infobar for Notifications";
        public String  INCOMING_CALL                        = "Call received";
        public String  textReceived                         = "Text received";
        public String  textSent                             = "Text sent";
        public String  CALL_INITIATED                       = "Call initiated";
        public String  infoBarCampaignMisconfigured         = "InfoBar Campaign Misconfigured";
        public String  customHtmlCloseClicked               = "Custom HTML close button clicked";
        public String  favoriteAdded                        = "FavoriteAdded";
        public String  ratePopupShown                       = "Rate app popup1 shown";
        public String  rateFiveStarFollowupShown            = "Rate app - 5 star followup shown";
        public String  rateThreeFourStarFollowupShown       = "Rate app - 3-4 star followup shown";
        public String  rateOneTwoStarFollowupShown          = "Rate app - 1-2 star followup shown";
        public String  rateFiveStarTappedRateApp            = "Rate app - 5 star followup - tapped RateApp";
        public String  rateFiveStarTappedNoThanks           = "Rate app - 5 star followup - tapped No Thanks";
        public String  CHANGED_RINGTONE                     = "ChangedRingtone";
        public String  CHANGED_TEXT_TONE                    = "ChangedTexttone";
        public String  customGreetingAdded                  = "AddedCustomGreeting";
        public String  richTextReceived                     = "Rich Text received";
        public String  richTextSent                         = "Rich Text sent";
        public String  CALL_MISSED                          = "Call Missed";
        public String  mmsTextEvent                         = "MMS Text";
        public String  mmsMediaEvent                        = "MMS Media";

        /**
         * Same text as TrackingRegistry.Events.EMAIL_CHANGED_VERIFICATION; the two autoreply names
         * below likewise match its CALL_AUTO_REPLY_ENABLED_BY_USER and
         * TEXT_AUTO_REPLY_ENABLED_BY_USER constants.
         */
        public String  updateEmail                          = "Update_Email";
        public String  changeNumberCompleted                = "Phone Number Changed";
        public String  accountCreated                       = "Account Created";
        public String  PRE_PERMISSION_SCREEN_FINISHED       = "OS_Permissions_Screens_Passed";
        public String  TRIAL_STARTED                        = "Trial Started";
        public String  callAutoreplyOn                      = "Call Autoreply ON";
        public String  autoreplyOn                          = "Autoreply ON";
        public String  PURCHASE_ABORTED_CLIENT              = "PurchaseAborted_Client";
        public String  purchaseAbortedOnboarding            = "PurchaseAbortedOnboarding_Client";
        public String  PURCHASE_SUCCESSFUL_CLIENT           = "PurchaseSuccessful_Client";
        public String  purchaseSuccessfulOnboarding         = "PurchaseSuccessfulOnboarding_Client";
        public String  PURCHASE_FAILED_CLIENT               = "PurchaseFailed_Client";
        public String  purchaseFailedOnboarding             = "PurchaseFailedOnboarding_Client";

        /**
         * From here on most names default to the placeholder "not specified"; any field a subclass
         * leaves unassigned keeps that placeholder.
         */
        public String  unspecifiedI                         = "not specified";
        public String  unspecifiedJ                         = "not specified";
        /**
         * NotSpecifiedValues copies this label into its defaultValue when it is constructed.
         */
        public String  defaultLabel                         = "not specified";
        /**
         * Replaced by VerificationEventNames with the InfoBar copy-number event name.
         */
        public String  copyNumberFromInfoBar                = "not specified";
        public String  unspecifiedM                         = "not specified";
        public String  unspecifiedN                         = "not specified";
        public String  unspecifiedO                         = "not specified";
        /**
         * One of the few real names in this block; it matches
         * TrackingRegistry.Event.OPEN_SETTINGS.
         */
        public String  settingsIconTapped                   = "Tapped on Settings icon";
        public String  unspecifiedQ                         = "not specified";
        public String  unspecifiedR                         = "not specified";
        public String  unspecifiedS                         = "not specified";
        public String  unspecifiedT                         = "not specified";
        public String  unspecifiedU                         = "not specified";
        public String  unspecifiedV                         = "not specified";
        public String  unspecifiedW                         = "not specified";
        public String  unspecifiedX                         = "not specified";
        public String  unspecifiedY                         = "not specified";
        public String  unspecifiedZ                         = "not specified";

        /**
         * These stay "not specified" here; DefaultTracking's event names fill the last
         * four (the verification code ones).
         */
        public String  extraSlotA                           = "not specified";
        public String  extraSlotB                           = "not specified";
        public String  extraSlotC                           = "not specified";
        public String  extraSlotD                           = "not specified";
        public String  extraSlotE                           = "not specified";
        public String  PURCHASE_ABORTED_VERIFICATION_CODE_CLIENT = "not specified";
        public String  PURCHASE_SUCCESSFUL_VERIFICATION_CODE_CLIENT = "not specified";
        public String  PURCHASE_FAILED_VERIFICATION_CODE_CLIENT = "not specified";
        public String  VERIFICATION_CODE_UPSELL             = "not specified";
    }

    // Takes its default from the event names of the enclosing tracking set.
    public class NotSpecifiedValues {
        /**
         * Evaluated once, when the instance is built: it reads the enclosing Tracking's eventNames
         * at that moment, so reassigning eventNames or defaultLabel later does not change it. If
         * eventNames is null then, construction fails with NullPointerException.
         */
        public String  defaultValue                         = eventNames.defaultLabel;
    }

    /**
     * Has no members, so a set's campaign state carries only its type.
     */
    public class CampaignState {}

    /**
     * Must stay above values: field initializers run in textual order, and NotSpecifiedValues
     * reads eventNames while it is built.
     */
    public EventNames eventNames = new EventNames();
    public NotSpecifiedValues values = new NotSpecifiedValues();
    /**
     * A subclass may set any of these three to null; TrackingRegistry.apply then keeps the part it
     * already had.
     */
    public CampaignState campaignState = new CampaignState();
}
