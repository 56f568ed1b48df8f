package ir.lorleria.app.data.sync

import kotlinx.coroutines.flow.StateFlow

/** Whether the device has a network that reaches the internet. */
interface Connectivity {
    val online: StateFlow<Boolean>
}
