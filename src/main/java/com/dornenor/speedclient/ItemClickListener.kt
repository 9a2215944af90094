/*
 * Passes a click on a rank row to the optional handler along with its item. Both branches of the
 * type switch behave the same, and a null handler makes the click do nothing.
 */
package com.dornenor.speedclient

class ItemClickListener(
    private val handler: ((RankDisplayItem) -> Unit)?,
    private val item: RankDisplayItem,
    private val type: Int
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (type) {
            0 -> {
                handler?.invoke(item)
            }

            else -> handler?.invoke(item)
        }
    }
}
