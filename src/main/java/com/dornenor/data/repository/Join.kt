/*
 * Holds an InFlightFetch; equality follows that entry, compared by identity.
 */
package com.dornenor.data.repository

import com.dornenor.data.repository.ToolsRequestSingleFlightCache.InFlightFetch

internal data class Join(val entry: InFlightFetch)
