/*
 * Shows three tabs of log text read from files under the runtime log directory. loadAllLogs reads
 * every tab at once on the IO dispatcher and builds a LoadedLog for each LogSource. Only on
 * success does it replace logsBySource on the main thread. Tab clicks just change currentSource
 * and redraw from that cache without touching disk. showLogContent and refreshTabs both read
 * currentSource and logsBySource, so they show only placeholders until a load has filled the
 * cache. readTailText caps how much each file adds and reverses line order so the newest entries
 * appear on top.
 */
package com.dornenor.feature.speed

import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.dornenor.core.base.BaseActivity
import com.dornenor.core.logging.LogChannel
import com.dornenor.core.logging.RuntimeLogStore
import com.dornenor.feature.speed.databinding.ActivityRuntimeLogBinding
import java.io.File
import java.io.RandomAccessFile
import java.util.EnumMap
import kotlin.math.max
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RuntimeLogActivity :
    BaseActivity<ActivityRuntimeLogBinding>({ ActivityRuntimeLogBinding.inflate(it) }) {

    companion object {
        private const val TAG = "RuntimeLogActivity"
        private const val NO_SIGNAL = '\n'
        private const val REVERSED_BUFFER_PASSES = 1
        private const val DEFAULT_INDEX = 0

        /**
         * Reads at most the last [maxLength] bytes of [file], skipping a partial first line,
         * and returns the lines newest first.
         */
        fun readTailText(file: File, maxLength: Int): String {
            RandomAccessFile(file, "r").use { randomAccessFile ->
                val fileLength = randomAccessFile.length()
                // Reads the tail in one block. For a 300-byte file and maxLength 100, startOffset
                // is 200 and exactly 100 bytes are read. A file shorter than maxLength is read
                // from offset 0. The span never exceeds maxLength, so the toInt conversion cannot
                // overflow.
                val startOffset = max(DEFAULT_INDEX.toLong(), fileLength - maxLength)
                randomAccessFile.seek(startOffset)
                val content = ByteArray((fileLength - startOffset).toInt())
                randomAccessFile.readFully(content)

                // When reading starts mid-file the first line is likely partial, so the text
                // begins after the first newline byte: with that newline at index 7, decoding
                // starts at 8. Byte 0x0A never occurs inside a multi-byte UTF-8 sequence, so this
                // also avoids decoding a split character at the cut. If the tail has no newline at
                // all, the whole buffer is kept.
                val contentStartIndex = if (startOffset > DEFAULT_INDEX) {
                    content.indexOfFirst { it == NO_SIGNAL.code.toByte() }
                        .takeIf { it >= DEFAULT_INDEX }
                        ?.plus(REVERSED_BUFFER_PASSES)
                        ?: DEFAULT_INDEX
                } else {
                    DEFAULT_INDEX
                }
                // Trailing CR and LF are dropped so the reversed output does not start with an
                // empty line.
                val content2Str = String(
                    bytes = content,
                    offset = contentStartIndex,
                    length = content.size - contentStartIndex,
                    charset = Charsets.UTF_8
                ).trimEnd('\r', NO_SIGNAL)

                val new2Str = if (content2Str.isNotBlank()) {
                    // Reversing the line list puts the last written line first. Blank text skips
                    // this step and is returned unchanged, so callers can still test it with
                    // ifBlank.
                    content2Str.lineSequence().toList().asReversed().joinToString(
                        NO_SIGNAL.toString()
                    )
                } else {
                    content2Str
                }
                // The note gives the limit in whole KB by integer division, so 68266 bytes shows
                // as 66KB.
                return if (startOffset > DEFAULT_INDEX) {
                    "$new2Str\n\n...该来源已截取最后 ${maxLength / 1024}KB"
                } else {
                    new2Str
                }
            }
        }
    }

    // Each tab has its own messages: one while loading, one when no readable file exists, and a
    // prefix placed before a read exception's message.
    internal enum class LogSource(
        val title: String,
        val loadingText: String,
        val emptyText: String,
        val errorText: String,
    ) {
        Runtime(
            title = "运行日志",
            loadingText = "正在加载运行日志...",
            emptyText = "当前暂无运行日志",
            errorText = "读取运行日志失败：",
        ),
        Domain(
            title = "域名日志",
            loadingText = "正在加载域名日志...",
            emptyText = "当前暂无域名记录",
            errorText = "读取域名日志失败：",
        ),
        Core(
            title = "核心日志",
            loadingText = "正在加载核心日志...",
            emptyText = "暂无核心日志",
            errorText = "读取核心日志失败：",
        ),
    }

    // One tab's result: the files it resolved to, shown as paths, and their combined text, shown
    // as content.
    private data class LoadedLog(
        val sources: List<RuntimeLogStore.Source>,
        val content: String,
    )

    internal var currentSource = LogSource.Runtime
    // Filled only after a successful load; a missing entry means that tab has never loaded.
    private val logsBySource = EnumMap<LogSource, LoadedLog>(LogSource::class.java)

    override fun initView() {
        binding.ivBack.setOnClickListener { finish() }
        binding.btnBack.setOnClickListener { finish() }
        binding.btnFilter.setOnClickListener { loadAllLogs() }

        // Tab clicks skip redrawing when the tab is already selected and never reload from disk.
        binding.btnRuntimeLog.setOnClickListener {
            if (currentSource != LogSource.Runtime) {
                currentSource = LogSource.Runtime
                showLogContent()
            }
        }
        binding.btnDomainLog.setOnClickListener {
            if (currentSource != LogSource.Domain) {
                currentSource = LogSource.Domain
                showLogContent()
            }
        }
        binding.btnCoreLog.setOnClickListener {
            if (currentSource != LogSource.Core) {
                currentSource = LogSource.Core
                showLogContent()
            }
        }
        refreshTabs()
        loadAllLogs()
    }

    private fun loadAllLogs() {
        // Remembers the tab selected when loading began, so a switch made during the load can be
        // detected afterwards.
        val selectedSource = currentSource
        // Disabling the reload button keeps a second load from starting while this one runs.
        binding.btnFilter.isEnabled = false
        binding.btnBack.isEnabled = false
        binding.btnFilter.text = "加载中..."
        binding.tvLogContent.text = selectedSource.loadingText

        lifecycleScope.launch {
            val loaded = try {
                withContext(Dispatchers.IO) {
                    // At most 200 KB per tab, shared among its readable files.
                    val perTabBytes = 200 * 1024
                    // All three tabs are built in one pass into a fresh map, so the cache the
                    // views read is never partly updated.
                    LogSource.values().associateWithTo(
                        EnumMap<LogSource, LoadedLog>(LogSource::class.java)
                    ) { source ->
                        val sources = when (source) {
                            LogSource.Runtime -> RuntimeLogStore.getRuntimeLogDir(this@RuntimeLogActivity)?.let {
                                // Runtime and Domain differ only in the selector passed to
                                // getLogSources. A missing log directory yields an empty list.
                                RuntimeLogStore.getLogSources(it, LogChannel.Runtime)
                            } ?: emptyList()

                            LogSource.Domain -> RuntimeLogStore.getRuntimeLogDir(this@RuntimeLogActivity)?.let {
                                RuntimeLogStore.getLogSources(it, LogChannel.Domain)
                            } ?: emptyList()

                            LogSource.Core -> {
                                // The core file is created if absent and kept only if it ends up a
                                // readable, writable regular file. Any exception during these
                                // checks counts as unusable.
                                val coreLogFile = RuntimeLogStore.getRuntimeLogDir(this@RuntimeLogActivity)?.let {
                                    RuntimeLogStore.createLogFileSet(it)
                                }?.coreRuntime?.takeIf {
                                    runCatching {
                                        (it.exists() || it.createNewFile() || it.exists()) &&
                                                it.exists() && it.isFile && it.canRead() && it.canWrite()
                                    }.getOrDefault(false)
                                }
                                coreLogFile?.let {
                                    listOf(RuntimeLogStore.Source("当前运行日志", it))
                                } ?: emptyList()
                            }
                        }
                        // An empty source list means the directory or file could not be resolved.
                        // This case gets a different message from files that exist but are empty.
                        val content = if (sources.isEmpty()) {
                            "日志目录不可用"
                        } else {
                            val readableSources = sources.filter { src ->
                                src.file.isFile && src.file.canRead() && src.file.length() > 0
                            }
                            if (readableSources.isEmpty()) {
                                source.emptyText
                            } else {
                                // The 200 KB budget is split evenly, so 204800 bytes over 3
                                // readable files gives 68266 bytes each. coerceAtLeast keeps the
                                // limit positive.
                                val perSourceBytes = (perTabBytes / readableSources.size).coerceAtLeast(1)
                                readableSources.joinToString("\n\n") { logSource ->
                                    try {
                                        readTailText(logSource.file, perSourceBytes)
                                    } catch (e: Exception) {
                                        "${source.errorText}${e.message}"
                                    }
                                }
                            }
                        }
                        LoadedLog(sources = sources, content = content)
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation, such as when the activity is destroyed, is rethrown rather than
                // shown as a load error.
                throw e
            } catch (e: Exception) {
                // On failure the previous cache is kept, and the reload button is enabled again
                // for another attempt.
                Log.e(TAG, "load runtime logs failed", e)
                binding.btnFilter.isEnabled = true
                binding.btnBack.isEnabled = true
                binding.btnFilter.text = "重新加载"
                binding.tvLogContent.text = "日志加载失败，请稍后重试"
                return@launch
            }
            // Runs on the main thread after withContext returns, so the views and the cache are
            // only changed there.
            logsBySource.clear()
            logsBySource.putAll(loaded)
            binding.btnFilter.isEnabled = true
            binding.btnBack.isEnabled = true
            binding.btnFilter.text = "重新加载"
            // If the user switched tabs while loading, the tab highlighting is updated for the new
            // selection.
            if (currentSource != selectedSource) {
                refreshTabs()
            }
            showLogContent()
        }
    }

    internal fun showLogContent() {
        refreshTabs()
        val loaded = logsBySource[currentSource]
        // A null entry means nothing has loaded yet; blank content falls back to the tab's empty
        // message.
        binding.tvLogContent.text = loaded?.content?.ifBlank { currentSource.emptyText } ?: "点击加载日志"
    }

    private fun getTabColor(isSelected: Boolean): Int = if (isSelected) {
        ContextCompat.getColor(this, R.color.btn_ok)
    } else {
        ContextCompat.getColor(this, R.color.white)
    }

    private fun refreshTabs() {
        binding.btnRuntimeLog.isSelected = currentSource == LogSource.Runtime
        binding.btnDomainLog.isSelected = currentSource == LogSource.Domain
        binding.btnCoreLog.isSelected = currentSource == LogSource.Core

        binding.btnRuntimeLog.setTextColor(getTabColor(binding.btnRuntimeLog.isSelected))
        binding.btnDomainLog.setTextColor(getTabColor(binding.btnDomainLog.isSelected))
        binding.btnCoreLog.setTextColor(getTabColor(binding.btnCoreLog.isSelected))
        // The path header follows the cache. It shows a placeholder before the first load, an
        // unresolved-path message for an empty list, and otherwise one absolute path per line.
        // Files whose name ends in .1 are still read but left out of this list.
        val loaded = logsBySource[currentSource]
        binding.tvSource.text = when {
            loaded == null -> "正在解析日志路径..."
            loaded.sources.isEmpty() -> "日志路径不可用"
            else -> loaded.sources.filterNot { it.file.name.endsWith(".1") }.joinToString("\n") { source ->
                source.file.absolutePath
            }
        }
    }
}
