/*
 * Holds a pending-slot compensation decision: whether to clear or cancel, plus optional ids for a
 * disconnect.
 */
package com.dornenor.feature.speed

internal data class PendingServerSlotCompensationDecision(
    val shouldClearPersistedSlot: Boolean,
    val shouldCancelInMemoryAttempt: Boolean,
    val disconnectSessionId: String = "",
    val disconnectServerId: String = ""
) {
    /**
     * False unless both ids are non-blank, so the empty defaults give false.
     */
    val hasDisconnectIds: Boolean
        get() = disconnectSessionId.isNotBlank() && disconnectServerId.isNotBlank()
}
