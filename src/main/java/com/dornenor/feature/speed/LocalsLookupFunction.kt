package com.dornenor.feature.speed

/** Builds a function that resolves [name] against a list of locals. */
fun lookup(name: String): (List<Any?>) -> Any? = { locals -> com.alipay.security.mobile.module.c.b.C(name, locals) }
