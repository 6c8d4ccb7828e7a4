/*
 * Fills the injectable fields of a GalleryPreviewFragment from a Toothpick scope. It first runs
 * the PingerFragment injector for inherited fields, then sets screenUtils and viewModelFactory.
 */
package com.galvidex.textfree.call.conversation.gallerypreview.view;

import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.fragments.base.PingerFragment__MemberInjector;
import com.galvidex.utilities.ScreenUtils;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GalleryPreviewFragment__MemberInjector implements MemberInjector<GalleryPreviewFragment> {
  private MemberInjector<PingerFragment> superMemberInjector = new PingerFragment__MemberInjector();

  @Override
  public void inject(GalleryPreviewFragment target, Scope scope) {
    // Inherited fields are injected before this class's own, so the parent's dependencies are
    // already set when the subclass fields are assigned.
    this.superMemberInjector.inject(target, scope);
    target.screenUtils = scope.getInstance(ScreenUtils.class);
    target.viewModelFactory = scope.getInstance(ViewModelFactory.class);
  }
}
