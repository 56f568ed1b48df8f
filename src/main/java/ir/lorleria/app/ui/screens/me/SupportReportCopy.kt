/*
 * Builds a plain-text support report from a SupportReport, reading every label from the given
 * Context's string resources. It writes a header block with app, Android, device and capture-time
 * lines. A sync section and a crash section follow, and each prints a fallback line when it has
 * nothing to list. Version values and timestamps go through PersianDigits.digits, and timestamps
 * are first formatted as ISO instants.
 */
package ir.lorleria.app.ui.screens.me

import android.content.Context

import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.data.support.SupportReport

import java.time.format.DateTimeFormatter

/** Cap on the crash stack frames copied into the report. */
private const val MAX_FRAMES: Int = 8

/**
 * Render the support report as plain text.
 */
fun supportReportText(context: Context, report: SupportReport): String = buildString {
    appendLine(context.getString(R.string.support_report_title))
    appendLine(
        context.getString(
            R.string.support_report_app,
            PersianDigits.digits(report.appVersionName),
            PersianDigits.digits(report.appVersionCode),
        ),
    )
    appendLine(
        context.getString(
            R.string.support_report_android,
            PersianDigits.digits(report.androidRelease),
            PersianDigits.digits(report.sdkInt),
        ),
    )
    appendLine(
        context.getString(
            R.string.support_report_device,
            report.manufacturer,
            report.model,
        ),
    )
    // ISO timestamps carry Latin digits; fold them to Persian digits.
    append(
        context.getString(
            R.string.support_report_time,
            PersianDigits.digits(
                DateTimeFormatter.ISO_INSTANT.format(report.capturedAt),
            ),
        ),
    )
    // The time line was written with append, so this appendLine ends it and the next one leaves a
    // blank line before the sync section.
    appendLine()
    appendLine()
    appendLine(context.getString(R.string.support_report_sync))
    if (report.syncIssues.isEmpty()) {
        appendLine(context.getString(R.string.support_report_sync_none))
    } else {
        // Each issue gets one line, in list order, showing its code, its entity and its ISO
        // creation time.
        report.syncIssues.forEach { issue ->
            appendLine(
                context.getString(
                    R.string.support_report_sync_item,
                    issue.code,
                    issue.entity,
                    PersianDigits.digits(DateTimeFormatter.ISO_INSTANT.format(issue.createdAt)),
                ),
            )
        }
    }
    appendLine()
    appendLine(context.getString(R.string.support_report_crash))
    val crash = report.crash
    if (crash == null) {
        appendLine(context.getString(R.string.support_report_crash_none))
    } else {
        appendLine(
            context.getString(
                R.string.support_report_crash_item,
                PersianDigits.digits(DateTimeFormatter.ISO_INSTANT.format(crash.timestamp)),
                crash.exception,
            ),
        )
        // Only the first MAX_FRAMES frames are kept: a 20-frame crash prints eight "at" lines, and
        // a 3-frame crash prints all three.
        crash.frames.take(MAX_FRAMES).forEach { frame -> appendLine("  at $frame") }
    }
}
