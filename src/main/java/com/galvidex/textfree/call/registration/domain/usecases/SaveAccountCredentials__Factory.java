/*
 * Creates SaveAccountCredentials for Toothpick by fetching five collaborators from the requesting
 * scope and handing them to the constructor. No fields are injected afterwards, so the constructor
 * receives everything this factory supplies. All five annotation flags return false, which marks
 * the type as neither scoped, singleton nor releasable.
 */
package com.galvidex.textfree.call.registration.domain.usecases;

import com.galvidex.common.bean.FlavorProfile;
import com.galvidex.common.store.preferences.persistent.PersistentUserPreferences;
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.utilities.time.SystemTimeProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SaveAccountCredentials__Factory
    implements Factory<SaveAccountCredentials> {
  @Override
  public SaveAccountCredentials createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so every dependency below comes from the
    // scope that made the request, or is inherited by it.
    Scope targetScope = getTargetScope(scope);
    FlavorProfile flavorProfile = targetScope.getInstance(FlavorProfile.class);
    ProfileUpdater profileUpdater = targetScope.getInstance(ProfileUpdater.class);
    PersistentUserPreferences persistentUserPreferences = targetScope.getInstance(PersistentUserPreferences.class);
    ConnectionManager connectionManager = targetScope.getInstance(ConnectionManager.class);
    SystemTimeProvider systemTimeProvider = targetScope.getInstance(SystemTimeProvider.class);
    // Arguments are positional and must follow the SaveAccountCredentials constructor order; here
    // all five types differ, so a swap would not compile silently.
    return new SaveAccountCredentials(flavorProfile, profileUpdater, persistentUserPreferences, connectionManager, systemTimeProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
