/*
 * Builds a campaign_id:drop_status:minutes key for the campaign at an index. Without current_drop
 * the last part is null, as in c1:ACTIVE:null.
 */
package com.dornenor.feature.mine

import org.json.JSONArray

class DropCampaignKeyBuilder(private val array: JSONArray) : (Int) -> String {
    override fun invoke(it: Int): String = array.getJSONObject(it).let { obj ->
        "${obj.optString("campaign_id")}:${obj.optString("drop_status")}:${obj.optJSONObject("current_drop")?.optInt("currentMinutesWatched", -1)}"
    }
}
