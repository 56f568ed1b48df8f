/*
 * Shows a dialog in which the user picks a 24-hour time on two snapping wheels, one for minutes
 * and one for hours, then confirms, cancels or optionally clears it. The dialog keeps hour and
 * minute as state. Each wheel reports the value whose row lies nearest its vertical center through
 * onIndexChange, which writes that state. Every change redraws the HH:mm preview and the small
 * analog clock. The helpers at the end turn list positions into value indexes, and into a 0..1
 * distance used to fade and shrink rows. Confirming builds a LocalTime from the current state and
 * passes it to onPick.
 */
package ir.lorleria.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.ui.theme.LocalMotionEnabled
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors

import java.time.LocalTime
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlinx.coroutines.launch

/** زمان به شکل "HH:mm" (24 ساعت، اعداد همیشه دو رقم). */
private const val MINUTES_PER_HOUR = 60
private const val HOURS_PER_DAY = 24
/**
 * Used only when initial is null, together with minute 0, so an empty pick opens at 09:00.
 */
private const val DEFAULT_HOUR = 9 // ساعت پیش‌فرض وقتی انتخابی وجود ندارد (۰۹:۰۰)

/** قاب قرعهٔ انتخاب زمان: سه ستون (دقیقه | جداکننده | ساعت). */
private const val WHEEL_ROWS = 5 // ارتفاع کل قرعه = 5 ردیف (دو پلکان جلو و عقب)
private const val BAND_ALPHA = 0.55f // شفافیت نوار قاب مرکزی
private const val COLON_ALPHA = 0.6f // شفافیت جداکنندهٔ ':'
/**
 * The alpha and scale a row reaches at distance 1: on the viewport edge, or not laid out at all.
 */
private const val FAR_ITEM_ALPHA = 0.35f // ردیف‌های دور، کمرنگ
private const val FAR_ITEM_SCALE = 0.85f // ردیف‌های دور، ریزتر

/** ساعتِ کُنج: مقیاس اسپرینگ ورودی + عقربه‌ها. */
private const val HOUR_HAND_FRACTION = 0.5f
private const val MINUTE_HAND_FRACTION = 0.72f
/**
 * Starting scale of the clock disc when motion is enabled; the spring grows it to 1.
 */
private const val DISC_FROM = 0.5f
private val CLOCK_DISC = 64.dp // قاب دایرهٔ کُنج
private val CLOCK_FACE = 44.dp // صفحهٔ عقربه‌ها داخل قاب
private const val CLOCK_STROKE = 2.5f
/**
 * 360 / 12 degrees per hour mark and 360 / 60 per minute mark.
 */
private const val DEGREES_PER_HOUR = 30f
private const val DEGREES_PER_MINUTE = 6f
/**
 * In canvas coordinates angle 0 points right and y grows downward, so subtracting 90 makes 0 on
 * the dial point up and angles run clockwise.
 */
private const val RIGHT_ANGLE = 90.0 // چرخش صفر درجه از 3 ساعت (بالا = 12)
private val WHEEL_LABEL_OFFSET = 20.dp // فاصلهٔ پایینیِ جداکنندهٔ ':'

/**
 * دیالوگ انتخاب زمان با «قرعهٔ انتخاب»: هر ستون (دقیقه | ساعت) یک
 * LazyColumn اسنپ با قاب برجستهٔ وسطی است.
 * چینش دیداری: دقیقه ‹ : › ساعت.
 */
@Composable
fun LorleriaTimePickerDialog(
    initial: LocalTime?,
    onPick: (LocalTime) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    titleRes: Int = R.string.time_title,
    clearLabelRes: Int? = null,
    onClear: (() -> Unit)? = null,
) {
    // Keyed on initial, so a new initial value resets both wheels' state instead of keeping the
    // user's earlier scroll.
    var hour by remember(initial) { mutableIntStateOf(initial?.hour ?: DEFAULT_HOUR) }
    var minute by remember(initial) { mutableIntStateOf(initial?.minute ?: 0) }
    // Positions equal values (0..59), so a wheel index and a minute are the same number.
    val minutes = remember { minuteOptions() }
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = modifier,
            shape = MaterialTheme.shapes.extraLarge,
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 6.dp,
        ) {
            Column(
                modifier = Modifier.padding(Spacing.s5),
                verticalArrangement = Arrangement.spacedBy(Spacing.s3),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Takes the live state, so the hands follow every wheel change before the user
                // confirms.
                PickerClock(hour, minute)
                Text(
                    text = stringResource(titleRes),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.semantics { heading() },
                )
                // پیش‌نمایش تک‌خطی HH:mm با رنگ لهجه
                Text(
                    text = PersianDigits.digits("%02d:%02d".format(hour, minute)),
                    style = MaterialTheme.typography.displaySmall,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.lorleriaColors.accentText,
                )
                // قرعهٔ انتخاب: دقیقه ‹ : › ساعت
                Surface(
                    shape = MaterialTheme.shapes.large,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(Spacing.s3),
                        horizontalArrangement = Arrangement.spacedBy(Spacing.s1),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // indexOf returns -1 for a minute not in the list; coercing to 0 keeps the
                        // wheel on a valid row.
                        WheelColumn(
                            values = minutes.map { PersianDigits.digits("%02d".format(it)) },
                            selectedIndex = minutes.indexOf(minute).coerceAtLeast(0),
                            onIndexChange = { minute = minutes[it] },
                            label = stringResource(R.string.time_minute),
                            wheelTag = "time_minute_wheel",
                            modifier = Modifier.weight(1f),
                        )
                        Text(
                            text = ":",
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.alpha(COLON_ALPHA).padding(bottom = WHEEL_LABEL_OFFSET),
                        )
                        // The hour wheel holds 0..23 in order, so its index is the hour itself and
                        // needs no lookup.
                        WheelColumn(
                            values = (0 until HOURS_PER_DAY).map { PersianDigits.digits("%02d".format(it)) },
                            selectedIndex = hour,
                            onIndexChange = { hour = it },
                            label = stringResource(R.string.time_hour),
                            wheelTag = "time_hour_wheel",
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.s2),
                ) {
                    // Hour and minute only ever come from wheel indexes in 0..23 and 0..59, so
                    // LocalTime.of gets values in range.
                    LorleriaButton(
                        text = stringResource(R.string.time_confirm),
                        onClick = { onPick(LocalTime.of(hour, minute)) },
                        modifier = Modifier.weight(1f),
                    )
                    LorleriaButton(
                        text = stringResource(R.string.common_cancel),
                        onClick = onDismiss,
                        modifier = Modifier.weight(1f),
                        style = LorleriaButtonStyle.Ghost,
                    )
                }
                // The clear action appears only when both its label and its callback are supplied.
                if (clearLabelRes != null && onClear != null) {
                    LorleriaButton(
                        text = stringResource(clearLabelRes),
                        onClick = onClear,
                        modifier = Modifier.fillMaxWidth(),
                        style = LorleriaButtonStyle.Ghost,
                    )
                }
            }
        }
    }
}

@Composable
private fun PickerClock(hour: Int, minute: Int) {
    val motionEnabled = LocalMotionEnabled.current
    // Remembered so the scale is not reset on recomposition. With motion off it starts at 1 and
    // the spring below has nothing to animate.
    val discScale = remember { Animatable(if (motionEnabled) DISC_FROM else 1f) }
    // Keyed on Unit, so the entry spring plays once per time the clock enters composition, not on
    // every hour or minute change.
    LaunchedEffect(Unit) {
        discScale.animateTo(
            targetValue = 1f,
            animationSpec = spring(dampingRatio = 0.6f, stiffness = 320f),
        )
    }
    val accentSoft = MaterialTheme.lorleriaColors.accentSoft
    val accentText = MaterialTheme.lorleriaColors.accentText
    val accent = MaterialTheme.lorleriaColors.accent
    Box(
        modifier = Modifier
            .size(CLOCK_DISC)
            .scale(discScale.value)
            .clip(CircleShape)
            .background(accentSoft),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = Modifier.size(CLOCK_FACE)) {
            // Uses the smaller side, so the face stays a circle inside a non-square canvas.
            val radius = min(size.width, size.height) / 2
            val center = Offset(size.width / 2, size.height / 2)
            drawCircle(accent, radius, style = Stroke(CLOCK_STROKE))
            // عقربهٔ ساعت (کوتاه‌تر). دقیقه از دقیقه؛ ساعت از ادغام ساعت و دقیقه (حرکت پیوسته)
            val hourRad = Math.toRadians(
                ((hour % 12) + minute / MINUTES_PER_HOUR.toFloat()) * DEGREES_PER_HOUR - RIGHT_ANGLE,
            )
            // Example: minute 30 gives 30 * 6 - 90 = 90 degrees, pointing straight down at 6.
            val minRad = Math.toRadians(minute * DEGREES_PER_MINUTE - RIGHT_ANGLE)
            // The hour angle adds the minute fraction, so the hand moves between marks. For 15:30:
            // (3 + 0.5) * 30 - 90 = 15 degrees, halfway from 3 toward 4. The hand is half the
            // radius long and one pixel thicker than the minute hand.
            drawLine(
                accentText,
                center,
                Offset(
                    center.x + cos(hourRad).toFloat() * radius * HOUR_HAND_FRACTION,
                    center.y + sin(hourRad).toFloat() * radius * HOUR_HAND_FRACTION,
                ),
                strokeWidth = CLOCK_STROKE + 1f,
            )
            drawLine(
                accentText,
                center,
                Offset(
                    center.x + cos(minRad).toFloat() * radius * MINUTE_HAND_FRACTION,
                    center.y + sin(minRad).toFloat() * radius * MINUTE_HAND_FRACTION,
                ),
                strokeWidth = CLOCK_STROKE,
            )
            // Small filled dot of radius CLOCK_STROKE at the canvas center, where both hands
            // start.
            drawCircle(accent, CLOCK_STROKE) // مرکز عقربه‌ها
        }
    }
}

@Composable
private fun WheelColumn(
    values: List<String>,
    selectedIndex: Int,
    onIndexChange: (Int) -> Unit,
    label: String,
    wheelTag: String,
    modifier: Modifier = Modifier,
) {
    // اسنپ: «آیتم مرکزی» همان WHEEL_ROWS/2 پلکانِ پَدینگِ بالا را دارد
    val state = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)
    // Used by row clicks to run the scroll animation outside composition.
    val scope = rememberCoroutineScope()
    // Lets the long-running collector below compare with the latest selectedIndex without
    // restarting when the parent updates it.
    val current by rememberUpdatedState(selectedIndex)
    // انتخاب = ایندکس ردیفی که به مرکز نمای ستون نزدیک‌تر است
    LaunchedEffect(state) {
        // Re-emits whenever scrolling changes which row is nearest the center. Equal indexes are
        // skipped so the parent is not written back with its own value. The -1 from an empty
        // layout and the out-of-range indexes from trailing items are dropped by the indices
        // check.
        snapshotFlow { centerIndex(state) }.collect { index ->
            if (index != current && index in values.indices) onIndexChange(index)
        }
    }
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Five rows tall, so with WHEEL_ITEM_HEIGHT rows the middle row lines up with the
        // highlight band drawn below.
        Box(
            modifier = Modifier.fillMaxWidth().height(WHEEL_ITEM_HEIGHT * WHEEL_ROWS),
        ) {
            // اسنپ روی ردیف‌ها
            val flingBehavior = rememberSnapFlingBehavior(lazyListState = state)
            // Starts with list item selectedIndex at the top. With rows WHEEL_ITEM_HEIGHT tall,
            // list item selectedIndex + 2 then sits in the middle row, and centerIndex maps it
            // back to value selectedIndex.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .testTag(wheelTag)
                    .semantics { contentDescription = label },
                state = state,
                flingBehavior = flingBehavior,
            ) {
                // ردیف‌های شبح بالا و پایین تا ردیف‌های کناری هم زیر قاب به مرکز بیایند
                item(content = `ComposableSingletons$LorleriaTimePickerKt`.`lambda$-1133041879`)
                item(content = `ComposableSingletons$LorleriaTimePickerKt`.`lambda$-1769596501`)
                // Values come after the two leading items, so value i sits at list position i + 2.
                items(values.size) { index ->
                    val shown = index + WHEEL_ROWS / 2 // جایگاه ردیف در لیست (پس از ردیف‌های شبح)
                    // Read during composition from the scroll layout, so rows restyle as the wheel
                    // moves.
                    val distance = wheelDistance(state, shown)
                    val isSelected = index == selectedIndex
                    // Example: distance 0.8 gives alpha 1 - 0.65 * 0.8 = 0.48 and scale 1 - 0.8 *
                    // 0.15 = 0.88. The middle row (distance 0) keeps alpha 1 and scale 1.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(WHEEL_ITEM_HEIGHT)
                            .alpha((1f - (1f - FAR_ITEM_ALPHA) * distance).coerceAtLeast(FAR_ITEM_ALPHA))
                            .scale(1f - distance * (1f - FAR_ITEM_SCALE))
                            .clickable {
                                // Scrolling list item index to the top puts list item index + 2,
                                // which is value index, in the middle row. The center collector
                                // then reports it.
                                scope.launch { state.animateScrollToItem(index) }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = values[index],
                            style = if (isSelected) {
                                MaterialTheme.typography.titleLarge
                            } else {
                                MaterialTheme.typography.bodyLarge
                            },
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                            color = if (isSelected) {
                                MaterialTheme.lorleriaColors.accentText
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                item(content = `ComposableSingletons$LorleriaTimePickerKt`.`lambda$-992886990`)
                item(content = `ComposableSingletons$LorleriaTimePickerKt`.`lambda$696164458`)
            }
            // قاب برجسته: کپسول نرم روی ردیف مرکزی
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .height(WHEEL_ITEM_HEIGHT)
                    .clip(MaterialTheme.shapes.medium)
                    .background(MaterialTheme.lorleriaColors.accentSoft.copy(alpha = BAND_ALPHA)),
            )
        }
    }
}

// مرکز نسبی آیتم و شاخص حرکت (۰ وسط … ۱ کنار) محاسبه می‌شود.
// هر ردیف = فاصلهٔ مرکزشان تا مرکز نمای لیست تقسیم بر نصف ارتفاع نمای لیست
// (واحد ۱ ⇔ لبهٔ نمای لیست). ردیفِ نادیدنی ۱ است.
private fun wheelDistance(state: LazyListState, index: Int): Float {
    // Works in pixels of the list's viewport. Example: viewport 0..220 gives center 110 and half
    // 110. A row at offset 0 and size 44 has center 22, so its distance is 88 / 110 = 0.8.
    val info = state.layoutInfo
    val item = info.visibleItemsInfo.firstOrNull { it.index == index }
    val half = (info.viewportEndOffset - info.viewportStartOffset) / 2f
    // A zero-height viewport would divide by zero, so it counts as the farthest distance, like a
    // row that is not laid out.
    if (item == null || half <= 0f) return 1f
    val center = (info.viewportStartOffset + info.viewportEndOffset) / 2f
    return (abs(item.offset + item.size / 2f - center) / half).coerceIn(0f, 1f)
}

// ایندکس مقداری که ردیفش به مرکز نمای لیست نزدیک‌تر است (بدون ردیف‌های شبح)
private fun centerIndex(state: LazyListState): Int {
    val info = state.layoutInfo
    // Integer midpoint in pixels, compared against each visible item's own midpoint.
    val center = (info.viewportStartOffset + info.viewportEndOffset) / 2
    // Leading and trailing items take part too. A trailing item maps past the last value and is
    // filtered by the caller.
    val closest = info.visibleItemsInfo.minByOrNull { abs(it.offset + it.size / 2 - center) }
    // The list index minus the two leading spacers gives the value index. A spacer nearest the
    // center is clamped to 0. An empty layout (before the first pass) yields -1, which is no value.
    return closest?.let { (it.index - WHEEL_ROWS / 2).coerceAtLeast(0) } ?: -1
}

/**
 * Every minute 0..59, one row per minute.
 */
private fun minuteOptions(): List<Int> = (0 until MINUTES_PER_HOUR).toList()

// ارتفاع هر ردیف قرعه
internal val WHEEL_ITEM_HEIGHT = 44.dp
