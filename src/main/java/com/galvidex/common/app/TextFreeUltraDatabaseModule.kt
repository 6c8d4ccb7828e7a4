/*
 * Toothpick module that makes DatabaseNameProvider injections resolve to
 * TextFreeUltraDatabaseNameProvider instances.
 */
package com.galvidex.common.app

import com.galvidex.common.db.DatabaseNameProvider
import com.galvidex.common.db.TextFreeUltraDatabaseNameProvider
import toothpick.config.Module
import toothpick.ktp.binding.bind

class TextFreeUltraDatabaseModule : Module() {
    init {
        bind<DatabaseNameProvider>().toClass<TextFreeUltraDatabaseNameProvider>()
    }
}
