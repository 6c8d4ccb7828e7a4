package com.galvidex.textfree.call.misadex.app;

import toothpick.config.Module;

/**
 * Toothpick bindings of the ad library's entry points.
 */
public class MisadexModule extends Module {

    public MisadexModule() {
        bind(MisadexInitializer.class).to(MisadexApplicationInitializerImpl.class);
        bind(MisadexController.class).to(MisadexImplementor.class);
    }
}
