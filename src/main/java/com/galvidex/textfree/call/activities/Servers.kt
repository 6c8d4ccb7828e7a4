package com.galvidex.textfree.call.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ListView
import app.network.config.NetworkConfig
import app.resources.AppConfig
import com.galvidex.textfree.R
import com.galvidex.textfree.call.activities.base.TFActivity
import javax.inject.Inject

/**
 * Lets the user pick the API host from the environments in [AppConfig]. The change is applied only
 * after a confirmation dialog: the host is stored, then the user is logged out and the app
 * restarts on the new host.
 */
class Servers : TFActivity() {

    @Inject
    lateinit var networkConfig: NetworkConfig

    private lateinit var serverAdapter: ServerListAdapter
    private lateinit var saveButton: Button

    /** The host picked in the list; it starts at the active host, so save starts disabled. */
    private var selectedAddress: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.servers_list)

        selectedAddress = networkConfig.getBuildType()

        // The two arrays are parallel, index i pairing a name and a host.
        serverAdapter = ServerListAdapter(AppConfig.environmentNames, AppConfig.apiHosts)

        val serverListView = findViewById<ListView>(android.R.id.list)
        serverListView.adapter = serverAdapter
        serverListView.setOnItemClickListener { _, _, position, _ -> onServerClicked(position) }

        saveButton = findViewById(R.id.button_save)
        saveButton.setOnClickListener { showSaveConfirmation() }
        updateSaveButton()
    }

    override fun configureActionBar() {
        super.configureActionBar()
        toolbar.title = getString(R.string.servers_title)
    }

    /**
     * Skips the logged-in check, so the server can also be changed before signing in.
     */
    override fun ensureLoggedInAndNavigateIfNot() {
    }

    private fun onServerClicked(position: Int) {
        val newSelectedAddress = serverAdapter.getItem(position)
        // The list is redrawn only when the selection actually changes.
        if (!newSelectedAddress.equals(selectedAddress, ignoreCase = true)) {
            selectedAddress = newSelectedAddress
            serverAdapter.notifyDataSetChanged()
        }
        updateSaveButton()
    }

    /** Save is enabled only while the selection differs from the active host. */
    private fun updateSaveButton() {
        saveButton.isEnabled = !selectedAddress.equals(networkConfig.getBuildType(), ignoreCase = true)
    }

    private fun showSaveConfirmation() {
        dialogHelper.createDialog()
            .setTitleResource(R.string.servers_change_title)
            .setMessageResource(R.string.servers_change_message)
            .setPositiveButtonAction(R.string.button_ok) { commitServerChange() }
            .setNegativeButton(R.string.button_cancel)
            .showIn(supportFragmentManager)
    }

    private fun commitServerChange() {
        networkConfig.setAccessToken(selectedAddress)
        // The logout marks the server change, so the app exits once it is done and starts again
        // on the new host.
        TFActivity.LogoutTask(
            this,
            abTestManager,
            includePreviousUsername = false,
            source = "Server Change",
            isFromServerChange = true,
            persistentUserPreferences = persistentUserPreferences,
            crashlyticsLogger = crashlyticsLogger,
            persistentApplicationPreferences = persistentApplicationPreferences,
            logAggregator = logAggregator,
            bsmGateway = bsmGateway,
            sessionHelper = sessionHelper,
            firebaseAnalyticsEventsLogger = firebaseAnalyticsEventsLogger
        ).execute()
    }

    private inner class ServerListAdapter(
        private val names: Array<String>,
        private val addresses: Array<String>,
    ) : BaseAdapter() {

        override fun getCount(): Int = names.size

        override fun getItem(position: Int): String = addresses[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: LayoutInflater.from(this@Servers)
                .inflate(R.layout.servers_list_item, parent, false)
            val nameView = view.findViewById<CheckedTextView>(R.id.tv_server_title)
            nameView.text = names[position]
            nameView.isChecked = addresses[position].equals(selectedAddress, ignoreCase = true)
            return view
        }
    }
}
