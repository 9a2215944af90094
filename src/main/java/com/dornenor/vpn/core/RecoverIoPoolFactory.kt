/*
 * Builds a cached thread pool of daemon threads named "yl-recover-io", so its threads do not keep
 * the JVM from exiting.
 */
package com.dornenor.vpn.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private object RecoverIoPoolFactory : () -> ExecutorService {
    override fun invoke(): ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "yl-recover-io").apply { isDaemon = true }
    }
}
