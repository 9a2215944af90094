/*
 * The screens a test opens and the main looper it waits on. The test classes share one process,
 * so a screen left open would keep listening to the app's event bus after its test: AppTestRunner
 * destroys them after each test.
 */
package com.dornenor.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

private val builtScreens = mutableListOf<ActivityController<*>>()

/** Robolectric.buildActivity, remembered so that [destroyScreens] ends the screen. */
fun <T : Activity> buildScreen(type: Class<T>, intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(type, intent).also { builtScreens += it }

/** Takes every screen built since the last call through to destroyed (AppTestRunner, after each test). */
fun destroyScreens() {
    builtScreens.forEach { it.close() }
    builtScreens.clear()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Runs the main looper, [step] of its clock at a time, until [done] holds or 10 s have passed
 * (the repositories answer on other threads).
 */
fun idleUntil(step: Duration = Duration.ofMillis(10), done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        Thread.sleep(20)
    }
}
