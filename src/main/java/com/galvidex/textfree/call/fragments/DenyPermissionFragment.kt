/*
 * Shows a screen explaining that a permission was denied, using a DenyPermissionModel passed in
 * the fragment arguments by create. onCreateView inflates the data binding, and onViewCreated then
 * fills it from the model. The settings button opens the app's system settings page, and the close
 * button finishes the host activity.
 */
package com.galvidex.textfree.call.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import app.binding.PermissionDialogBindingBase
import app.resources.Layouts
import app.resources2.ResFont
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.textfree.call.permissions.DenyPermissionModel
import com.galvidex.utilities.navigation.NativeSettingsNavigator
import javax.inject.Inject

class DenyPermissionFragment : PingerFragment() {
    /**
     * The model is read on first use, which is in bindViews, so the arguments must already be set
     * by create. If the key is missing, the cast of null to a non-null type throws.
     */
    private val modelLazy = lazy {
        arguments?.getParcelable<DenyPermissionModel>(PERMISSION_DENIED_MODEL_KEY) as DenyPermissionModel
    }
    private val permissionModel by modelLazy
    private lateinit var binding: PermissionDialogBindingBase

    @Inject
    lateinit var nativeSettingsNavigator: NativeSettingsNavigator

    /**
     * This finishes the whole host activity, not just this fragment.
     */
    private fun closeScreen() {
        activity?.finish()
    }

    private fun onAllowClick(view: View) {
        nativeSettingsNavigator.openAppSettings()
    }

    private fun onCloseClick(view: View) {
        closeScreen()
    }

    fun bindViews() {
        // If the fragment is detached, nothing is bound. The binding itself must already exist,
        // because onCreateView runs before onViewCreated calls this method.
        val context = this.context ?: return
        with (binding) {
            settingsBtn.setOnClickListener(::onAllowClick)
            closeBtn.setOnClickListener(::onCloseClick)
            grantPermissionSettingsPath.setTypeface(
                ResourcesCompat.getFont(
                    requireContext(),
                    ResFont.aileron_regular_italic
                ),
                Typeface.ITALIC
            )

            // The title, message and settings path are string resource ids from the model,
            // resolved with getString. The icon is a drawable resource id, and the close button's
            // visibility is also set by the model.
            closeBtn.isVisible = permissionModel.isCloseBtnVisible
            denyPermissionTitle.text = getString(permissionModel.titleId)
            denyPermissionMessage.text = getString(permissionModel.messageId)
            grantPermissionSettingsPath.text = getString(permissionModel.grantPermissionPathId)
            permissionIcon.setImageDrawable(ContextCompat.getDrawable(context, permissionModel.permissionIconId))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate<PermissionDialogBindingBase>(inflater, Layouts.deny_permission_fragment_layout, container, false).also {
            this.binding = it
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    companion object {

        /**
         * The model is stored under the same key that modelLazy reads. Because it sits in the
         * fragment arguments, it is still there when the system recreates the fragment.
         */
        fun create(denyPermissionModel: DenyPermissionModel): DenyPermissionFragment =
            DenyPermissionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PERMISSION_DENIED_MODEL_KEY, denyPermissionModel)
                }
            }

        /**
         * This key is shared by create and modelLazy, so both must use the same value.
         */
        private const val PERMISSION_DENIED_MODEL_KEY = "deny_permission_model"
    }
}
