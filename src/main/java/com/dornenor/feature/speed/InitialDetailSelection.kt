package com.dornenor.feature.speed

/**
 * 详情页初始化时的目标线路（区ID + 路数ID）及其来源。
 */
internal data class InitialDetailSelection(
    val areaId: String = "",
    val methodId: String = "",
    val source: SelectionSource = SelectionSource.REMOTE_REFRESH
)
