package com.galvidex.common.communication.domain.usecases

import toothpick.Factory
import toothpick.Scope

class `UpdateCommunicationThreadStatus$RequestDateProvider__Factory` : Factory<UpdateCommunicationThreadStatus.RequestDateProvider> {
  override fun createInstance(scope: Scope): UpdateCommunicationThreadStatus.RequestDateProvider = UpdateCommunicationThreadStatus.RequestDateProvider()

  override fun getTargetScope(scope: Scope): Scope = scope

  override fun hasProvidesReleasableAnnotation(): Boolean = false

  override fun hasProvidesSingletonAnnotation(): Boolean = false

  override fun hasReleasableAnnotation(): Boolean = false

  override fun hasScopeAnnotation(): Boolean = false

  override fun hasSingletonAnnotation(): Boolean = false
}
