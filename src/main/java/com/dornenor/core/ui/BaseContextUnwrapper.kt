/*
 * Returns the base context of a ContextWrapper, or null for any other context.
 */
package com.dornenor.core.ui

import android.content.Context
import android.content.ContextWrapper

class BaseContextUnwrapper : (Context) -> Context? {
    override fun invoke(context: Context): Context? {
        return (context as? ContextWrapper)?.baseContext
    }
}
