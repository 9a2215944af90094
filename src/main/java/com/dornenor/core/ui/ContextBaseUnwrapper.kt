/*
 * Steps one level inward through a ContextWrapper, and a non-wrapper context yields null, which
 * ends a chain.
 */
package com.dornenor.core.ui

import android.content.Context
import android.content.ContextWrapper

class ContextBaseUnwrapper : (Context) -> Context? {
    override fun invoke(context: Context): Context? {
        return (context as? ContextWrapper)?.baseContext
    }
}
