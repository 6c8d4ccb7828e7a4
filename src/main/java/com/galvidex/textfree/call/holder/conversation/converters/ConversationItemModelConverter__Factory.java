/*
 * Supplies ConversationItemModelConverter to Toothpick. createInstance pulls a PingerDateUtils,
 * the Application and a SystemTimeProvider out of the resolving scope, in that order, and hands
 * them to the constructor in the same order. The false flags mean no caching, so each injection
 * point gets its own converter.
 */
package com.galvidex.textfree.call.holder.conversation.converters;

import android.app.Application;

import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.time.SystemTimeProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class ConversationItemModelConverter__Factory implements Factory<ConversationItemModelConverter> {
    @Override
    public ConversationItemModelConverter createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        // All three are fetched before the constructor runs, so the converter is built only after
        // every collaborator has been looked up.
        PingerDateUtils pingerDateUtils = targetScope.getInstance(PingerDateUtils.class);
        Application application = targetScope.getInstance(Application.class);
        SystemTimeProvider systemTimeProvider = targetScope.getInstance(SystemTimeProvider.class);
        ConversationItemModelConverter conversationItemModelConverter = new ConversationItemModelConverter(pingerDateUtils, application, systemTimeProvider);
        return conversationItemModelConverter;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The caller's scope is kept, so the Application binding must be reachable from the scope
        // that requests the converter.
        return scope;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        // This and the other flags that return false tell Toothpick there is no releasable,
        // singleton or scope annotation to honour.
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }
}
