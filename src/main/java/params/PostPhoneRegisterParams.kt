/*
 * Phone registration inputs; account id and package name are nullable but default to empty
 * strings.
 */
package params

import com.galvidex.textfree.call.net.requests.account.PostPhoneRegister

data class PostPhoneRegisterParams(
    val number: String,
    val validationType: PostPhoneRegister.ValidationType,
    val accountId: String? = "",
    val packageName: String? = "",
)
