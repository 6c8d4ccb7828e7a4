/*
 * Lists the three states a panel can take: default, opened and closed.
 */
package com.galvidex.base.util

enum class PanelState {
    DEFAULT,

    OPENED,

    CLOSED
}
