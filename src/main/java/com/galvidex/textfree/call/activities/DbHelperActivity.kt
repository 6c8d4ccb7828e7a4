/*
 * Offers a single button that copies the app database to the SD card and reports the outcome in a
 * long toast. onCreate wires the button to the activity itself as its click listener. onClick runs
 * the backup off the main thread and returns to the main thread only to show the result.
 */
package com.galvidex.textfree.call.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.galvidex.base.util.Toaster
import com.galvidex.common.db.DatabaseNameProvider
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.util.file.SDCardHandler
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resources.Layouts
import app.resources.ResourceIds

class DbHelperActivity : TFActivity(), View.OnClickListener {

    @Inject
    internal lateinit var databaseNameProvider: DatabaseNameProvider

    @JvmField
    @Inject
    internal var sdCardHandler: SDCardHandler? = null

    @Inject
    internal lateinit var toaster: Toaster

    private lateinit var buttonSave: Button

    override fun configureActionBar() {
        super.configureActionBar()
        supportActionBar?.title = "Database helper"
    }

    /**
     * Runs the backup on the Default dispatcher. A null sdCardHandler or a false result both
     * produce the failure message. The toast is then shown from the Main dispatcher.
     */
    override fun onClick(v: View) {
        CoroutineScope(Dispatchers.Default).launch {
            val messageToShow =
                if (sdCardHandler?.backupDatabase(databaseNameProvider.databaseName) == true)
                    "DB saved to SD card successfully"
                else
                    "Problem with saving the DB to SD card!"
            withContext(Dispatchers.Main) {
                toaster.showToast(messageToShow, Toast.LENGTH_LONG)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.db_helper_layout)

        buttonSave = findViewById<View>(ResourceIds.btn_save_db) as Button
        buttonSave.setOnClickListener(this)
    }
}
