package ir.lorleria.app.data.local.dao

/** An entity with queued mutations, as OutboxDao.entityRefs lists it. */
data class OutboxEntityRef(val entity: String, val entityId: String)
