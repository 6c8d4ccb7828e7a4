/*
 * Injects a LocationPermissionFragment's fields from a Toothpick scope. The PingerFragment
 * injector runs on the target first. Then six fields of this class are resolved from the same
 * scope: the navigation helper, two preference stores, the dialog helper, the permission checker
 * and the location manager.
 */
package com.galvidex.textfree.call.fragments;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.textfree.call.location.PingerLocationManager;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LocationPermissionFragment__MemberInjector implements MemberInjector<LocationPermissionFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(LocationPermissionFragment target, Scope scope) {
    // Base-class injection comes before the subclass fields, the same order the other fragment
    // injectors use.
    this.superMemberInjector.inject(target, scope);
    target.navigationHelper = scope.getInstance(NavigationHelper.class);
    target.applicationPreferences = scope.getInstance(ApplicationPreferences.class);
    target.permissionPreferences = scope.getInstance(PermissionPreferences.class);
    target.dialogHelper = scope.getInstance(DialogHelper.class);
    target.permissionChecker = scope.getInstance(PermissionChecker.class);
    // Every lookup uses the scope passed in directly; this injector never switches to a target
    // scope.
    target.pingerLocationManager = scope.getInstance(PingerLocationManager.class);
  }
}
