/*
 * Closed set of user environments, with UNKNOWN as catch-all.
 */
package com.galvidex.common.app.state.domain.entities

enum class UserEnv {
    DEV,
    QA,
    PROD,
    STAGING,
    UNKNOWN
}
