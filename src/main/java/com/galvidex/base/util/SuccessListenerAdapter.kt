/*
 * Adapts a Kotlin function to a Play services OnSuccessListener, passing the task result straight
 * through.
 */
package com.galvidex.base.util

import com.google.android.gms.tasks.OnSuccessListener

private class SuccessListenerAdapter(private val function: (Any?) -> Unit) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function.invoke(result)
    }
}
