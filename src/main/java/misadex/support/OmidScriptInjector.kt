/*
 * Fills the verification-script placeholders in ad markup with a chosen script URL and server
 * base.
 */
package misadex.support

object OmidScriptInjector {
    @JvmStatic
    fun injectVerificationScript(content: String, testMode: Boolean, alternativeVerificationJsUrl: String?): String {
        val prodUrl = "https://omsdk-public.herokuapp.com/omid-validation-verification-script-v1.js"
        val testUrl = "https://compliance.iabtechnologylab.com/compliance-js/omid-validation-verification-script-v1-EXAMPLE-02132024.js"

        // Test mode wins over any alternative URL, and an empty alternative counts as absent.
        val omidUrl = if (testMode) {
            testUrl
        } else if (alternativeVerificationJsUrl.isNullOrEmpty()) {
            prodUrl
        } else {
            alternativeVerificationJsUrl
        }
        // The server placeholder is replaced inside the chosen URL, not in content, and every
        // occurrence of the verification placeholder is replaced.
        return content.replace(
            "[OmidValidationVerificationPlaceholder]",
            injectServerName(omidUrl),
        )
    }

    @JvmStatic
    fun injectServerName(content: String): String {
        return content.replace(
            "[ServerNamePlaceholder]",
            "https://raw.githubusercontent.com/example-org/iab_om_sdk/main")
    }
}
