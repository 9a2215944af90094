/*
 * The two kinds of runtime log the app keeps and shows: the running log of the proxy and core
 * (Runtime) and their domain-resolution log (Domain). RuntimeLogStore picks the files by it.
 */
package com.dornenor.core.logging

enum class LogChannel {
    Runtime,
    Domain,
}
