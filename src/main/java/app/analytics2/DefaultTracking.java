package app.analytics2;

public class DefaultTracking extends Tracking {

    public DefaultTracking() {
        // Set before values, because DefaultValues copies defaultLabel from this.eventNames when
        // built. The parts made by Tracking's initializers are replaced here.
        this.eventNames = new VerificationEventNames();
        this.values = new DefaultValues();
        this.campaignState = new DefaultCampaignState();
    }

    // Event names with the verification code purchase events filled in.
    public class VerificationEventNames extends EventNames {
        public VerificationEventNames() {
            extraSlotF                                  = "PurchaseAbortedVerificationCode_Client";
            extraSlotG                                  = "PurchaseSuccessfulVerificationCode_Client";
            extraSlotH                                  = "PurchaseFailedVerificationCode_Client";

            extraSlotI                                  = "TF Verification Code Upsell Client";

            copyNumberFromInfoBar                       = "Copy number from InfoBar";
        }
    }

    public class DefaultValues extends NotSpecifiedValues {

    }

    public class DefaultCampaignState extends CampaignState {

    }
}
