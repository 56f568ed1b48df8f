/*
 * Picks a time-of-day greeting from the hour an instant shows in the given zone.
 */
package ir.lorleria.app.core.format

import java.time.Instant
import java.time.ZoneId

private val MORNING_HOURS = 5..10
private val DAY_HOURS = 11..17

fun greetingFor(
    now: Instant,
    zone: ZoneId,
): Greeting {
    val hour = now.atZone(zone).hour
    // Hours 5–10 give morning and 11–17 day; 18–23 and 0–4 fall through to evening.
    return when (hour) {
        in MORNING_HOURS -> Greeting.MORNING
        in DAY_HOURS -> Greeting.DAY
        else -> Greeting.EVENING
    }
}
