/*
 * Holds a tool entry's title, icon and url, empty by default.
 */
package com.dornenor.feature.speed

data class ToolItem(val title: String = "", val icon: String = "", val url: String = "")
