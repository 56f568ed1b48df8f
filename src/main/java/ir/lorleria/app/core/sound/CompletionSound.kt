package ir.lorleria.app.core.sound

/** The sound a completion plays; the name is stored. */
enum class CompletionSound { Off, Tick, Chime, Pop }
