/*
 * Posts the Started app event to the sticky event store.
 */
package com.dornenor.feature.speed

import com.dornenor.core.event.StickyEventStore

fun reportEventAction() {
    StickyEventStore.post(StickyEventStore.AppEvent.Started)
}
