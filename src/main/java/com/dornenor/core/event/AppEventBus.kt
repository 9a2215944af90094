/*
 * The app-wide event bus under the name the web page and the profile screens use: its events are
 * AppEvent's one flow, and emit posts through AppEvent.StickyEventStore like every other post.
 */
package com.dornenor.core.event

import kotlinx.coroutines.flow.SharedFlow

object AppEventBus {
    val events: SharedFlow<AppEvent> get() = AppEvent.readOnlyEvents

    suspend fun emit(event: AppEvent) = AppEvent.post(event)
}
