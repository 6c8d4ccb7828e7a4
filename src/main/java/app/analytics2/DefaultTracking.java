/*
 * Supplies a tracking set whose constructor swaps all three parts of Tracking for its own
 * subclasses; only the event names change, filling the verification code purchase and upsell names
 * and the InfoBar copy-number name.
 */
package app.analytics2;

public class DefaultTracking extends Tracking {

    public DefaultTracking() {
        this.eventNames = new VerificationEventNames();
        // Built after eventNames is replaced, so its defaultValue is read from
        // VerificationEventNames, where defaultLabel is still "not specified".
        this.values = new DefaultValues();
        this.campaignState = new DefaultCampaignState();
    }

    // Event names with the verification code purchase events filled in.
    public class VerificationEventNames extends EventNames {
        public VerificationEventNames() {
            PURCHASE_ABORTED_VERIFICATION_CODE_CLIENT   = "PurchaseAbortedVerificationCode_Client";
            PURCHASE_SUCCESSFUL_VERIFICATION_CODE_CLIENT = "PurchaseSuccessfulVerificationCode_Client";
            PURCHASE_FAILED_VERIFICATION_CODE_CLIENT    = "PurchaseFailedVerificationCode_Client";

            VERIFICATION_CODE_UPSELL                    = "TF Verification Code Upsell Client";

            copyNumberFromInfoBar                       = "Copy number from InfoBar";
        }
    }

    public class DefaultValues extends NotSpecifiedValues {

    }

    public class DefaultCampaignState extends CampaignState {

    }
}
