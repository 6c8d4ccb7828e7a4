package com.galvidex.textfree.call.conversation.contentcreation.domain.usecases;

import com.galvidex.textfree.call.conversation.domain.usecases.SaveMediaToTempCache;
import com.galvidex.utilities.media.MediaUtils;
import com.galvidex.utilities.media.VideoUtils;

import kotlinx.coroutines.i0_2;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory for GetAttachmentPath. Every annotation flag below is false, so each request
 * builds a new instance rather than reusing a cached one.
 */
public final class GetAttachmentPath__Factory implements Factory<GetAttachmentPath> {
    @Override // toothpick.Factory
    public GetAttachmentPath createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // Arguments are resolved in constructor order. The fourth is looked up under the name
        // "jf.b", so only an i0_2 binding registered with that exact name satisfies it.
        return new GetAttachmentPath(targetScope.getInstance(SaveMediaToTempCache.class), targetScope.getInstance(MediaUtils.class), targetScope.getInstance(VideoUtils.class), targetScope.getInstance(i0_2.class, "jf.b"));
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasSingletonAnnotation() {
        return false;
    }
}
