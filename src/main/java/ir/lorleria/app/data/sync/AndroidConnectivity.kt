/*
 * Keeps a single online flag for the app: it is seeded from the active network's capabilities when
 * the singleton is built, then updated by a default-network callback registered once in init.
 * Readers of [online] get the latest value without polling.
 */
package ir.lorleria.app.data.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Follows the default network through [ConnectivityManager]'s callback. */
@Singleton
class AndroidConnectivity @Inject constructor(@ApplicationContext context: Context) : Connectivity {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * With no active network the capabilities are null, and reachesInternet turns null into false,
     * so the flag starts offline.
     */
    private val state = MutableStateFlow(reachesInternet(manager.getNetworkCapabilities(manager.activeNetwork)))
    override val online: StateFlow<Boolean> = state.asStateFlow()

    init {
        manager.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                    state.value = reachesInternet(capabilities)
                }

                override fun onLost(network: Network) {
                    // Losing the default network clears the flag; a new default network sets it
                    // again through onCapabilitiesChanged.
                    state.value = false
                }
            },
        )
    }

    /**
     * Only the internet capability counts, and the == true comparison makes null capabilities
     * false.
     */
    private fun reachesInternet(capabilities: NetworkCapabilities?) =
        capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
