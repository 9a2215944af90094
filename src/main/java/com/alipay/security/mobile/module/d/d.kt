/*
 * Gathers unrelated static helpers on one object: rounding and clamping numbers, building ranges,
 * progressions and sets, running coroutine blocks, converting between SpeedGame and the domain
 * Game, turning remaining-time text into hour or day text, creating a shared client once, SHA-1
 * hashing, and a small file logger. The logger keeps its state in fields a, b and c, which d(...)
 * sets and f reads. c and e build a line list and pass it to f, and all four lock on the object,
 * so writes and reconfiguration never interleave. The Suppress annotation lets the coroutine
 * helpers reach the library-internal JobImpl, StackFrameContinuation and thread-context functions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.alipay.security.mobile.module.d

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.dornenor.core.util.PackageCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.domain.model.GameDescribeLabel
import com.dornenor.domain.model.GameLinkLabel
import com.dornenor.feature.speed.SpeedArea
import com.dornenor.feature.speed.SpeedGame
import com.dornenor.feature.speed.SpeedLinkLabel
import com.dornenor.feature.speed.getAreasOrDefault
import com.dornenor.feature.speed.resolveSelection
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import java.security.MessageDigest
import java.util.Collections
import java.util.LinkedHashSet
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.ranges.IntRange
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobImpl
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.internal.StackFrameContinuation
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object d {
    // Prefix written at the start of every log line.
    @JvmField
    var c: String? = ""

    // Directory of the log file.
    @JvmField
    var a: String? = ""

    // Name of the log file inside the log directory.
    @JvmField
    var b: String? = ""

    @JvmField
    val d: PackageCache = PackageCache("RESUME_TOKEN")

    @JvmField
    val e: PackageCache = PackageCache("CONDITION_FALSE")

    // Rounds a Double to the nearest Int, clamping to the Int range.
    @JvmStatic
    fun A(d: Double): Int {
        // NaN has no nearest integer, so it is rejected instead of turning into 0.
        if (d.isNaN()) {
            throw IllegalArgumentException("Cannot round NaN value.")
        } else {
            // Clamping before Math.round keeps the Long-to-Int conversion from wrapping, so 3e9
            // gives Int.MAX_VALUE.
            if (d > 2.147483647E9) {
                return Int.MAX_VALUE
            }
            if (d < -2.147483648E9) {
                return Int.MIN_VALUE
            }
            // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
            return Math.round(d).toInt()
        }
    }

    // Rounds a Float to the nearest Int.
    @JvmStatic
    fun B(f: Float): Int {
        if (f.isNaN()) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        // Math.round(Float) already returns an Int that stays within the Int range, so no clamping
        // is needed here.
        return Math.round(f)
    }

    // Builds a read-only set keeping the order of the given elements.
    @JvmStatic
    fun C(vararg elements: Any?): Set<Any?> {
        // Duplicates collapse and the first occurrence keeps its position, so C(1, 2, 1) gives {1,
        // 2}. The empty and one-element cases use the smaller library sets.
        return when {
            elements.isEmpty() -> emptySet()
            elements.size == 1 -> Collections.singleton(elements[0])
            else -> elements.toCollection(LinkedHashSet())
        }
    }

    // Returns a progression over the range with the given positive step, keeping its direction.
    @JvmStatic
    fun D(range: IntRange, step: Int): IntProgression {
        // A step of zero or less is rejected through l with the "Step must be positive" message.
        l(step > 0, step)
        val start = range.first
        val last = range.last
        val step2 = range.step
        // The sign of the given step follows the range's own step. For 1..10 with step 3 this
        // yields 1, 4, 7, 10, and for a range with a negative step the same step is negated so it
        // still counts downward.
        return if (step2 <= 0) IntProgression.fromClosedRange(start, last, -step) else IntProgression.fromClosedRange(start, last, step)
    }

    // Runs the block in a new child scope of the caller.
    @JvmStatic
    suspend fun <R> E(block: suspend CoroutineScope.() -> R): R {
        // coroutineScope returns only after every child launched in the block has finished. A
        // failing child cancels the others, and its exception is rethrown here.
        return coroutineScope(block)
    }

    /**
     * Plain pair of the two numbers with no conversion; the two may be different Number types.
     */
    @JvmStatic
    fun F(first: Number, second: Number): Pair<Number, Number> {
        return Pair(first, second)
    }

    // Maps a speed-module game to the domain model.
    @JvmStatic
    fun G(speedGame: SpeedGame): Game = with(speedGame) {
        val icon = this.icon
        val name = this.name
        val id = this.id
        val description = this.description
        val downloadUrl = this.downUrl
        val notInstallStart = this.notInstallStart
        val processList = this.processList
        // Only the exact string "1" counts as free; "0", "" or "true" all give false.
        val isFree = this.isFree == "1"
        val mappedAreas = this.areas.map { area ->
            GameArea(
                id = area.id,
                name = area.name,
                accMethod = area.accMethod
            )
        }
        val describeName = this.describeName
        val describeName2 = this.describeName
        val describeUrl = this.describeUrl
        // The label is dropped (null) only when both name and URL are blank. If either one has
        // text, both are kept as they are.
        val describeLabel = if (describeName2.isBlank() && describeUrl.isBlank()) null else
            GameDescribeLabel(name = describeName, url = describeUrl)
        val linkLabels = this.linkLabels.map { label ->
            GameLinkLabel(
                title = label.title,
                link = label.link
            )
        }
        // Fields are renamed across models: serverList goes to ipList, serverIds to useServerIds,
        // tunnelIds to tunnelServerIds and articleLabels to labels. H applies the reverse mapping.
        Game(
            id = id,
            name = name,
            icon = icon,
            description = description,
            downloadUrl = downloadUrl,
            notInstallStart = notInstallStart,
            processList = processList,
            isFree = isFree,
            areas = mappedAreas,
            accMethod = this.accMethod,
            dns = this.dns,
            ipList = this.ipList,
            useServerIds = this.useServerIds,
            tunnelServerIds = this.tunnelServerIds,
            labels = this.labels,
            describeLabel = describeLabel,
            linkLabels = linkLabels,
            assistTools = this.assistTools
        )
    }

    // Maps a domain game to the speed-module model, using the default area and method selection.
    @JvmStatic
    fun H(game: Game, isAccelerating: Boolean, isInstalled: Boolean): SpeedGame = with(game) {
        // The area list and the selected area and method come from getAreasOrDefault and
        // resolveSelection, not from any field read here.
        val areasOrDefault = getAreasOrDefault(this)
        val selection = this.resolveSelection()
        val mappedAreas = areasOrDefault.map { area ->
            SpeedArea(
                id = area.id,
                name = area.name,
                accMethod = area.accMethod
            )
        }
        val methodId = selection.methodId
        val methodName = selection.methodName
        val mappedLinkLabels = this.linkLabels.map { label ->
            SpeedLinkLabel(title = label.title, link = label.link)
        }
        // isFree goes back to "1" or "0", and a null describeLabel becomes two empty strings,
        // which G turns back into a null label. Install and acceleration state come only from the
        // parameters.
        SpeedGame(
            id = this.id,
            name = this.name,
            icon = this.icon,
            description = this.description,
            processList = this.processList,
            downUrl = this.downloadUrl,
            notInstallStart = this.notInstallStart,
            isFree = if (this.isFree) "1" else "0",
            areas = mappedAreas,
            selectedAreaId = selection.areaId,
            selectedAreaName = selection.areaName,
            accMethod = this.accMethod,
            labels = this.labels,
            linkLabels = mappedLinkLabels,
            assistTools = this.assistTools,
            describeName = this.describeLabel?.let { it.name } ?: "",
            describeUrl = this.describeLabel?.let { it.url } ?: "",
            useServerIds = this.useServerIds,
            tunnelServerIds = this.tunnelServerIds,
            selectedAccMethodId = methodId,
            selectedAccMethodName = methodName,
            dns = this.dns,
            ipList = this.ipList,
            isInstalled = isInstalled,
            isAccelerating = isAccelerating
        )
    }

    // Range from start up to but not including endExclusive.
    @JvmStatic
    fun I(start: Int, endExclusive: Int): IntRange {
        // Example: I(0, 5) is 0..4 and I(3, 3) is the empty 3..2. Int.MIN_VALUE is handled apart
        // because endExclusive - 1 would wrap round to Int.MAX_VALUE.
        return if (endExclusive <= Int.MIN_VALUE) IntRange.EMPTY else start..endExclusive - 1
    }

    // Runs the block in newContext without dispatching, restoring the thread context afterwards.
    @JvmStatic
    suspend fun <T, V> J(newContext: CoroutineContext, value: V, countOrElement: Any?, block: suspend (V) -> T): T =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            val oldValue = updateThreadContext(newContext, countOrElement)
            try {
                // The block starts right away on the calling thread, not through a dispatcher.
                // Wrapping the caller's continuation in StackFrameContinuation makes the block see
                // newContext. The result is either the value or the suspension marker, which is
                // passed on unchanged.
                block.startCoroutineUninterceptedOrReturn(value, StackFrameContinuation(uCont, newContext))
            } finally {
                // Restoring happens as soon as the first run returns, including when the block
                // suspends, so the thread context never leaks into the caller's code.
                restoreThreadContext(newContext, oldValue)
            }
        }

    @JvmStatic
    fun h(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
        when {
            transform != null -> builder.append(transform(element))
            // The nullable check also matches null, so a null element is appended as the text
            // "null".
            element is CharSequence? -> builder.append(element)
            element is Char -> builder.append(element)
            else -> builder.append(element.toString())
        }
    }

    // Lazily creates the shared client instance.
    @JvmStatic
    fun i(context: Context?, url: String?): com.alipay.security.mobile.module.c.b? {
        // Without a context nothing is created and later calls can still build the instance.
        if (context == null) {
            return null
        }
        // The instance built on the first call with a context is kept in the static field a and
        // returned on every later call. The url is used only then.
        if (com.alipay.security.mobile.module.c.b.a == null) {
            // Locking on the http.a class ensures that only one http.a is built, even when several
            // threads get here at once.
            val client = synchronized(com.alipay.security.mobile.module.http.a::class.java) {
                if (com.alipay.security.mobile.module.http.a.c == null) {
                    com.alipay.security.mobile.module.http.a.c = com.alipay.security.mobile.module.http.a(context, url)
                }
                com.alipay.security.mobile.module.http.a.c
            }
            // The client is stored before a is assigned, so the object created next can already
            // see it in field b.
            com.alipay.security.mobile.module.c.b.b = client
            com.alipay.security.mobile.module.c.b.a = com.alipay.security.mobile.module.c.b()
        }
        return com.alipay.security.mobile.module.c.b.a
    }

    @JvmStatic
    fun j(parallelism: Int) {
        // Accepts parallelism of 1 or more and throws for zero or negative values.
        return if (parallelism >= 1) Unit else throw IllegalArgumentException("Expected positive parallelism level, but got $parallelism")
    }

    @JvmStatic
    fun k(radix: Int) {
        // 2 to 36 is the radix range that Character digit conversion supports (0-9 then a-z).
        return if (radix in 2..36) Unit else throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
    }

    @JvmStatic
    fun l(valid: Boolean, step: Number) {
        // valid is worked out by the caller; step appears only in the message.
        return if (valid) Unit else throw IllegalArgumentException("Step must be positive, was: $step.")
    }

    @JvmStatic
    fun m(value: Int, minimumValue: Int): Int {
        // Lower bound only: m(3, 5) gives 5 and m(7, 5) gives 7.
        return if (value < minimumValue) minimumValue else value
    }

    @JvmStatic
    fun n(value: Double, min: Double, max: Double): Double {
        // min equal to max is allowed and always gives that value. A NaN value fails both
        // comparisons and comes back unchanged.
        if (min > max) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        }
        return when {
            value < min -> min
            value > max -> max
            else -> value
        }
    }

    @JvmStatic
    fun o(value: Float, min: Float, max: Float): Float {
        // Same rules as n for Float, including min equal to max and a NaN value passing through.
        if (min > max) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        }
        return when {
            value < min -> min
            value > max -> max
            else -> value
        }
    }

    @JvmStatic
    fun p(value: Int, min: Int, max: Int): Int {
        // Example: p(15, 0, 10) gives 10 and p(-3, 0, 10) gives 0.
        if (min > max) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        }
        return when {
            value < min -> min
            value > max -> max
            else -> value
        }
    }

    @JvmStatic
    fun q(value: Long, min: Long, max: Long): Long {
        // Same clamping as p for Long values.
        if (min > max) {
            throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $max is less than minimum $min.")
        }
        return when {
            value < min -> min
            value > max -> max
            else -> value
        }
    }

    @JvmStatic
    fun r(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
        // Equal characters match whatever ignoreCase says.
        if (char1 == char2) return true
        if (!ignoreCase) return false
        val upperCase1 = char1.uppercaseChar()
        val upperCase2 = char2.uppercaseChar()
        // The lowercase comparison catches letters whose uppercase forms differ but fold to the
        // same lowercase letter. For 'a' and 'A' the first comparison already matches.
        return upperCase1 == upperCase2 || upperCase1.lowercaseChar() == upperCase2.lowercaseChar()
    }

    // Turns a remaining-time text into "剩余N小时", or "已到期" when it says the time is over.
    @JvmStatic
    fun s(rawValue: String): String {
        val trimmed = rawValue.trim()
        // Any text containing 到期 or 过期 counts as expired, so a note such as "即将到期" also becomes
        // "已到期".
        if (trimmed == "已到期" || trimmed.contains("到期") || trimmed.contains("过期")) {
            return "已到期"
        }
        val value = trimmed.trim()
        var parsedHours = 0L
        if (value.isNotBlank()) {
            // A bare "N小时" of 720 or more is handled like a plain minute count.
            var largeHourValue: Long? = null
            // Only a bare hour count with no day, minute or second unit can take this path. For
            // example, "1000小时" becomes 1000 / 60 = 16, giving "剩余16小时".
            if (!value.contains("天") && !value.contains("分钟") && !value.contains("分") && !value.contains("秒")) {
                val hoursMatch = Regex("^(\\d+)小时$").matchEntire(value)
                if (hoursMatch != null) {
                    val hours = hoursMatch.groupValues[1].toLongOrNull()
                    if (hours != null && hours >= 720L) {
                        largeHourValue = hours
                    }
                }
            }
            if (largeHourValue != null) {
                val hours = largeHourValue / 60
                parsedHours = if (hours < 1L) 1L else hours
            } else {
                // A plain number is read as minutes. For example, 90 gives 1 hour, 30 is raised to
                // 1 hour, and 0 or a negative number leaves the count at 0.
                val totalMinutes = value.toLongOrNull()
                if (totalMinutes == null) {
                    val compactText = value.replace("剩余", "").replace(":", "").replace(" ", "")
                    // Each unit adds its first match in minutes. For example, "2天3小时" gives 2880 +
                    // 180 = 3060 minutes, which is 51 hours. Hours may have a decimal part, and
                    // seconds and milliseconds add fractions of a minute.
                    var compactTotal = Regex("(\\d+)(?=天)").find(compactText)?.let { it.value.toLong() * 24 * 60 + 0.0 } ?: 0.0
                    Regex("(\\d+(?:\\.\\d+)?)(?=小时)").find(compactText)?.let { compactTotal += it.value.toDouble() * 60 }
                    Regex("(\\d+)(?=分钟|分)").find(compactText)?.let { compactTotal += it.value.toLong().toDouble() }
                    Regex("(\\d+)(?=秒)").find(compactText)?.let { compactTotal += it.value.toLong() / 60.0 }
                    Regex("(\\d+)(?=毫秒)").find(compactText)?.let { compactTotal += it.value.toLong() / 1000.0 / 60.0 }
                    // Any positive total under an hour is rounded up to 1. Text with no number and
                    // no known unit gives 0, so blank or unknown input ends as "剩余0小时".
                    parsedHours = if (compactTotal <= 0.0) {
                        0L
                    } else {
                        val hoursFromCompact = (compactTotal / 60).toLong()
                        if (hoursFromCompact < 1L) 1L else hoursFromCompact
                    }
                } else if (totalMinutes > 0L) {
                    val hours = totalMinutes / 60
                    parsedHours = if (hours < 1L) 1L else hours
                }
            }
        }
        return "剩余${parsedHours}小时"
    }


    @JvmStatic
    fun <T : Any> u(kClass: KClass<T>): Class<T> {
        // Unlike v, a primitive KClass such as Int::class maps to the primitive int class here.
        return kClass.java
    }

    // Returns the boxed class for a primitive class, otherwise the class itself.
    @JvmStatic
    fun v(kClass: KClass<*>): Class<*> {
        // Example: Int::class gives java.lang.Integer and String::class stays String. Matching is
        // done on the primitive's Java name, so void maps to java.lang.Void.
        val type = kClass.java
        return when {
            type.isPrimitive -> {
                val name = type.name
                when {
                    name == "double" -> java.lang.Double::class.java
                    name == "int" -> java.lang.Integer::class.java
                    name == "byte" -> java.lang.Byte::class.java
                    name == "char" -> java.lang.Character::class.java
                    name == "long" -> java.lang.Long::class.java
                    name == "void" -> java.lang.Void::class.java
                    name == "boolean" -> java.lang.Boolean::class.java
                    name == "float" -> java.lang.Float::class.java
                    name == "short" -> java.lang.Short::class.java
                    else -> type
                }
            }
            else -> type
        }
    }

    @JvmStatic
    fun w(uri: Uri?): Boolean {
        // True only for content URIs whose authority is the media store ("media"); null gives
        // false.
        return uri != null && "content" == uri.scheme && "media" == uri.authority
    }

    @JvmStatic
    fun x(c: Char): Boolean {
        // isSpaceChar also covers Unicode space characters that isWhitespace leaves out, such as
        // the no-break space.
        return Character.isWhitespace(c) || Character.isSpaceChar(c)
    }

    @JvmStatic
    fun <T> y(array: Array<T>): Iterator<T> {
        return kotlin.jvm.internal.iterator(array)
    }

    @JvmStatic
    fun z(set: Set<Any?>): Set<Any?> {
        // Sets of size two or more are returned as the same object, not copied. Smaller ones are
        // replaced with the library's empty or single-element sets.
        return when (set.size) {
            0 -> emptySet()
            1 -> Collections.singleton(set.iterator().next())
            else -> set
        }
    }

    // SHA-1 of the UTF-8 bytes as lowercase hex, or null for empty input or on failure.
    @JvmStatic
    fun b(value: String?): String? {
        return try {
            // Hashing happens only when c.b.i returns false for the value. Any exception, such as
            // a missing algorithm or charset, is caught and gives null.
            if (!com.alipay.security.mobile.module.c.b.i(value)) {
                val digest = MessageDigest.getInstance("SHA-1")
                digest.update(value!!.toByteArray(charset("UTF-8")))
                // %02x formats each byte as two unsigned hex digits (-1 becomes "ff"), so the
                // result is always 40 characters.
                digest.digest().joinToString(separator = "") { byte ->
                    "%02x".format(byte)
                }
            } else {
                null
            }
        } catch (ignored: Exception) {
            null
        }
    }

    @Synchronized
    @JvmStatic
    fun c(text: String?) {
        // One-element list, so f writes "prefix, text" on a single line.
        val lines = ArrayList<String?>()
        lines.add(text)
        f(lines)
    }

    @Synchronized
    @JvmStatic
    fun d(logDir: String?, logFileName: String?, logPrefix: String?) {
        // All three are swapped under the object's lock, so a write in progress never sees a mix
        // of old and new settings.
        a = logDir
        b = logFileName
        c = logPrefix
    }

    @Synchronized
    @JvmStatic
    fun e(throwable: Throwable?) {
        val lines = ArrayList<String?>()
        // A null throwable still writes a line, with an empty message after the prefix.
        var msg = ""
        if (throwable != null) {
            val sw = StringWriter()
            throwable.printStackTrace(PrintWriter(sw))
            msg = sw.toString()
        }
        lines.add(msg)
        f(lines)
    }

    // Appends one line to the log file; the file is started over once it would pass 50 KB.
    @Synchronized
    @JvmStatic
    fun f(lines: ArrayList<String?>) {
        // Nothing is written when c.b.i is true for the file name or the prefix. The directory a
        // is not checked here, so a null a throws inside the try and the line is lost.
        if (!com.alipay.security.mobile.module.c.b.i(b) && !com.alipay.security.mobile.module.c.b.i(c)) {
            val sb = StringBuffer()
            // Line layout is the prefix followed by ", message" for each list entry, then a
            // newline.
            sb.append(c)
            for (msg in lines) {
                sb.append(", $msg")
            }
            sb.append("\n")
            try {
                val dir = File(a!!)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(a, b!!)
                if (!file.exists()) {
                    file.createNewFile()
                }
                val length = file.length()
                // Example: a 51000-byte file with a 300-character line gives 51300 > 51200. The
                // file is then opened without append, which truncates it, and it ends up holding
                // only the new line. The check adds the character count to the byte length.
                val writer: Writer = if (sb.length + length <= 51200L) {
                    FileWriter(file, true)
                } else {
                    FileWriter(file)
                }
                // Write failures are swallowed, so logging never throws to the caller.
                writer.use {
                    it.write(sb.toString())
                    it.flush()
                }
            } catch (ignored: Exception) {
            }
        }
    }

    @JvmStatic
    fun g(): Boolean {
        // Both "mounted" and "mounted_ro" count as available, so the result can be true for
        // read-only storage.
        val state = Environment.getExternalStorageState()
        return state != null && state.length > 0 &&
            (state == "mounted" || state == "mounted_ro") &&
            Environment.getExternalStorageDirectory() != null
    }

    @JvmStatic
    fun a(): Job {
        // The job has no parent, so it is never cancelled by any enclosing scope and must be
        // cancelled or completed by whoever holds it.
        return JobImpl(parent = null)
    }
}
