/*
 * Renders short completion sounds as 16-bit mono PCM at runtime and plays each one through a
 * one-shot static AudioTrack. The chosen sound is saved in private SharedPreferences and mirrored
 * in a StateFlow. play uses the saved choice, while preview plays any sound without saving it.
 * Rendering runs on the caller's thread, then writing, playing, waiting and release run in a
 * coroutine on the IO dispatcher.
 */
package ir.lorleria.app.core.sound

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Plays the configured completion sound — short system sounds rendered as PCM
 * at runtime.
 */
@Singleton
class CompletionPlayer @Inject constructor(
    @ApplicationContext context: Context,
    private val scope: CoroutineScope,
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
    /**
     * This must stay below prefs, because initializers run in order and read() needs prefs to be
     * set already.
     */
    private val state = MutableStateFlow(read())

    val sound: StateFlow<CompletionSound> = state.asStateFlow()

    fun setSound(sound: CompletionSound) {
        // apply writes to disk in the background, so the flow is updated right away rather than
        // after the write.
        prefs.edit().putString(KEY, sound.name).apply()
        state.value = sound
    }

    fun play() {
        playKind(state.value)
    }

    fun preview(sound: CompletionSound) {
        playKind(sound)
    }

    private fun playKind(sound: CompletionSound) {
        // Off renders an empty array, which would ask for a zero-byte buffer, so it returns before
        // any track is built.
        if (sound == CompletionSound.Off) return
        val pcm = render(sound)
        scope.launch(Dispatchers.IO) {
            runCatching {
                // Static mode needs the whole clip in the buffer up front, so the size is the
                // sample count times two bytes per 16-bit sample.
                val track = AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build(),
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setSampleRate(SAMPLE_RATE)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build(),
                    )
                    .setBufferSizeInBytes(pcm.size * BYTES_PER_SAMPLE)
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .build()
                track.write(pcm, 0, pcm.size)
                track.play()
                // This waits for the clip length plus a margin before stopping. For Tick, 485 +
                // 926 = 1411 samples, and 1411000 / 22050 gives 63 ms, plus 50, so the wait is 113
                // ms.
                delay(pcm.size * MILLIS_PER_SECOND / SAMPLE_RATE + RELEASE_DELAY_MS)
                track.stop()
                track.release()
            }
            // Playback failures are ignored.
        }
    }

    private fun read(): CompletionSound = runCatching {
        // An unknown stored name, or an empty string, makes valueOf throw, so a stale value falls
        // back to Tick.
        CompletionSound.valueOf(prefs.getString(KEY, CompletionSound.Tick.name) ?: "")
    }.getOrDefault(CompletionSound.Tick)

    private fun render(sound: CompletionSound): ShortArray = when (sound) {
        CompletionSound.Off -> ShortArray(0)
        // two quick ascending blips
        CompletionSound.Tick -> concat(
            tone(TICK_FIRST_MS, listOf(TICK_LOW)),
            tone(TICK_SECOND_MS, listOf(TICK_HIGH)),
        )
        // soft two-note bell
        CompletionSound.Chime -> tone(CHIME_MS, listOf(CHIME_LOW, CHIME_HIGH), listOf(1.0, CHIME_HIGH_WEIGHT))
        // short downward blip
        CompletionSound.Pop -> tone(POP_MS, listOf(POP_FROM), sweepTo = POP_TO, decay = POP_DECAY)
    }

    private fun tone(
        durationMs: Int,
        freqs: List<Double>,
        weights: List<Double> = freqs.map { 1.0 },
        sweepTo: Double? = null,
        decay: Double = TONE_DECAY,
    ): ShortArray {
        // This uses integer maths, so Chime gives 320 * 22050 / 1000 = 7056 samples.
        val samples = durationMs * SAMPLE_RATE / 1000
        val out = ShortArray(samples)
        var phase = 0.0
        for (i in 0 until samples) {
            val t = i.toDouble() / samples
            // The pitch glides linearly from the first frequency to sweepTo. Pop is at 630 Hz
            // halfway through, since 880 + (380 - 880) * 0.5 = 630.
            val freq = if (sweepTo == null) freqs.first() else freqs.first() + (sweepTo - freqs.first()) * t
            // Phase is accumulated sample by sample, so the wave stays continuous while the
            // frequency sweeps.
            phase += TWO_PI * freq / SAMPLE_RATE
            // further frequencies are mixed in as weighted partials of the fundamental
            var sample = sin(phase)
            for (h in 1 until freqs.size) {
                // Each partial runs at its frequency's ratio to the fundamental. For Chime, that
                // is about 1.498 times the phase, at weight 0.6.
                sample += weights[h] * sin(phase * freqs[h] / freqs.first())
            }
            val envelope = exp(-decay * t) * (1 - t) // exponential decay, fading to zero at the end
            // The worst-case Chime sum of 1.6, times a gain of 0.34, is about 0.54 of full scale.
            // This keeps every recipe within the Short range before truncation.
            out[i] = (sample * envelope * MASTER_GAIN * Short.MAX_VALUE).toInt().toShort()
        }
        return out
    }

    private fun concat(vararg parts: ShortArray): ShortArray {
        val out = ShortArray(parts.sumOf { it.size })
        var at = 0
        for (part in parts) {
            // The offset advances by each part's size, so the parts play back to back with no gap.
            part.copyInto(out, at)
            at += part.size
        }
        return out
    }

    private companion object {
        const val FILE = "lorleria.sounds"
        const val KEY = "completion"
        const val SAMPLE_RATE = 22050
        const val BYTES_PER_SAMPLE = 2
        const val MILLIS_PER_SECOND = 1000L
        const val RELEASE_DELAY_MS = 50L
        const val TWO_PI = 2.0 * PI
        const val MASTER_GAIN = 0.34

        // tone recipes
        const val TICK_FIRST_MS = 22
        const val TICK_SECOND_MS = 42
        const val TICK_LOW = 1320.0
        const val TICK_HIGH = 1760.0
        const val CHIME_MS = 320
        const val CHIME_LOW = 1046.5 // C6
        const val CHIME_HIGH = 1568.0 // G6
        const val CHIME_HIGH_WEIGHT = 0.6
        const val POP_MS = 90
        const val POP_FROM = 880.0
        const val POP_TO = 380.0
        const val POP_DECAY = 5.0
        const val TONE_DECAY = 3.0
    }
}
