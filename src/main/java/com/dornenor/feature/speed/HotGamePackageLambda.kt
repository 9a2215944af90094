package com.dornenor.feature.speed

import com.dornenor.core.extensions.isPackageInstalled

class HotGamePackageLambda(
    private val holder: HotGameAdapter.ViewHolder,
) : (String) -> Boolean {

    override fun invoke(p1: String): Boolean {
        val packageManager = holder.binding.root.context.packageManager
        return packageManager.isPackageInstalled(p1)
    }

}

class HotGamePackageLookupLambda(
    private val adapter: HotGameAdapter,
    private val holder: HotGameAdapter.ViewHolder,
) : (String) -> Any? {

    /**
     * Goes through the adapter's clickDebouncer, using HotGamePackageLambda to check whether the
     * named package is installed.
     */
    override fun invoke(packageName: String): Any? =
        adapter.clickDebouncer.isPackageAllowed(packageName, HotGamePackageLambda(holder))

}
