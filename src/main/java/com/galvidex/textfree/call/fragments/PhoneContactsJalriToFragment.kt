/*
 * Runs a two-step runtime permission flow, asking for the Phone permission group and then the
 * Contacts group, on a screen whose inherited layout setUpViews fills in. requestAllPermissions
 * starts the chain with a completion callback. Each Phone outcome other than the explanation
 * dialog and the re-ask passes on to the Contacts request, and each Contacts outcome other than
 * those two ends in that callback. The two request counters are shared state: they pick the
 * analytics event names and decide whether a denial shows a dialog or moves on.
 */
package com.galvidex.textfree.call.fragments

import android.Manifest
import android.view.View
import androidx.appcompat.app.AlertDialog
import attributes.UserAttributes.Key
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.textfree.R
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper
import providers.DefaultProvider
import viewextensions.setStartDrawable
import javax.inject.Inject

/**
 * Asks for Phone and Contacts permissions
 *
 * Requests Phone first, then Contacts.
 * Shows explanation dialogs only if the user denies without "Never ask again".
 */
class PhoneContactsJalriToFragment : JalriToFragment() {

    /**
     * Shows the in-app message used when Phone is refused a second time.
     */
    @Inject
    lateinit var bsmInfoHelper: BSMInfoHelper

    /**
     * 0 means the first request, which uses the JalriTo event names and allows an
     * explanation dialog. 1 means the retry after that dialog, which uses the PermissionReq names.
     */
    private var phoneRequestCount = 0
    /**
     * Same 0/1 meaning as the Phone counter, for Contacts. It is reset to 0 only before the Phone
     * retry from the dialog, so that retry reaches Contacts with the first-request names and a
     * fresh chance at a dialog.
     */
    private var contactsRequestCount = 0

    /**
     * Holds the flag written once the chain completes.
     */
    @Inject
    lateinit var permissionPreferences: PermissionPreferences

    override fun setUpViews() {
        super.setUpViews()
        binding.title.setText(R.string.lets_activate)
        binding.details.setText(R.string.pre_permissions_details)

        binding.firstPermission.setText(R.string.make_and_manage_calls)
        binding.firstPermission.setStartDrawable(R.drawable.ic_phone_os_24px)
        binding.secondPermission.visibility = View.VISIBLE
        binding.secondPermission.setText(R.string.access_contacts)
        binding.secondPermission.setStartDrawable(R.drawable.ic_contacts_os_24px)

        // INVISIBLE rather than GONE keeps the third row's space in the layout.
        binding.thirdPermission.visibility = View.INVISIBLE
    }

    override fun requestAllPermissions() {
        // Resets only the Phone counter, so a new run logs first-request names for Phone and may
        // show its dialog again; the Contacts counter keeps its value.
        phoneRequestCount = 0
        requestPhonePermissions {
            // Runs once the Contacts step resolves, whatever the user answered for either group.
            permissionPreferences.setShouldShowJalriTo(false)
            analytics
                .attributes()
                .into(Braze)
                .param(Key.HAS_ACCESS_TO_CONTACTS, permissionChecker.isGranted(Manifest.permission_group.CONTACTS))
                .log()
            analytics
                .attributes()
                .into(Braze)
                .param(Key.HAS_ACCESS_TO_PHONE, permissionChecker.isGranted(Manifest.permission_group.PHONE))
                .log()
            // Last step of every chain that completes.
            tfActivity.finishOnUiThread()
        }
    }

    /**
     * Requests Phone permission (only).
     * After handling Phone (allow/deny), it will attempt Contacts.
     */
    private fun requestPhonePermissions(afterContactsAsked: () -> Unit) {
        val permissions = permissionGroupProvider.getPermissions(Manifest.permission_group.PHONE)

        permissionRequester.askPermissions(lifecycleActivity, *permissions) {
            onGranted {
                log("PhoneContactsJalriToFragment", "PHONE granted, asking CONTACTS now")
                // Contacts is requested before the ALLOW event is logged. The event name follows
                // the counter at this moment: 0 for a grant at the first prompt, 1 for a grant
                // after the dialog retry.
                requestContactsPermissions(afterContactsAsked)
                analytics
                    .event(
                        if (phoneRequestCount == 0) {
                            "SLA_3-27_JalriTo_Phone_Action"
                        } else {
                            "SLA_3-27_PermissionReq_Phone_Action"
                        },
                    )
                    .into(DefaultProvider, Firebase)
                    .param(if (phoneRequestCount == 0) "SLA_3-27_JalriTo_Phone_Action" else "SLA_3-27_PermissionReq_Phone_Action", "ALLOW")
                    .logOnce()
            }
            onDenied {
                log("PhoneContactsJalriToFragment", "PHONE permission denied")
                // Only the first denial logs here; a second denial logs the PermissionReq name in
                // the else branch.
                if (phoneRequestCount == 0) analytics
                    .event("SLA_3-27_JalriTo_Phone_Action")
                    .into(DefaultProvider, Firebase)
                    .param("SLA_3-27_JalriTo_Phone_Action", "DENY")
                    .logOnce()
                if (phoneRequestCount == 0) {
                    // Incremented before the dialog so that the retry started by OK takes the else
                    // branch if denied again. Example: deny (0 becomes 1, dialog shown), OK, deny
                    // again, then Contacts is requested, the message is shown and PermissionReq
                    // DENY is logged.
                    phoneRequestCount++
                    showPermissionDialog("SLA_3-27_PermissionReq_Phone", R.string.phone_permission_explanation) {
                        // After dialog, retry Phone then Contacts chain
                        contactsRequestCount = 0
                        // The same completion callback travels through the retry, so the chain
                        // still ends once Contacts resolves.
                        requestPhonePermissions { afterContactsAsked() }
                    }
                } else {
                    // Denied twice: move on to Contacts anyway
                    log("PhoneContactsJalriToFragment", "PHONE permission denied again, moving to CONTACTS")
                    requestContactsPermissions(afterContactsAsked)
                    // Shown after the Contacts request has started; the text is null if the
                    // fragment has no context.
                    bsmInfoHelper.showMessage(BSMInfoHelper.MessageType.PHONE_PERMISSION_REQUIRED, context?.getString(R.string.phone_permission_required))
                    analytics
                        .event("SLA_3-27_PermissionReq_Phone_Action")
                        .into(DefaultProvider, Firebase)
                        .param("SLA_3-27_PermissionReq_Phone_Action", "DENY")
                        .logOnce()
                }
            }
            onPermanentlyDenied {
                // Still attempt Contacts (chain) but never request Phone again.
                log("PhoneContactsJalriToFragment", "PHONE cannot ask again, moving on to CONTACTS")
                // No analytics event is logged for this outcome.
                requestContactsPermissions(afterContactsAsked)
            }
            onDeniedOnce { request ->
                log("PhoneContactsJalriToFragment", "PHONE, asked once, user denied. Try again")
                // Re-asks through the request object handed in by the requester. No counter
                // changes, so the event names and the choice of dialog stay as they were.
                request.askAgain()
            }
        }
    }

    /**
     * Requests Contacts permission (only).
     * Shows the second explanation dialog only if the user denies without "Never ask again".
     */
    private fun requestContactsPermissions(afterContactsAsked: () -> Unit) {
        val permissions = permissionGroupProvider.getPermissions(Manifest.permission_group.CONTACTS)

        permissionRequester.askPermissions(lifecycleActivity, *permissions) {
            onGranted {
                log("PhoneContactsJalriToFragment", "CONTACTS granted, going to Inbox")
                // The completion callback, which finishes the activity, runs before the ALLOW
                // event is logged.
                afterContactsAsked()
                analytics
                    .event(
                        if (contactsRequestCount == 0) {
                            "SLA_3-27_JalriTo_Contacts_Action"
                        } else {
                            "SLA_3-27_PermissionReq_Contacts_Action"
                        },
                    )
                    .into(DefaultProvider, Firebase)
                    .param(if (contactsRequestCount == 0) "SLA_3-27_JalriTo_Contacts_Action" else "SLA_3-27_PermissionReq_Contacts_Action", "ALLOW")
                    .logOnce()
            }
            onDenied {
                if (contactsRequestCount == 0) analytics
                    .event("SLA_3-27_JalriTo_Contacts_Action")
                    .into(DefaultProvider, Firebase)
                    .param("SLA_3-27_JalriTo_Contacts_Action", "DENY")
                    .logOnce()
                if (contactsRequestCount == 0) {
                    // Same one-dialog rule as Phone: the retry from OK sees 1 and, if denied
                    // again, goes to the completion callback instead of a second dialog.
                    contactsRequestCount++
                    showPermissionDialog("SLA_3-27_PermissionReq_Contacts", R.string.contacts_permission_explanation) {
                        // Retry only Contacts chain
                        requestContactsPermissions { afterContactsAsked() }
                    }
                } else {
                    // Denied twice: continue to Inbox
                    log("PhoneContactsJalriToFragment", "CONTACTS permission denied again, moving to INBOX")
                    // No in-app message here, unlike the second Phone denial.
                    afterContactsAsked()
                    analytics
                        .event("SLA_3-27_PermissionReq_Contacts_Action")
                        .into(DefaultProvider, Firebase)
                        .param("SLA_3-27_PermissionReq_Contacts_Action", "DENY")
                        .logOnce()
                }
            }
            onPermanentlyDenied {
                log("PhoneContactsJalriToFragment", "CONTACTS cannot ask again, moving on")
                // Ends the chain without logging an event.
                afterContactsAsked()
            }
            onDeniedOnce { request ->
                log("PhoneContactsJalriToFragment", "CONTACTS, asked once, user denied. Try again")
                request.askAgain()
            }
        }
    }

    private fun showPermissionDialog(eventName: String, messageResId: Int, onOkClicked: () -> Unit) {
        // With no attached context nothing is shown and OK can never be pressed. The chain then
        // stops without reaching the completion callback or logging the event.
        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(getString(R.string.permission_required))
            builder.setMessage(getString(messageResId))
            // The only button, so OK is the only way to resume the chain.
            builder.setPositiveButton(getString(android.R.string.ok)) { _, _ -> onOkClicked() }
            val dialog = builder.create()
            dialog.show()
            // Back and outside touches can no longer dismiss the dialog, which keeps OK as the
            // only exit.
            dialog.setCancelable(false)
            // AlertDialog creates its buttons only when shown, so this must follow show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(it.getColor(R.color.primary_color))

            // Logged once per dialog shown, under the caller's event name and with no parameters.
            analytics
                .event(eventName)
                .into(DefaultProvider, Firebase)
                .logOnce()
        }
    }
}
