/*
 * Continuation that stores a suspended SpeedListInitialLoadGate.runOnce call's saved values and
 * resumes it with the delivered result. The file-level suppression lets it extend the library's
 * internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dornenor.feature.speed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RunOnceContinuation(
    private val gate: SpeedListInitialLoadGate,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    lateinit var savedGate: SpeedListInitialLoadGate
    var savedTime: Long = 0L
    var savedResult: Result<Any?>? = null
    var stateFlags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        savedResult = result
        // Marks the call as a resumption so runOnce continues where it suspended
        stateFlags = stateFlags or Int.MIN_VALUE
        // Passing this continuation makes runOnce take its resume path.
        return gate.runOnce(null, this)
    }
}
