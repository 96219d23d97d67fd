/*
 * Wires up the SDK from a Config. It builds the AppConfig, an event sink whose HTTP client adds an
 * AuthInterceptor built from the same config, and a presence client that uses the API key as a
 * bearer token. The event sink is flushed once during construction. The event and purchase-token
 * listeners are created last and hold a reference to this instance, and the transaction recorder
 * reaches the event sink through it.
 */
package sdk.init

import app.config.Config
import app.config.EventListener
import app.config.Listeners
import app.config.PurchaseTokensListener
import app.config2.AppConfig
import app.pelnovik.EventConfig
import app.pelnovik.PelnoVikManager
import app.pelnovik.EventSink
import app.network.HttpClientHolder
import mobileservice.MobileServices
import presence.PresenceClient
import presence.PresenceConfig
import store.StoreDistribution

class Sdk: Listeners {
    private val appConfig: AppConfig
    internal val eventsApi: EventSink
    private val presenceClient: PresenceClient
    private val eventTracker: EventListener
    private val transactionRecorder: PurchaseTokensListener

    constructor(config: Config) {
        // config.clientSecret feeds appId and config.appId feeds appToken. Mobile service and
        // store distribution are fixed to GMS and Google, and debug is on only for API keys
        // beginning with pk_sbox_.
        appConfig = AppConfig.create(
            app = config.application,
            gcpId = config.platform,
            appId = config.clientSecret,
            appToken = config.appId,
            mobileService = MobileServices.GMS,
            storeDistribution = StoreDistribution.GOOGLE,
            debug = config.apiKey.startsWith("pk_sbox_"),
        )

        eventsApi = PelnoVikManager(
            EventConfig.EventConfigBuilder()
                .setHostNames(EventConfig.HostNames(
                    "https://events.api.example",
                    "https://events.api.example",
                ))
                .setHttpClient(HttpClientHolder.client.newBuilder().addInterceptor(AuthInterceptor(config)).build())
                .build(appConfig),
        ).eventSink

        presenceClient = PresenceClient(
            PresenceConfig(
                appConfig = appConfig,
                hosts = PresenceConfig.PresenceHosts(
                "https://presence.api.example",
                "https://presence.api.example",
                ),
                authorization = "Bearer ${config.apiKey}",
            )
        )

        eventsApi.flush()

        eventTracker = EventTracker(this)
        transactionRecorder = TransactionRecorder(this)
    }

    override fun getCallbackListener(): AppConfig {
        return appConfig
    }

    override fun getEventListener(): EventListener {
        return eventTracker
    }

    override fun getPurchaseTokensListener(): PurchaseTokensListener {
        return transactionRecorder
    }
}
