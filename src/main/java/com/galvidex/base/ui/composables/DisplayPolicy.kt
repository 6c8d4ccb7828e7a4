/*
 * Three placement choices for an action; Action defaults to IF_ROOM.
 */
package com.galvidex.base.ui.composables

enum class DisplayPolicy {
    ALWAYS,
    IF_ROOM,
    OVERFLOW;

}
