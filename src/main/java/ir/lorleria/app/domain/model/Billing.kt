package ir.lorleria.app.domain.model

/** One hundred, for percentage arithmetic. */
private const val PERCENT = 100L
