package ir.lorleria.app.data.repository

/** One field of a patch: [Set] to a value (null included), or [Unset] to leave it as it is. */
sealed interface Field<out T> {
    data class Set<out T>(val value: T) : Field<T>

    data object Unset : Field<Nothing>
}

/** Runs [block] with the value when this field is [Field.Set], and does nothing for [Field.Unset]. */
inline fun <T> Field<T>.ifSet(block: (T) -> Unit) {
    if (this is Field.Set) block(value)
}

/** Resolves a [Field] against the [current] value: an [Field.Unset] field keeps the current value,
 *  a [Field.Set] one takes its value. */
fun <T> Field<T>.valueOr(current: T): T = when (this) {
    is Field.Set -> value
    // A Set holding null still replaces current; only Unset keeps the existing value.
    Field.Unset -> current
}
