/*
 * Base fragment for a screen inflated from PrePermissionBinding. onCreateView inflates the
 * binding, and onViewCreated calls bindViews, which routes the okay button to this click listener
 * and shows the profile's formatted phone number. A click on okay_btn is passed to the subclass's
 * onOkayClicked. Subclasses that override bindViews should call super to keep that wiring.
 */
package com.galvidex.textfree.call.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galvidex.common.logger.PingerLogger
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.PermissionRequester
import com.galvidex.permissions.usecases.PermissionGroupProvider
import com.galvidex.textfree.R
import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter

import app.binding.PrePermissionBinding

import javax.inject.Inject

abstract class JalriToFragment : PingerFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: PrePermissionBinding

    @Inject
    lateinit var phoneNumberFormatter: PhoneNumberFormatter
    @Inject
    lateinit var permissionChecker: PermissionChecker
    @Inject
    lateinit var bsmGateway: BSMGateway
    @Inject
    lateinit var profile: UserProfile
    @Inject
    lateinit var permissionRequester: PermissionRequester
    @Inject
    lateinit var permissionGroupProvider: PermissionGroupProvider

    abstract fun onOkayClicked()

    open fun bindViews() {
        binding.okayBtn.setOnClickListener(this)
        binding.phoneNumber.text = phoneNumberFormatter.formatNumber(profile.phoneNumber)
    }

    protected fun logMessage(tag: String, message: String) {
        PingerLogger.getInstance().logInfo("$tag: $message")
    }

    /**
     * Any other id, or a null view, is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.okay_btn -> onOkayClicked()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns the view rather than adding it to the
        // container itself.
        binding = PrePermissionBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews()
    }
}
