/*
 * Keeps one process-wide instance that holds the values passed to initialize, builds each internal
 * component on first request, and hands both out through companion properties. initialize must run
 * first: it stores the instance, adds the built-in formats and features to the app's own, and
 * eagerly starts layer navigation, dialogs and placements. Every companion getter dereferences the
 * stored instance with !!, so reading any of them before initialize throws a NullPointerException.
 * Caller-supplied delegates are returned exactly as passed. Factory-built components are created
 * at most once per instance through Kotlin lazy, whose default mode synchronizes the first
 * construction.
 */
package app.sdk2

import action.selection.ActionSelector
import action.selection.SelectorFactory
import android.annotation.SuppressLint
import android.content.Context
import app.garnelin.PatchDownloader
import app.garnelin.PatchManagerFactory
import app.billing2.InAppDetailsRepository
import app.config2.AppConfig
import app.config3.ConfigFactory
import app.config4.BillingClient2
import app.config4.ChangeCallback
import app.config4.FlowEventListener
import app.config4.Hooks
import app.config4.ImageLoader
import app.config4.Operation
import app.config4.SdkFeature
import app.config4.SdkFormat
import app.config4.StoreProvider
import app.customui.CustomUiConfig
import app.sollevik.config.ServiceUrls
import app.sollevik.config.ServiceUrlsProvider
import app.factory.KeyProvider
import app.factory.TypeInfoFactory
import app.filter.SolleVikFilters
import app.filter.FilterEvaluator
import app.identity.IdGenerator
import app.identity.IdGeneratorFactory
import app.input.InputManager
import app.input.InputManagerFactory
import app.inputimage.InputImageManagerFactory
import app.manifest.ManifestProvider
import app.manifest.ManifestProviderFactory
import app.navigation.action.ActionDispatcher
import app.navigation.action.ActionDispatcherFactory
import app.network.HttpClientHolder
import app.onboarding.OnBoardingManagerFactory
import app.survey.SurveyManagerFactory
import app.threading.MainThreadSchedulerProvider
import app.threading.Scheduler
import app.worker.TaskRunnerFactory
import app.worker.TaskRunnerFactoryProvider
import app.zip.FileExtractor
import app.zip.FileExtractorFactory
import asset.loading.DistantAssetLoadListener
import asset.loading.DistantAssetLoadReporterFactory
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.ImageImporter
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.ImageImporterFactory
import debug.DebugSettings
import debug.DebugSettingsProvider
import dynamicconfig.sync.SynchronizationManager
import dynamicconfig.sync.SynchronizationManagerFactory
import navigation.layer.LayerNavigationApi
import navigation.layer.LayerNavigationFactory
import okhttp3.OkHttpClient
import placement.PlacementManager
import placement.PlacementManagerFactory
import placement.addon.ActivityAddOnFactory
import placement.addon.PageContainerAddOn
import account.AccountDelegate
import ledger.FeatureProvider
import layout.LayoutStore
import layout.LayoutStoreFactory
import eventlog.EventLogger
import eventlog.EventLoggerFactory
import user.UserStore
import user.UserStoreFactory
import theme.ThemeProvider
import theme.ThemeProviderFactory
import density.Density
import density.DensityFactory
import media.MediaStore
import media.MediaStoreFactory
import dialog.DialogStore
import dialog.DialogStoreFactory
import webpage.LayerWebPageManager
import webpage.LayerWebPageManagerFactory
import share.ShareStore
import onboarding.OnBoardingManager
import app.close_action.CloseAction
import app.close_action.CloseActionFactory
import rating.RatingStore
import rating.RatingStoreFactory
import subscription.SubscriptionStore
import subscription.SubscriptionStoreFactory
import survey.SurveyInternalManager
import survey.SurveyInternalManagerFactory
import changecallback.ChangeCallbackFactory
import app.time.TimeManager
import app.time.TimeManagerFactory
import app.pager.ScrollListenerHub
import app.pager.ScrollListenerRegistryFactory

/**
 * The private constructor means only initialize in the companion can create this class. The result
 * stays in the companion's instance field, since nothing in this class clears it. capabilities and
 * placementRequirements arrive here already merged with the built-in formats and features.
 */
class SolleVikSdk private constructor(
    private val baseConfig: AppConfig,
    private val capabilities: Set<SdkFormat>,
    private val placementRequirements: Map<String, Set<SdkFeature>>,
    private val imageLoader: ImageLoader,
    private val inAppProductDetailsProvider: InAppDetailsRepository,
    private val adsRewardDelegate: Operation,
    private val billingDelegate: BillingClient2,
    private val countryDelegate: Hooks,
    private val mobileServicesDelegate: StoreProvider,
    private val listener: FlowEventListener,
    private val ledgerDelegate: FeatureProvider,
    private val pageContainerCustomUi: CustomUiConfig,
    private val forceEdgeToEdge: Boolean,
    private val accountDelegate: AccountDelegate
) {
    /**
     * Each lazy below runs its factory when its value is first read and caches the result, so
     * repeated companion reads return the same object. Apart from manifestProvider, none of these
     * factories receives constructor state, so their outputs do not depend on the arguments given
     * to initialize.
     */
    private val actionSelector = lazy {
        SelectorFactory().createSelector()
    }
    /**
     * This is the only lazy that reads constructor state. Because it uses the merged capabilities
     * and placement requirements, the formats and features added in initialize reach the manifest
     * provider through here.
     */
    private val manifestProvider = lazy {
        ManifestProviderFactory(
            capabilities = capabilities,
            placementKeyToRequirements = placementRequirements
        ).createProvider()
    }
    private val config = lazy {
        ConfigFactory().createConfig()
    }
    private val eventLogger = lazy {
        EventLoggerFactory().create()
    }
    private val userStore = lazy {
        UserStoreFactory().create()
    }
    private val debugSettings = lazy {
        DebugSettingsProvider().createDebugSettings()
    }
    private val themeProvider = lazy {
        ThemeProviderFactory().create()
    }
    private val density = lazy {
        DensityFactory().create()
    }
    private val mediaStore = lazy {
        MediaStoreFactory().create()
    }
    private val distantAssetLoadListener = lazy {
        DistantAssetLoadReporterFactory().create()
    }
    private val synchronizationManager = lazy {
        SynchronizationManagerFactory().create()
    }
    private val layoutStore = lazy {
        LayoutStoreFactory().create()
    }
    private val filterEvaluator = lazy {
        SolleVikFilters().createFilter()
    }
    private val inputImageManager = lazy {
        InputImageManagerFactory().create()
    }
    private val inputManager = lazy {
        InputManagerFactory().createInputManager()
    }
    private val imageImporter = lazy {
        ImageImporterFactory().createImporter()
    }
    private val keyProvider = lazy {
        TypeInfoFactory().create()
    }
    private val actionDispatcher = lazy {
        ActionDispatcherFactory().create()
    }
    private val layerNavigationApi = lazy {
        LayerNavigationFactory().createManager()
    }
    private val dialogStore = lazy {
        DialogStoreFactory().create()
    }
    private val placementManager = lazy {
        PlacementManagerFactory().create()
    }
    private val layerWebPageManager = lazy {
        LayerWebPageManagerFactory().create()
    }
    private val scheduler = lazy {
        MainThreadSchedulerProvider().create()
    }
    private val shareStore = lazy {
        // ShareStore is constructed directly rather than through a factory, but like the others it
        // is created once, on first access.
        ShareStore()
    }
    private val patchDownloader = lazy {
        PatchManagerFactory().getDownloader()
    }
    private val onBoardingManager = lazy {
        OnBoardingManagerFactory().create()
    }
    private val closeAction = lazy {
        CloseActionFactory().create()
    }
    private val pageContainerAddOn = lazy {
        ActivityAddOnFactory().createAddOn()
    }
    private val scrollListenerHub = lazy {
        ScrollListenerRegistryFactory().createListenerRegistry()
    }
    private val ratingStore = lazy {
        RatingStoreFactory().create()
    }
    private val subscriptionStore = lazy {
        SubscriptionStoreFactory().create()
    }
    private val surveyManager = lazy {
        SurveyManagerFactory().create()
    }
    /**
     * HttpClientHolder.client is read on first access and cached. If that holder later refers to
     * another client, this lazy still returns the first one it saw.
     */
    private val httpClient = lazy {
        HttpClientHolder.client
    }
    private val surveyInternalManager = lazy {
        SurveyInternalManagerFactory().create()
    }
    private val changeCallback = lazy {
        ChangeCallbackFactory().create()
    }
    private val timeManager = lazy {
        TimeManagerFactory().create()
    }
    private val serviceUrls = lazy {
        ServiceUrlsProvider().create()
    }
    private val idGenerator = lazy {
        IdGeneratorFactory().createGenerator()
    }
    private val taskRunnerFactory = lazy {
        TaskRunnerFactoryProvider().createFactory()
    }
    private val fileExtractor = lazy {
        FileExtractorFactory().create()
    }

    /**
     * These accessors unwrap the lazies. Each is named after the companion property it serves,
     * except getScreenStore, getCameraLauncher, getAccountStore and getNetworkStore, whose
     * companion properties are @JvmStatic and already own those JVM getter names.
     */
    private fun getActionSelector(): ActionSelector = actionSelector.value
    private fun getManifestProvider(): ManifestProvider = manifestProvider.value
    private fun getEventLogger(): EventLogger = eventLogger.value
    private fun getUserStore(): UserStore = userStore.value
    private fun getDebugSettings(): DebugSettings = debugSettings.value
    private fun getScreenStore(): Density = density.value
    private fun getThemeProvider(): ThemeProvider = themeProvider.value
    private fun getMediaStore(): MediaStore = mediaStore.value
    private fun getDistantAssetLoadListener(): DistantAssetLoadListener = distantAssetLoadListener.value
    private fun getSynchronizationManager(): SynchronizationManager = synchronizationManager.value
    private fun getLayoutStore(): LayoutStore = layoutStore.value
    private fun getFilterEvaluator(): FilterEvaluator = filterEvaluator.value
    private fun getImageImporter(): ImageImporter = imageImporter.value
    private fun getCameraLauncher(): InputManager = inputManager.value
    private fun getKeyProvider(): KeyProvider = keyProvider.value
    private fun getActionDispatcher(): ActionDispatcher = actionDispatcher.value
    private fun getLayerNavigationApi(): LayerNavigationApi = layerNavigationApi.value
    private fun getDialogStore(): DialogStore = dialogStore.value
    private fun getPlacementManager(): PlacementManager = placementManager.value
    private fun getLayerWebPageManager(): LayerWebPageManager = layerWebPageManager.value
    private fun getAccountStore(): Scheduler = scheduler.value
    private fun getShareStore(): ShareStore = shareStore.value
    private fun getPatchDownloader(): PatchDownloader = patchDownloader.value
    private fun getOnBoardingManager(): OnBoardingManager = onBoardingManager.value

    private fun getScrollListenerHub(): ScrollListenerHub = scrollListenerHub.value
    private fun getPageContainerAddOn(): PageContainerAddOn = pageContainerAddOn.value
    private fun getCloseAction(): CloseAction = closeAction.value
    private fun getRatingStore(): RatingStore = ratingStore.value
    private fun getSubscriptionStore(): SubscriptionStore = subscriptionStore.value
    private fun getHttpClient(): OkHttpClient = httpClient.value
    private fun getNetworkStore(): SurveyInternalManager = surveyInternalManager.value
    private fun getChangeCallback(): ChangeCallback = changeCallback.value
    private fun getTimeManager(): TimeManager = timeManager.value
    private fun getServiceUrls(): ServiceUrls = serviceUrls.value
    private fun getIdGenerator(): IdGenerator = idGenerator.value
    private fun getTaskRunnerFactory(): TaskRunnerFactory = taskRunnerFactory.value
    private fun getFileExtractor(): FileExtractor = fileExtractor.value
    companion object {
        /**
         * The suppressed lint check concerns a static field that reaches a Context. instance keeps
         * baseConfig, whose application is what the context getter returns, so that object stays
         * reachable through this field.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: SolleVikSdk? = null

        /**
         * Becomes true as soon as initialize assigns instance, and nothing in this class resets
         * it, so it stays true afterwards. Callers can check it before reading any other companion
         * property, since those all throw while instance is null.
         */
        val isInitialized: Boolean
            get() = instance != null

        @JvmStatic
        val context: Context
            get() = instance!!.baseConfig.application

        /**
         * Returns the config object that was passed to initialize.
         */
        val appConfig: AppConfig
            get() = instance!!.baseConfig

        @JvmStatic
        val accountDelegate: AccountDelegate
            get() = instance!!.accountDelegate

        /**
         * internal limits this accessor to the module. As with every lazy-backed getter here, the
         * first read builds the selector.
         */
        internal val actionSelector: ActionSelector
            get() = instance!!.getActionSelector()

        /**
         * Delegates such as this one are stored as given and never wrapped in lazy. Reading them
         * has no construction step and returns the object that was passed to initialize.
         */
        val adsRewardDelegate: Operation
            get() = instance!!.adsRewardDelegate

        val manifestProvider: ManifestProvider
            get() = instance!!.getManifestProvider()

        /**
         * The logger is built by EventLoggerFactory on the first read through any caller, then
         * shared by all later readers.
         */
        val eventLogger: EventLogger
            get() = instance!!.getEventLogger()

        val userStore: UserStore
            get() = instance!!.getUserStore()

        val billingDelegate: BillingClient2
            get() = instance!!.billingDelegate

        val debugSettings: DebugSettings
            get() = instance!!.getDebugSettings()

        /**
         * Backed by the density lazy through getScreenStore. Java callers reach it as a static
         * SolleVikSdk.getDensity().
         */
        @JvmStatic
        val density: Density
            get() = instance!!.getScreenStore()

        val themeProvider: ThemeProvider
            get() = instance!!.getThemeProvider()

        val mediaStore: MediaStore
            get() = instance!!.getMediaStore()

        val distantAssetLoadListener: DistantAssetLoadListener
            get() = instance!!.getDistantAssetLoadListener()

        val synchronizationManager: SynchronizationManager
            get() = instance!!.getSynchronizationManager()

        val layoutStore: LayoutStore
            get() = instance!!.getLayoutStore()

        val filterEvaluator: FilterEvaluator
            get() = instance!!.getFilterEvaluator()

        /**
         * A plain flag copied from initialize, with no lazy and no default, so it is exactly what
         * the caller passed.
         */
        val forceEdgeToEdge: Boolean
            get() = instance!!.forceEdgeToEdge

        @JvmStatic
        val imageLoader: ImageLoader
            get() = instance!!.imageLoader

        @JvmStatic
        val inAppProductDetailsProvider: InAppDetailsRepository
            get() = instance!!.inAppProductDetailsProvider

        val imageImporter: ImageImporter
            get() = instance!!.getImageImporter()

        /**
         * Backed by the inputManager lazy, which InputManagerFactory.createInputManager builds the
         * first time this is read.
         */
        @JvmStatic
        val inputManager: InputManager
            get() = instance!!.getCameraLauncher()

        val keyProvider: KeyProvider
            get() = instance!!.getKeyProvider()

        val shareStore: ShareStore
            get() = instance!!.getShareStore()

        val actionDispatcher: ActionDispatcher
            get() = instance!!.getActionDispatcher()

        val layerNavigationApi: LayerNavigationApi
            get() = instance!!.getLayerNavigationApi()

        val dialogStore: DialogStore
            get() = instance!!.getDialogStore()

        /**
         * Served from the placementManager lazy through getPlacementManager.
         */
        val placementManager: PlacementManager
            get() = instance!!.getPlacementManager()

        val layerWebPageManager: LayerWebPageManager
            get() = instance!!.getLayerWebPageManager()

        /**
         * Exposed under a different name from its constructor field: it returns the ledgerDelegate
         * passed to initialize.
         */
        val featureProvider: FeatureProvider
            get() = instance!!.ledgerDelegate

        /**
         * Returns the listener argument of initialize under the name flowEventListener.
         */
        val flowEventListener: FlowEventListener
            get() = instance!!.listener

        /**
         * Served from the scheduler lazy, which is built by MainThreadSchedulerProvider.
         */
        @JvmStatic
        val scheduler: Scheduler
            get() = instance!!.getAccountStore()

        /**
         * Returns the mobileServicesDelegate argument of initialize under the name storeProvider.
         */
        val storeProvider: StoreProvider
            get() = instance!!.mobileServicesDelegate

        val patchDownloader: PatchDownloader
            get() = instance!!.getPatchDownloader()

        val onBoardingManager: OnBoardingManager
            get() = instance!!.getOnBoardingManager()

        /**
         * Returned as passed to initialize, with no lazy step in between.
         */
        val pageContainerCustomUi: CustomUiConfig
            get() = instance!!.pageContainerCustomUi

        /**
         * internal and lazy-backed; ScrollListenerRegistryFactory.createListenerRegistry supplies
         * the hub on first read, and later reads share that hub.
         */
        internal val scrollListenerHub: ScrollListenerHub
            get() = instance!!.getScrollListenerHub()

        /**
         * Served from the pageContainerAddOn lazy through getPageContainerAddOn.
         */
        internal val pageContainerAddOn: PageContainerAddOn
            get() = instance!!.getPageContainerAddOn()

        val closeAction: CloseAction
            get() = instance!!.getCloseAction()

        val ratingStore: RatingStore
            get() = instance!!.getRatingStore()

        val subscriptionStore: SubscriptionStore
            get() = instance!!.getSubscriptionStore()

        /**
         * Every read after the first returns the same cached client. The httpClient lazy above
         * shows when that client is captured.
         */
        val httpClient: OkHttpClient
            get() = instance!!.getHttpClient()

        /**
         * Backed by the surveyInternalManager lazy through getNetworkStore. Java callers see it as
         * a static getSurveyInternalManager().
         */
        @JvmStatic
        val surveyInternalManager: SurveyInternalManager
            get() = instance!!.getNetworkStore()

        val changeCallback: ChangeCallback
            get() = instance!!.getChangeCallback()

        val timeManager: TimeManager
            get() = instance!!.getTimeManager()

        val serviceUrls: ServiceUrls
            get() = instance!!.getServiceUrls()

        val idGenerator: IdGenerator
            get() = instance!!.getIdGenerator()

        val taskRunnerFactory: TaskRunnerFactory
            get() = instance!!.getTaskRunnerFactory()

        val fileExtractor: FileExtractor
            get() = instance!!.getFileExtractor()

        /**
         * The parameters mirror the constructor, except that appCapabilities and
         * appPlacementKeyToRequirements are widened before they are stored. All arguments are
         * required, and none has a default.
         */
        fun initialize(
            baseConfig: AppConfig,
            appCapabilities: Set<SdkFormat>,
            appPlacementKeyToRequirements: Map<String, Set<SdkFeature>>,
            imageLoader: ImageLoader,
            inAppProductDetailsProvider: InAppDetailsRepository,
            adsRewardDelegate: Operation,
            billingDelegate: BillingClient2,
            countryDelegate: Hooks,
            mobileServicesDelegate: StoreProvider,
            listener: FlowEventListener,
            ledgerDelegate: FeatureProvider,
            pageContainerCustomUi: CustomUiConfig,
            forceEdgeToEdge: Boolean,
            accountDelegate: AccountDelegate
        ) {
            // A second call returns here without touching the stored instance, so all of its
            // arguments are ignored, including a different config or different delegates.
            if (isInitialized) return

            // Set plus is a union, so duplicates collapse. For example, if the app passes {A} and
            // getCurrentSdkFormats returns {A, B}, the stored set is {A, B}. An empty app set
            // yields just the built-in formats.
            val capabilities: Set<SdkFormat> = appCapabilities + SdkFormat.getCurrentSdkFormats()
            // mapValues keeps every key and adds the built-in features to each value set. For
            // example, "home" to {X}, with getFeatures returning {Y}, becomes "home" to {X, Y}.
            // Placement keys missing from the app's map get no entry, and an empty map stays
            // empty.
            val placementRequirements: Map<String, Set<SdkFeature>> = appPlacementKeyToRequirements.mapValues { it.value + SdkFeature.getFeatures() }

            // instance must be assigned before the three calls below, because they go through
            // companion getters that dereference instance with !!. If this assignment came after
            // them, the first call would throw.
            instance = SolleVikSdk(
                baseConfig = baseConfig,
                capabilities = capabilities,
                placementRequirements = placementRequirements,
                imageLoader = imageLoader,
                inAppProductDetailsProvider = inAppProductDetailsProvider,
                adsRewardDelegate = adsRewardDelegate,
                billingDelegate = billingDelegate,
                countryDelegate = countryDelegate,
                mobileServicesDelegate = mobileServicesDelegate,
                listener = listener,
                ledgerDelegate = ledgerDelegate,
                pageContainerCustomUi = pageContainerCustomUi,
                forceEdgeToEdge = forceEdgeToEdge,
                accountDelegate = accountDelegate
            )

            // These three components are built and initialized eagerly here, in this order. Every
            // other lazy component waits until its first companion read, and some may never be
            // built.
            layerNavigationApi.initialize()
            dialogStore.initialize()
            placementManager.initialize()
        }
    }
}
