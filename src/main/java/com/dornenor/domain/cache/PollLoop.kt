package com.dornenor.domain.cache

object PollLoop : () -> Unit {
    /**
     * A second call does nothing until clear() installs a new job.
     */
    override fun invoke() {
        // Completes the current refresh job so waiting callers resume
        ConfigCache.refreshJob.complete(Unit)
    }
}
