package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.OutboxMutationEntity
import java.util.UUID
import kotlinx.serialization.json.JsonObject

/**
 * Builds outbox-mutation rows. [createdAt] is supplied by the caller.
 */
object Outbox {
    /** A fresh random entity id. */
    fun newId(): String = UUID.randomUUID().toString()

    /**
     * One queued mutation. [fields] and [localContext], when given, are stored as JSON text.
     */
    fun mutation(
        entity: String,
        op: String,
        entityId: String,
        fields: JsonObject,
        createdAt: Long,
        localContext: JsonObject? = null,
    ): OutboxMutationEntity = OutboxMutationEntity(
        mutationId = newId(),
        entity = entity,
        op = op,
        entityId = entityId,
        fieldsJson = fields.toString(),
        localContextJson = localContext?.toString(),
        createdAt = createdAt,
        attempts = 0,
    )
}
