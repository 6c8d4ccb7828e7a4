package com.galvidex.textfree.call.contacts.view

import android.view.View
import android.widget.EditText
import com.galvidex.textfree.call.fragments.base.PingerFragment
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject

/**
 * Helper class that facilitates common actions used by UI elements that can be searched.
 *
 * It handles things such as trimming and normalizing input.
 */
abstract class SearchablePingerFragment : PingerFragment() {

    /**
     * The [PhoneNumberNormalizer] used to normalize input strings for addresses
     */
    @Inject
    lateinit var phoneNumberNormalizer: PhoneNumberNormalizer

    /**
     * The [PhoneNumberValidator] used to validate and convert input strings
     */
    @Inject
    lateinit var phoneNumberValidator: PhoneNumberValidator

    /**
     * Gets the field that will be used to get the search criteria from the user
     *
     * @return A non-null EditText instance
     */
    abstract fun getSearchField(): EditText

    /**
     * Gets a view to fall back on when giving up focus to the search box. This should be in a
     * non-editable view (most likely a linear layout), that will ensure we can give up focus from
     * the search box. Preferably this view will be visible so that the user can easily see no edit
     * is visible.
     *
     * @return A non-null view that impacts focus of the search box
     */
    abstract fun getFocusFallbackView(): View

    /**
     * Gets the search criteria from the search box. This will be similar to [EditText.getText] in
     * the default case. However, it will also handle stripping whitespace and will normalize the
     * numbers if applicable.
     *
     * @param trim `true` if the return value of this method should trim whitespace from input
     * @return The user input from [getSearchField] that has been trimmed (if requested) and
     * normalized (if applicable)
     */
    open fun getSearchCriteria(trim: Boolean = true): String {
        val criteria = getSearchField().text.toString().let { searchCriteria ->
            if (trim) {
                // Scans for the first and last characters above ' '. Empty input gives endIdx =
                // -1, so the loop never runs and the result is "".
                var startIdx = 0
                var endIdx = searchCriteria.length - 1
                var startFound = false

                // Skips characters <= ' ' from the start, then from the end
                while (startIdx <= endIdx) {
                    // Walks from the front until a kept character is found, then walks from the
                    // back. Each pass moves only one of the two ends.
                    val index = if (!startFound) startIdx else endIdx
                    val match = searchCriteria[index] <= ' '

                    if (!startFound) {
                        if (!match) {
                            startFound = true
                        } else {
                            startIdx++
                        }
                    } else {
                        if (!match) {
                            break
                        } else {
                            endIdx--
                        }
                    }
                }

                // endIdx is inclusive, hence the +1. For "  ab " this gives startIdx 2 and endIdx
                // 3, so "ab". All-whitespace input leaves startIdx one past endIdx, which also
                // yields "".
                searchCriteria.subSequence(startIndex = startIdx, endIndex = endIdx + 1)
                    .toString()
            } else {
                searchCriteria
            }
        }

        // The pattern check sees the criteria after optional trimming. With trim = false,
        // surrounding whitespace is part of what gets matched and normalized.
        return if (phoneNumberValidator.matchesPhonePattern(criteria)) {
            phoneNumberNormalizer.normalizeAddress(criteria, true)
        } else {
            criteria
        }
    }

    /**
     * Method that is used to request focus to the search field. This applies focus requests in the
     * opposite case (i.e. when this is called with `false`, it will request focus on the
     * view from [getFocusFallbackView]).
     *
     * @param searchFocus `true` if the search field should be in focus, `false` if it shouldn't be
     * in focus.
     */
    open fun requestSearchFocus(searchFocus: Boolean) {
        // Focus is always given to one of the two views. Clearing search focus therefore means
        // moving it to the fallback view.
        if (searchFocus) {
            getSearchField().requestFocus()
        } else {
            getFocusFallbackView().requestFocus()
        }
    }
}
