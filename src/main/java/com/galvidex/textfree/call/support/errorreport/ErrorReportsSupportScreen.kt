/*
 * Lets someone add placeholder error reports in bulk: the number typed into one of two fields
 * decides how many reports are made, dated near the current time or about a day earlier. onCreate
 * must run before any click, since it sets the layout, binds the lateinit views and wires each
 * button to its handler. Each handler parses the count on the main thread, then saves the reports
 * one at a time through the injected use case from a coroutine on the IO dispatcher.
 */
package com.galvidex.textfree.call.support.errorreport

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds
import com.galvidex.textfree.call.activities.base.TFActivity
import com.galvidex.textfree.call.errorreports.ErrorReport
import com.galvidex.textfree.call.errorreports.domain.SaveErrorReportUseCase
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ErrorReportsSupportScreen : TFActivity() {


    private lateinit var addErrorsButton: Button
    private lateinit var addOlderErrorsButton: Button
    private lateinit var addErrorsEditText: EditText
    private lateinit var addOlderErrorReportsEditText: EditText

    @Inject
    lateinit var systemTimeProvider: SystemTimeProvider

    @Inject
    lateinit var saveErrorReportUseCase: SaveErrorReportUseCase

    private fun onAddClicked() {
        try {
            // toInt throws NumberFormatException for blank or non-numeric text such as "" or "5a",
            // which the catch below handles; "0" or "-3" parse fine, but the range 1..n is then
            // empty and nothing is saved.
            val numberOfErrorReports = addErrorsEditText.text.toString().toInt()
            // The field is cleared right after launch, without waiting for the saves to finish.
            CoroutineScope(Dispatchers.IO).launch {
                for (i in 1..numberOfErrorReports){
                    saveErrorReportUseCase(
                        ErrorReport(
                            null,
                            systemTimeProvider.currentTimeMillis()+(i*100),
                            "utcDate",
                            "error name ",
                            1,
                            " error message",
                            " operation",
                            null,
                            "body",
                            "version"
                        ), true
                    )
                }
            }

            addErrorsEditText.text.clear()

        } catch (e: NumberFormatException) {
            // Bad input is cleared and a toast asks for a number; no report is saved.
            addErrorsEditText.text.clear()
            Toast.makeText(this, getString(StringIds.text_must_be_a_number), Toast.LENGTH_LONG)
                .show()
        }
    }

    private fun onAddOlderClicked() {
        try {
            val numberOfErrorReports = addOlderErrorReportsEditText.text.toString().toInt()
            CoroutineScope(Dispatchers.IO).launch {
                for (i in 1..numberOfErrorReports){
                    // Older reports are dated one day back
                    saveErrorReportUseCase(
                        ErrorReport(
                            null,
                            systemTimeProvider.currentTimeMillis()-86400000L-(i*100),
                            "utcDate",
                            "error name ",
                            1,
                            " error message",
                            " operation",
                            null,
                            "body",
                            "version"
                        ), true
                    )
                }
            }

            addOlderErrorReportsEditText.text.clear()

        } catch (e: NumberFormatException) {
            addOlderErrorReportsEditText.text.clear()
            Toast.makeText(this, getString(StringIds.text_must_be_a_number), Toast.LENGTH_LONG)
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before the findViewById calls below can find these views.
        setContentView(Layouts.error_reports_support_screen)

        addErrorsButton = findViewById(ResourceIds.add_error_reports_btn)
        addErrorsButton.setOnClickListener { onAddClicked() }

        addOlderErrorsButton = findViewById(ResourceIds.add_older_error_reports_btn)
        addOlderErrorsButton.setOnClickListener { onAddOlderClicked() }

        addErrorsEditText = findViewById(ResourceIds.number_of_reports)
        addOlderErrorReportsEditText = findViewById(ResourceIds.number_of_older_reports)
    }
}
