/*
 * Reacts to a confirmed number choice by branching on the serialized flow_type argument. For the
 * no-assigned-number and change-number flows it sends message 4008 through RequestService, then
 * calls the base class's post-number or change-number method. For registration it launches
 * CreateAccount with the CREATE_ACCOUNT target. Missing arguments, a missing flow type or any
 * other value do nothing.
 */
package com.galvidex.textfree.call.fragments;

import android.content.Intent;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.controller.ActivityTarget;
import androidx.annotation.Keep;
import com.galvidex.textfree.call.activities.CreateAccount;
import com.galvidex.textfree.call.activities.base.AreaCodesActivity;
import com.galvidex.textfree.call.util.helpers.AppUtils;

@Keep
public class TextfreeChooseYourNumberConfirmationScreenFragment extends ConfirmationFragment {

    @Override
    protected void handleNumberPicked() {
        if (getArguments() != null) {
            AreaCodesActivity.AreaCodeFlowType flowType = (AreaCodesActivity.AreaCodeFlowType) getArguments().getSerializable("flow_type");
            if (flowType != null) {
                switch (flowType) {
                    // Both service flows send message 4008 before making their call, in that
                    // order.
                    case NO_ASSIGNED_NUMBER:
                        RequestService.getInstance().sendMessage(4008);
                        callPostNumberWs();
                        break;
                    case CHANGE_NUMBER:
                        RequestService.getInstance().sendMessage(4008);
                        callChangeNumberWs();
                        break;
                    case REGISTRATION:
                        Intent intent = new Intent(getActivity(), CreateAccount.class);
                        ActivityTarget.CREATE_ACCOUNT.infest(intent);
                        AppUtils.activityLauncher.launch(getActivity(), intent, CreateAccount.class);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
