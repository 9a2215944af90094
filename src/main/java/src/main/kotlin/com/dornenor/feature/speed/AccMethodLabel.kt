package com.dornenor.feature.speed

import com.dornenor.domain.model.AccMethod

// 自定义扩展函数：以 `:` 连接加速方式的 id 与名称
fun AccMethod.label(): String = "$id:$name"
