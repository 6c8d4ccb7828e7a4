/*
 * Single-method interface returning a CustomReplyFragment; implementations decide how it is made.
 */
package app.fragments

import com.galvidex.textfree.call.fragments.CustomReplyFragment

interface CustomReplyFragmentProvider {
    fun get(): CustomReplyFragment
}
