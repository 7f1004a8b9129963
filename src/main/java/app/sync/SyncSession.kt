/*
 * Defines the WebSocket listener for one sync session and holds its collaborators: the offset
 * publisher, an executor, a connector built by default from the HTTP client and the session,
 * viewer, app and server values, and a main-looper handler.
 */
package app.sync

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SyncSession(
    private val serverSyncOffsetPublisher: OffsetPublisherImpl,
    syncSessionId: String,
    private val viewerId: String,
    appId: String?,
    okHttpClient: OkHttpClient,
    w3ServerUrl: String,
    val executorService: ExecutorService = Executors.newSingleThreadExecutor(),
    private val webSocketConnectionOpener: WebSocketConnector = WebSocketConnector(
        okHttpClient,
        syncSessionId,
        viewerId,
        appId,
        w3ServerUrl
    ),
    private val handler: Handler = Handler(Looper.getMainLooper())
) : WebSocketListener() {

    private var connectionListener: WebSocket? = null

}
