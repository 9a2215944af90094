/*
 * Predicate that asks the holder's adapter throttler whether a package name is allowed.
 */
package com.dornenor.speedclient

class GamePackageLookup(
    private val holder: GameLibrarySectionAdapter.GameViewHolder,
) : (String) -> Boolean {
    override fun invoke(packageName: String) =
        holder.adapter.throttler.isPackageAllowed(packageName, GamePackageInfoLookup(holder))
}
