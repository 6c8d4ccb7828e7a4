package app.work.tracking

import androidx.work.impl.utils.futures.c_2
import androidx.work.p_2
import androidx.work.q_2

// Helpers that complete a worker's result future with one of the predefined results.

val TAG: String = q_2.i("ConstraintTrkngWrkr")

/**
 * Each check passes one fixed result from p_2.a_2 to the future's o and returns its Boolean
 * unchanged.
 */
fun isFirstConstraintMet(future: c_2<p_2.a_2>): Boolean {
    return matchesFirstConstraint(future)
}

fun isSecondConstraintMet(future: c_2<p_2.a_2>): Boolean {
    return matchesSecondConstraint(future)
}

private fun matchesFirstConstraint(future: c_2<p_2.a_2>): Boolean {
    return future.o(p_2.a_2.a())
}

private fun matchesSecondConstraint(future: c_2<p_2.a_2>): Boolean {
    return future.o(p_2.a_2.b())
}
