/*
 * Handles picking and confirming a number on the number search screen. When online, a click sends
 * request 4008 and reserves the number on a background thread via threadHandler. Numbers with
 * letters in them are reserved through a separate alphanumeric call. Confirmation branches on the
 * inherited flowType: it either updates the account's number, opens registration, or dismisses
 * through the view model. Without a network connection, both steps fall back to a no-network
 * dialog. All collaborators come from field injection.
 */
package com.galvidex.textfree.call.fragments;

import android.content.Intent;
import android.text.TextUtils;

import app.resources.StringIds;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.common.controller.ActivityTarget;
import com.galvidex.textfree.call.analytics.AnalyticsProviderId;
import com.galvidex.textfree.call.app.reservenumber.ReservedNumberController;
import com.galvidex.textfree.call.beans.PremiumNumber;
import com.galvidex.textfree.call.registration.domain.usecases.RegisterReservedNumber;
import com.galvidex.textfree.call.registration.view.RegisterActivity;
import com.galvidex.textfree.call.registration.viewmodel.DismissIntent;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.utilities.network.NetworkUtils;

import javax.inject.Inject;

import registration.AssignNumberMode;

public class TextfreeNumberSearchFragment extends NumberSearchFragment {

    @Inject
    ReservedNumberController reservedNumberController;
    @Inject
    NetworkUtils networkUtils;
    @Inject
    ThreadHandler threadHandler;
    @Inject
    RegisterReservedNumber registerReservedNumber;
    @Inject
    NavigationHelper navigationHelper;

    @Override
    public void onNumberClicked(PremiumNumber number) {
        super.onNumberClicked(number);
        if (networkUtils.isNetworkConnected()) {
            requestService.sendRequestWithData(4008, Boolean.FALSE);
            final String originalPhoneNumber = number.getPhoneNumber();
            // Letters are mapped to their phone-keypad digits, so "800-FLOWERS" becomes
            // "800-3569377". A number with no letters comes back unchanged, and reserveNumber
            // relies on this to tell the two kinds apart.
            final String alphaNumberToCallableNumber = PhoneNumberUtil.convertAlphaCharactersInNumber(number.getPhoneNumber());
            // Both strings are computed on the calling thread and captured as finals before the
            // reservation task is handed to threadHandler.
            threadHandler.execute(() -> reserveNumber(originalPhoneNumber, alphaNumberToCallableNumber, number), "Reserve Number UI");
        } else if (getFragmentManager() != null) {
            dialogHelper.createAlertDialog().setMessageResource(StringIds.error_no_network).showIn(getActivity().getSupportFragmentManager());
        } else {
            requestService.sendRequest(2151);
        }

    }

    private void reserveNumber(String originalPhoneNumber, String alphaNumberToCallableNumber, PremiumNumber number) {
        // TextUtils.equals handles null safely; a difference means the number had letters, so both
        // the digit form and the original text are passed on.
        if (!TextUtils.equals(originalPhoneNumber, alphaNumberToCallableNumber)) {
            reservedNumberController.reserveAlphaNumber(alphaNumberToCallableNumber, originalPhoneNumber);
        } else {
            reservedNumberController.reservePhoneNumber(number.getPhoneNumber());
        }
        // The number is held: 4030 (TFMessages.WHAT_RESERVE_NUMBER_SUCCESS) asks to confirm it.
        requestService.sendMessage(4030);
    }

    @Override
    protected void onNumberConfirmed() {

        boolean isNetworkAvailable = networkUtils.isNetworkConnected();

        // The first two branches need a network connection, while REGISTRATION and
        // SSO_REGISTRATION run even when offline. The no-network dialog appears only when nothing
        // earlier matched: for example NO_ASSIGNED_NUMBER while offline. Any other flowType while
        // online does nothing.
        if (flowType == AssignNumberMode.NO_ASSIGNED_NUMBER && isNetworkAvailable) {
            requestService.sendRequest(4008);
            changePhoneNumber();
        } else if (flowType == AssignNumberMode.CHANGE_NUMBER && isNetworkAvailable) {
            requestService.sendRequest(4008);
            updateAccountNumber();
        } else if (flowType == AssignNumberMode.REGISTRATION) {
            analytics.event("Choose_This_Number_SignUp").into(Firebase.INSTANCE, AnalyticsProviderId.INSTANCE).log();

            Intent registerIntent = new Intent(getActivity(), RegisterActivity.class);
            // CREATE_ACCOUNT is applied to the intent before it is started.
            ActivityTarget.CREATE_ACCOUNT.infest(registerIntent);
            navigationHelper.startActivityExcludingClasses(getActivity(), registerIntent, RegisterActivity.class);
        } else if (flowType == AssignNumberMode.SSO_REGISTRATION) {
            analytics.event("Choose_This_Number_SignUp").into(Firebase.INSTANCE, AnalyticsProviderId.INSTANCE).log();
            // SSO registration starts no activity; it sends DismissIntent to the view model
            // instead.
            viewModel.processIntent(DismissIntent.INSTANCE);
        } else if (!isNetworkAvailable) {
            dialogHelper.createAlertDialog().setMessageResource(StringIds.error_no_network).showIn(getActivity().getSupportFragmentManager());
        }
    }
}
