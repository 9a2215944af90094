/*
 * Collects log entries from any thread in a bounded queue and appends them to one file from a
 * single daemon worker thread. Producers call offer, which rejects entries after a stop, drops
 * oversized ones, samples low-priority ones under queue pressure, and counts every drop in loss
 * counters. The worker takes batches from the queue, turns pending loss counts into one warning
 * line, and encodes everything into a single UTF-8 buffer. It appends that buffer under a lock
 * shared by every instance, first trimming the file to its tail if the append would pass the size
 * limit. After requestStop or stopAndFlush the worker drains the queue and any outstanding loss
 * counts, then exits; three consecutive write failures also shut it down.
 */
package com.dornenor.vpn.core

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * File sizes are byte limits on the encoded file, while the target and message limits are UTF-16
 * char counts checked before encoding. With autoStart false, entries wait in the queue until
 * start, requestStop or stopAndFlush launches the worker.
 */
internal class AsyncCoreLogWriter(
    private val file: File,
    private val queueCapacity: Int = DEFAULT_QUEUE_CAPACITY,
    private val batchSize: Int = DEFAULT_BATCH_SIZE,
    private val maxFileBytes: Long = DEFAULT_MAX_FILE_BYTES,
    private val keepFileBytes: Long = DEFAULT_KEEP_FILE_BYTES,
    private val lowPrioritySampleRate: Int = DEFAULT_LOW_PRIORITY_SAMPLE_RATE,
    private val maxTargetChars: Int = DEFAULT_MAX_TARGET_CHARS,
    private val maxMessageChars: Int = DEFAULT_MAX_MESSAGE_CHARS,
    private val flushIntervalMs: Long = DEFAULT_FLUSH_INTERVAL_MS,
    private val autoStart: Boolean = true,
    private val errorReporter: (String, Throwable) -> Unit = { _, _ -> },
) {
    /** Immutable queued value. */
    private data class Entry(
        val timestampMillis: Long,
        val priority: Char,
        val target: String,
        val message: String,
    )

    init {
        require(queueCapacity > 0)
        require(batchSize > 0)
        require(maxFileBytes > 0)
        /**
         * Keeping fewer bytes than the limit ensures rotation actually shrinks the file; zero is
         * allowed and empties it on rotation.
         */
        require(keepFileBytes in 0 until maxFileBytes)
        require(lowPrioritySampleRate > 0)
        require(maxTargetChars > 0)
        require(maxMessageChars > 0)
        require(flushIntervalMs > 0)
    }

    // total only grows and feeds diagnostics, while pending holds what the worker has yet to write
    // as a warning line and is zeroed by takePendingLoss.
    private class LossCounter {
        val total = AtomicLong(0)
        val pending = AtomicLong(0)

        fun add(count: Long = 1) {
            if (count <= 0) return
            total.addAndGet(count)
            pending.addAndGet(count)
        }
    }

    /** Snapshot of explicit logging losses. */
    data class Diagnostics(
        val overflowDropped: Long,
        val sampledDropped: Long,
        val oversizedDropped: Long,
        val writeFailureDropped: Long,
        val writeFailedBatches: Long,
    )

    // Loss counts taken out of pending for one batch; if the write fails they are added back to
    // pending so a later batch reports them.
    private data class PendingLoss(
        val overflow: Long,
        val sampled: Long,
        val oversized: Long,
        val writeFailure: Long,
    ) {
        val isEmpty: Boolean
            get() = overflow == 0L && sampled == 0L && oversized == 0L && writeFailure == 0L
    }

    private val queue = ArrayBlockingQueue<Entry>(queueCapacity)
    private val accepting = AtomicBoolean(true)
    private val started = AtomicBoolean(false)
    private val lowPrioritySequence = AtomicLong(0)
    private val overflowLoss = LossCounter()
    private val sampledLoss = LossCounter()
    private val oversizedLoss = LossCounter()
    private val writeFailureLoss = LossCounter()
    private val writeFailedBatches = AtomicLong(0)
    // With the default capacity of 512 this is 512 * 75 / 100 = 384; a capacity of 1 yields 0,
    // which is raised to 1.
    private val highWatermark = maxOf(queueCapacity * HIGH_WATERMARK_PERCENT / 100, 1)
    // Daemon so a stuck writer cannot keep the process alive; the thread is created unstarted, and
    // the started flag guards its single start.
    private val worker = Thread({ runWriterLoop() }, "yl-core-log-writer").apply { isDaemon = true }

    init {
        if (autoStart) start()
    }

    fun diagnostics(): Diagnostics =
        Diagnostics(
            overflowDropped = overflowLoss.total.get(),
            sampledDropped = sampledLoss.total.get(),
            oversizedDropped = oversizedLoss.total.get(),
            writeFailureDropped = writeFailureLoss.total.get(),
            writeFailedBatches = writeFailedBatches.get(),
        )

    /** Best-effort producer entrypoint. */
    fun offer(
        timestampMillis: Long,
        priority: Char,
        target: String,
        message: String,
        lowPriority: Boolean,
    ): Boolean {
        if (!accepting.get()) return false
        // Oversized entries are dropped whole and counted, not truncated.
        if (target.length > maxTargetChars || message.length > maxMessageChars) {
            oversizedLoss.add()
            return false
        }
        // Sampling applies only while the queue holds at least highWatermark entries; with rate 8,
        // one in eight low-priority offers is kept, counted across all such periods, and rate 1
        // keeps everything.
        if (lowPriority && lowPrioritySampleRate > 1 && queue.size >= highWatermark) {
            val sequence = lowPrioritySequence.incrementAndGet()
            if (sequence % lowPrioritySampleRate != 0L) {
                sampledLoss.add()
                return false
            }
        }
        val entry = Entry(
            timestampMillis = timestampMillis,
            priority = priority,
            target = target.ifEmpty { DEFAULT_TARGET },
            message = message,
        )
        if (!queue.offer(entry)) {
            overflowLoss.add()
            return false
        }
        // A concurrent shutdown may have begun after offer; withdraw the entry in that case.
        return accepting.get() || !queue.remove(entry)
    }

    /** Non-blocking shutdown signal. */
    fun requestStop() {
        accepting.set(false)
        // Starting here lets a writer built with autoStart false still drain its queue on
        // shutdown.
        start()
        // Interrupting wakes a blocked poll, which yields null, so the worker rechecks accepting
        // at once instead of after flushIntervalMs.
        worker.interrupt()
    }

    fun start() {
        if (started.compareAndSet(false, true)) {
            worker.start()
        }
    }

    /** Bounded join after requesting a stop. */
    fun stopAndFlush(timeoutMillis: Long = DEFAULT_STOP_TIMEOUT_MS): Boolean {
        requestStop()
        // The worker cannot wait for itself, and join(0) would wait forever, so both cases skip
        // the join and only report the thread state.
        if (Thread.currentThread() !== worker && timeoutMillis > 0) {
            try {
                worker.join(timeoutMillis)
            } catch (_: InterruptedException) {
                // Restores the caller's interrupt flag that the catch cleared.
                Thread.currentThread().interrupt()
            }
        }
        // True only once the worker has exited; false means it was still draining when the timeout
        // passed.
        return !worker.isAlive
    }

    private fun hasPendingLoss(): Boolean =
        overflowLoss.pending.get() > 0 ||
            sampledLoss.pending.get() > 0 ||
            oversizedLoss.pending.get() > 0 ||
            writeFailureLoss.pending.get() > 0

    private fun runWriterLoop() {
        val timeFormat = SimpleDateFormat(TIMESTAMP_PATTERN, Locale.US)
        var consecutiveWriteFailures = 0
        try {
            // Running on after a stop until both the queue and pending counts are empty ensures
            // late drops still get a warning line.
            while (accepting.get() || !queue.isEmpty() || hasPendingLoss()) {
                val first = try {
                    queue.poll(flushIntervalMs, TimeUnit.MILLISECONDS)
                } catch (_: InterruptedException) {
                    null
                }
                val batch = ArrayList<Entry>(batchSize)
                if (first != null) batch.add(first)
                // Fills the batch to at most batchSize entries in total without blocking.
                queue.drainTo(batch, (batchSize - batch.size).coerceAtLeast(0))
                val loss = takePendingLoss()
                // The poll timed out with nothing to write.
                if (batch.isEmpty() && loss.isEmpty) continue

                val failure = writeBatch(timeFormat, batch, loss)
                if (failure == null) {
                    consecutiveWriteFailures = 0
                    continue
                }

                consecutiveWriteFailures += 1
                writeFailedBatches.incrementAndGet()
                // Entries of a failed batch are lost, not retried; they count as write failures,
                // and the loss counts taken for the batch return to pending.
                writeFailureLoss.add(batch.size.toLong())
                overflowLoss.pending.addAndGet(loss.overflow)
                sampledLoss.pending.addAndGet(loss.sampled)
                oversizedLoss.pending.addAndGet(loss.oversized)
                writeFailureLoss.pending.addAndGet(loss.writeFailure)
                reportErrorRateLimited("core log batch write failed", failure)
                // On the third failure in a row intake stops and queued entries are discarded and
                // counted; clearing pending counts afterwards lets the loop end instead of
                // retrying warning lines forever.
                if (consecutiveWriteFailures >= MAX_CONSECUTIVE_WRITE_FAILURES) {
                    accepting.set(false)
                    val abandoned = queue.size.toLong()
                    queue.clear()
                    writeFailureLoss.add(abandoned)
                    reportError(
                        "core log writer disabled after $consecutiveWriteFailures consecutive failures; " +
                            "abandoned=$abandoned",
                        failure,
                    )
                    takePendingLoss()
                }
            }
        } catch (failure: Throwable) {
            // Anything escaping the loop, such as an Error, ends the worker the same way, so
            // producers stop queueing entries nobody will write.
            accepting.set(false)
            val abandoned = queue.size.toLong()
            queue.clear()
            writeFailureLoss.add(abandoned)
            reportError("core log writer terminated unexpectedly; abandoned=$abandoned", failure)
        }
    }

    private fun takePendingLoss(): PendingLoss =
        PendingLoss(
            overflow = overflowLoss.pending.getAndSet(0),
            sampled = sampledLoss.pending.getAndSet(0),
            oversized = oversizedLoss.pending.getAndSet(0),
            writeFailure = writeFailureLoss.pending.getAndSet(0),
        )

    /**
     * Serializes the batch into one byte buffer and appends it in one I/O operation.
     * Returns null on success, or the write failure.
     */
    private fun writeBatch(
        timeFormat: SimpleDateFormat,
        batch: List<Entry>,
        pendingLoss: PendingLoss,
    ): Throwable? {
        // Sizing hint only: each line gets 40 extra chars for timestamp, priority and separators.
        val estimatedChars = batch.sumOf { it.target.length + it.message.length + 40 }
        val builder = StringBuilder(estimatedChars)

        if (!pendingLoss.isEmpty) {
            // The warning line carries the write time, for example "W/CoreLogWriter: dropped
            // overflow=3 sampled=12", listing only nonzero counts.
            builder
                .append(timeFormat.format(Date(System.currentTimeMillis())))
                .append(" W/CoreLogWriter: dropped")
            if (pendingLoss.overflow > 0) builder.append(" overflow=").append(pendingLoss.overflow)
            if (pendingLoss.sampled > 0) builder.append(" sampled=").append(pendingLoss.sampled)
            if (pendingLoss.oversized > 0) builder.append(" oversized=").append(pendingLoss.oversized)
            if (pendingLoss.writeFailure > 0) {
                builder.append(" write_failure=").append(pendingLoss.writeFailure)
            }
            builder.append('\n')
        }

        for (entry in batch) {
            builder
                .append(timeFormat.format(Date(entry.timestampMillis)))
                .append(' ')
                .append(entry.priority)
                .append('/')
                .append(entry.target)
                .append(": ")
                .append(entry.message)
                .apply {
                    // Avoids a blank line when the message already ends in a newline, while an
                    // empty message still gets one.
                    if (entry.message.isEmpty() || entry.message.last() != '\n') append('\n')
                }
        }

        val bytes = builder.toString().toByteArray(Charsets.UTF_8)
        return try {
            // The lock lives in the companion, so every instance in the process serializes
            // rotation and append, even for different files.
            synchronized(FILE_IO_LOCK) {
                // Rotation is decided on the encoded size of the whole buffer about to be
                // appended.
                rotateIfRequired(bytes.size.toLong())
                FileOutputStream(file, true).use { output ->
                    output.write(bytes)
                    output.flush()
                }
            }
            null
        } catch (exception: Exception) {
            exception
        }
    }

    private fun rotateIfRequired(incomingBytes: Long) {
        val currentLength = file.length()
        // An empty or absent file is never rotated, so a single buffer larger than maxFileBytes is
        // still appended whole.
        if (currentLength <= 0 || currentLength + incomingBytes <= maxFileBytes) return

        // With defaults, a 2 MiB file facing a 10 KiB append keeps its last 512 KiB before the
        // append.
        val retainedLength = minOf(currentLength, keepFileBytes).toInt()
        var retained = ByteArray(retainedLength)
        val sourceStart = currentLength - retained.size
        RandomAccessFile(file, "r").use { source ->
            source.seek(sourceStart)
            source.readFully(retained)
        }

        // Do not leave a mutilated leading line if the tail window starts mid-line.
        if (currentLength > retained.size) {
            // Everything up to and including the first newline is cut; without any newline the
            // window is kept as is.
            val firstNewline = retained.indexOfFirst { it == '\n'.code.toByte() }
            if (firstNewline >= 0) {
                retained = retained.copyOfRange(firstNewline + 1, retained.size)
            }
        }

        // Overwrites the file with the retained tail, replacing all earlier content.
        file.outputStream().use { output ->
            output.write(retained)
            output.flush()
        }
    }

    // Reports both rate-limited batch failures and the unconditional shutdown messages.
    private fun reportError(message: String, throwable: Throwable) {
        try {
            errorReporter(message, throwable)
        } catch (_: Throwable) {
            // Diagnostics must not become a second failure path for the logging worker.
        }
    }

    // The last report time is in the companion, so the 30 second limit is shared by all instances,
    // and the compare-and-set lets only one of racing callers report.
    private fun reportErrorRateLimited(message: String, throwable: Throwable) {
        val now = System.nanoTime()
        val previous = lastErrorReportNanos.get()
        // Zero marks that no report has been made yet.
        if (previous == 0L || now - previous >= ERROR_REPORT_INTERVAL_NANOS) {
            if (lastErrorReportNanos.compareAndSet(previous, now)) {
                reportError(message, throwable)
            }
        }
    }

    private companion object {
        const val DEFAULT_QUEUE_CAPACITY = 512
        const val DEFAULT_BATCH_SIZE = 64
        const val DEFAULT_MAX_FILE_BYTES = 2L * 1024 * 1024
        const val DEFAULT_KEEP_FILE_BYTES = 512L * 1024
        const val DEFAULT_LOW_PRIORITY_SAMPLE_RATE = 8
        const val DEFAULT_MAX_TARGET_CHARS = 256
        const val DEFAULT_MAX_MESSAGE_CHARS = 8 * 1024
        const val DEFAULT_FLUSH_INTERVAL_MS = 250L
        const val DEFAULT_STOP_TIMEOUT_MS = 750L
        private const val DEFAULT_TARGET = "core"
        private const val TIMESTAMP_PATTERN = "MM-dd HH:mm:ss.SSS"
        private const val HIGH_WATERMARK_PERCENT = 75
        private const val MAX_CONSECUTIVE_WRITE_FAILURES = 3
        private val ERROR_REPORT_INTERVAL_NANOS =
            java.util.concurrent.TimeUnit.SECONDS.toNanos(30)
        /**
         * Shared by all instances.
         */
        private val lastErrorReportNanos = AtomicLong(0)

        private val FILE_IO_LOCK = Any()
    }
}
