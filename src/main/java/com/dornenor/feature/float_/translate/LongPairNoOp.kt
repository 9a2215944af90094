/*
 * A two-argument callback that ignores both Long values and does nothing.
 */
package com.dornenor.feature.float_.translate

val LongPairNoOp: (Long, Long) -> Unit = { _, _ -> }
