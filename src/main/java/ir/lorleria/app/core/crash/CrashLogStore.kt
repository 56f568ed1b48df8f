/*
 * Writes uncaught-exception reports as text files under the app's files directory and reads them
 * back as CrashSummary values. install wraps the default handler so that record runs before the
 * crash is passed on. record picks an unused file name, writes header lines and a bounded cause
 * chain, then prunes old files. list and latest parse the files in descending name order.
 */
package ir.lorleria.app.core.crash

import android.content.Context
import android.os.Build
import android.os.Process
import dagger.hilt.android.qualifiers.ApplicationContext
import ir.lorleria.app.BuildConfig
import java.io.File
import java.time.Clock
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CrashLogStore @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val clock: Clock,
) {
    /**
     * Guards installed and record's whole create-write-prune sequence, so two crashing threads
     * cannot pick the same file name.
     */
    private val lock = Any()
    private var installed = false

    private val directory: File
        get() = File(context.filesDir, DIRECTORY)

    fun install() {
        synchronized(lock) {
            // Repeat calls return here, so the handler is wrapped only once.
            if (installed) return
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, error ->
                try {
                    record(thread, error)
                } catch (e: Throwable) {
                    // Crash recording is best-effort; the delegate must still run.
                }
                // With no earlier handler to pass the crash to, the process is ended here instead.
                if (previous != null) {
                    previous.uncaughtException(thread, error)
                } else {
                    Process.killProcess(Process.myPid())
                }
            }
            installed = true
        }
    }

    /**
     * Returns the written file, or null when the directory cannot be created or any step throws.
     */
    fun record(thread: Thread, error: Throwable): File? = try {
        synchronized(lock) {
            val root = directory
            if (!root.exists() && !root.mkdirs()) return null
            val target = nextFile(root)
            target.writeText(describe(thread, error))
            rotate(root)
            target
        }
    } catch (e: Throwable) {
        null
    }

    fun latest(): CrashSummary? = list().firstOrNull()

    fun list(): List<CrashSummary> = try {
        directory.listFiles { file -> file.isFile && file.name.startsWith(PREFIX) }
            .orEmpty()
            .sortedByDescending { it.name }
            .mapNotNull { parse(it) }
    } catch (e: Throwable) {
        emptyList()
    }

    /**
     * Appends a four-digit counter to the current millis until the name is unused: at millis 1700,
     * if crash-1700-0000.log exists, it returns crash-1700-0001.log.
     */
    private fun nextFile(root: File): File {
        val base = PREFIX + clock.millis()
        var index = 0
        while (true) {
            val candidate = File(root, "$base-${index.toString().padStart(4, '0')}.log")
            if (!candidate.exists()) return candidate
            index += 1
        }
    }

    /**
     * Keeps the MAX_FILES names that sort highest, so writing a fourth file deletes the
     * lowest-sorting one.
     */
    private fun rotate(root: File) {
        root.listFiles { file -> file.isFile && file.name.startsWith(PREFIX) }
            .orEmpty()
            .sortedByDescending { it.name }
            .drop(MAX_FILES)
            .forEach { it.delete() }
    }

    private fun describe(thread: Thread, error: Throwable): String = buildString {
        appendLine("timestamp=${clock.instant()}")
        appendLine("app=${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
        appendLine("android=${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        appendLine("device=${Build.MANUFACTURER} ${Build.MODEL}")
        appendLine("thread=${thread.name}")
        var current: Throwable? = error
        var depth = 0
        while (current != null && depth < MAX_CAUSES) {
            appendLine(if (depth == 0) "exception=${current.javaClass.name}" else "caused-by=${current.javaClass.name}")
            current.stackTrace.forEach { frame -> appendLine("  at $frame") }
            // takeIf stops a throwable that names itself as its cause, and MAX_CAUSES caps the
            // chain at four entries: the error plus three causes.
            current = current.cause?.takeIf { it !== current }
            depth += 1
        }
    }

    private fun parse(file: File): CrashSummary? = try {
        val lines = file.readLines()
        // The written files contain no blank lines, so every line is scanned, and lines with no =
        // after the first character are dropped.
        val metadata = lines.takeWhile { it.isNotBlank() }
            .mapNotNull { line ->
                val separator = line.indexOf('=')
                if (separator <= 0) null else line.substring(0, separator) to line.substring(separator + 1)
            }
            .toMap()
        // A file with no parsable timestamp or exception line yields null, and list skips it.
        val timestamp = metadata["timestamp"]?.let(Instant::parse) ?: return null
        val exception = metadata["exception"] ?: return null
        // Only the frames directly under the top exception line are kept, so caused-by frames stay
        // out of stackTrace.
        val stackTrace = lines.dropWhile { it != "exception=$exception" }
            .drop(1)
            .takeWhile { it.startsWith("  at ") }
            .map { it.removePrefix("  at ") }
        CrashSummary(timestamp, exception, stackTrace, lines.joinToString("\n"))
    } catch (e: Throwable) {
        null
    }

    companion object {
        private const val DIRECTORY = "crash-logs"
        private const val PREFIX = "crash-"
        private const val MAX_FILES = 3
        private const val MAX_CAUSES = 4
    }
}
