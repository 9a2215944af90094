/*
 * What the region selector hands a finished selection to: the screen rectangle the user dragged.
 */
package com.dornenor.feature.float_

import android.graphics.Rect

typealias RegionSelectionListener = (Rect) -> Unit
