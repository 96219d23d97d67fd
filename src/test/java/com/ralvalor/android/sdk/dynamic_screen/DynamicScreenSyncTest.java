/*
 * Builds SynchronizationManagerImpl by hand from the same parts the SDK's factories use, then
 * drives synchronize. The parts are a local ConfigurationServer, a BillingKit whose catalog holds
 * one product, and DebugSettings that can switch the source to an asset folder. setUp must connect
 * the billing kit and wait for Initialized before any manager is made; tearDown undoes the server,
 * the system property and the catalog. Each test checks the final status, what reached the server,
 * what was stored under dynamic_screen_configuration in the files dir, and the parsed
 * configuration.
 */
package com.ralvalor.android.sdk.dynamic_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.belberio.bassboost.BassboostApplication;
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFileImpl;
import com.ralvalor.sdk.billingkit.BillingConfig;
import com.ralvalor.sdk.billingkit.BillingKit;
import com.ralvalor.sdk.billingkit.BillingModule;

import app.config2.AppConfig;
import app.config4.DebugParams;
import app.config4.FlowEventListener;
import app.config4.SdkFeature;
import app.config4.SdkFormat;
import app.config4.StoreProvider;
import app.garnelin.CompositePatchDownloader;
import app.garnelin.GarneLinDownloader;
import app.garnelin.NetworkPatchDownloader;
import app.garnelin.PatchDownloader;
import app.lanvimex.EventSender;
import app.manifest.DefaultManifestProvider;
import app.manifest.ManifestProvider;
import app.pageconfig.ConfigParserFactory;
import app.settings.BillingKitScreenDelegate;
import app.sollevik.config.DefaultServiceUrls;
import app.sollevik.sync.SolleVikSynchronizer;
import app.sync.TimestampStoreFactory;
import app.threading.MainThreadSchedulerProvider;
import app.time.TimeManager;
import app.time.TimeManagerFactory;
import app.token.ApplicationTokenManager;
import app.version.ApplicationVersionManager;
import app.worker.TaskRunnerFactoryProvider;
import app.zip.FileExtractorFactory;
import config.loadevents.ConfigurationLoadingEventLogger;
import debug.DebugSettings;
import debug.DebugSettingsProvider;
import dynamicconfig.sync.SynchronizationManager;
import dynamicconfig.sync.SynchronizationManager.SynchronizationStatus;
import dynamicconfig.sync.SynchronizationManager.SynchronizationTrigger;
import dynamicconfig.sync.SynchronizationManagerImpl;
import dynamicscreen.ConfigurationServer;
import iap.tracking.DistantIapPerfTracker;
import language.DeviceLanguageManager;
import mobileservice.MobileServices;
import okhttp3.OkHttpClient;
import pages.navigation.DynamicConfiguration;
import patchnetwork.PatchRequestBuilder;
import screen.DeviceSmallestWidthManager;
import store.StoreDistribution;
import survey.SurveyInternalManagerFactory;
import version.SdkVersionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The dynamic-screen configuration sync, wired as the SDK's factories wire it: from the
 * configuration server stand-in (through debug.mwm_dynamic_screen_url) or the debug asset
 * source, stored, unzipped, parsed, and SYNCHRONIZED once the billing kit has the containers' SKUs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BassboostApplication.class)
public class DynamicScreenSyncTest {
    /**
     * The only product in the catalog; the onboarding container must list exactly this SKU as
     * available.
     */
    private static final String SKU = "ds.test.weekly";

    private Application app;
    private ConfigurationServer server;
    private AppConfig baseConfig;
    private BillingKit kit;
    private DebugSettings debug;
    /**
     * Each body that the manager's perf tracker and load event logger send through the shared
     * EventSender, in order.
     */
    private final List<JSONObject> perfEvents = new ArrayList<>();
    /**
     * Failure reasons from the manager's listener, in order; the tests read the last one.
     */
    private final List<FlowEventListener.FailureReason> failures = new ArrayList<>();

    /**
     * Delegates the wait to PlacementTest's companion helper.
     */
    private static void await(BooleanSupplier condition) {
        PlacementTest.Companion.await(condition::getAsBoolean);
    }

    /**
     * Returns a test classpath resource as a File. A missing resource makes getResource return
     * null, and the call fails.
     */
    private static File resource(String path) throws Exception {
        return new File(DynamicScreenSyncTest.class.getResource(path).toURI());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The catalog is static, so it is emptied before and after each test and holds only SKU
        // during it.
        BillingClient.CATALOG.clear();
        BillingClient.CATALOG.put(SKU, new ProductDetails(SKU, "$1.99", 1_990_000, "USD"));
        // Port 0 picks a free port. The server answers from the config resource folder until
        // setFolder or setStatus changes it.
        server = new ConfigurationServer(0, resource("/dynamic_screen/config"));
        // Points every manager made in this test at the local server.
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", server.url());
        // "app-token" given here is the value later expected in the X-app-token header.
        baseConfig = AppConfig.Companion.create(app, "gcp", "app-id", "app-token", MobileServices.GMS, StoreDistribution.GOOGLE, false);
        kit = new BillingModule(new BillingConfig.Builder().build(baseConfig)).getBillingKit();
        kit.getLifecycle().connect();
        // The sync asks the kit for the containers' SKUs, so the kit must be initialized first.
        await(() -> kit.getLifecycle().getStatus() instanceof BillingKit.Lifecycle2.Status.Initialized);
        // This one DebugSettings is shared by the downloaders and the manager, so setDebugParams
        // in a test reaches all of them.
        debug = new DebugSettingsProvider().createDebugSettings();
    }

    @After
    public void tearDown() {
        server.close();
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "");
        BillingClient.CATALOG.clear();
    }

    /** The sync manager as SynchronizationManagerFactory builds it, for the given app placements. */
    private SynchronizationManager newManager(String... placements) {
        return newManager(app.getAssets(), placements);
    }

    private SynchronizationManager newManager(AssetManager assets, String... placements) {
        // Each requested placement maps to an empty feature set. These keys appear in the manifest
        // sent to the server under placement_key_to_requirements.
        Map<String, Set<SdkFeature>> requirements = new HashMap<>();
        for (String placement : placements) requirements.put(placement, Collections.emptySet());
        SdkVersionManager sdkVersion = new SdkVersionManager(baseConfig);
        ManifestProvider manifest = new DefaultManifestProvider(app, new DeviceLanguageManager(), new DeviceSmallestWidthManager(app),
                () -> baseConfig.getInstallationId(), sdkVersion, new SurveyInternalManagerFactory().create(),
                SdkFormat.Companion.getCurrentSdkFormats(), requirements);
        TimeManager time = new TimeManagerFactory().create();
        EventSender perf = body -> perfEvents.add(body);
        // The composite gets both a network downloader and an asset-folder downloader over the
        // given AssetManager. With ds_debug set in the debug params, the asset test's sync makes
        // no server request.
        PatchDownloader downloader = new CompositePatchDownloader(debug,
                new NetworkPatchDownloader(new OkHttpClient(), new PatchRequestBuilder(), () -> true),
                new GarneLinDownloader(debug, assets, () -> true));
        // This single delegate fills both billing parameters of the manager.
        BillingKitScreenDelegate billing = new BillingKitScreenDelegate(kit);
        SynchronizationManager manager = new SynchronizationManagerImpl(
                manifest, billing, debug,
                new DistantIapPerfTracker(manifest.getManifest(), perf, time),
                new SolleVikSynchronizer(new DefaultServiceUrls(baseConfig), new ApplicationTokenManager(baseConfig, debug),
                        new ApplicationVersionManager(baseConfig, debug), StoreProvider.Companion.getNoOpProvider(), manifest, downloader, sdkVersion),
                new TimestampStoreFactory(app).createStore(),
                new DynamicConfigurationSynchronizationStorageFileImpl(debug, app.getFilesDir(), new ConfigParserFactory().createParser(),
                        sdkVersion, new FileExtractorFactory().create()),
                billing,
                new MainThreadSchedulerProvider().create(),
                downloader,
                new ConfigurationLoadingEventLogger(manifest.getManifest(), perf),
                time,
                new TaskRunnerFactoryProvider().createFactory().create("patch_synchronization"));
        // Keeps only the failure reason; the previous status is dropped.
        manager.addListener((previous, reason) -> failures.add(reason));
        return manager;
    }

    private void sync(SynchronizationManager manager, SynchronizationTrigger trigger) throws InterruptedException {
        manager.synchronize(trigger);
        // Waits until the status leaves SYNCHRONIZING; in these tests a run ends SYNCHRONIZED or
        // IDLE.
        await(() -> manager.getStatus() != SynchronizationStatus.SYNCHRONIZING);
    }

    private File stored(String name) {
        // The store's folder, which holds both the zip and the folder it is extracted to.
        return new File(new File(app.getFilesDir(), "dynamic_screen_configuration"), name);
    }

    @Test
    public void syncFromServerStoresParsesAndWaitsForTheSkusThenUsesTheCache() throws Exception {
        SynchronizationManager manager = newManager("onboarding");
        sync(manager, SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL);

        assertEquals(SynchronizationStatus.SYNCHRONIZED, manager.getStatus());
        // The first sync made exactly one server request, and its body is the JSON manifest.
        assertEquals(1, server.requests().size());
        ConfigurationServer.Request request = server.requests().get(0);
        JSONObject manifest = new JSONObject(request.body);
        // The manifest carries baseConfig's installation id, the onboarding placement and a
        // web-view capability. The headers carry the token given to AppConfig.create, the device
        // type and the SDK version.
        assertEquals(baseConfig.getInstallationId(), manifest.getString("installation_id"));
        assertTrue(manifest.getJSONObject("placement_key_to_requirements").has("onboarding"));
        assertTrue(manifest.getJSONArray("capabilities").toString().contains("ds_supported_feature_web_view"));
        assertEquals("app-token", request.headers.get("X-app-token"));
        assertEquals("android", request.headers.get("X-device-type"));
        assertEquals("3.01.00", request.headers.get("X-sdk-version"));

        // Both the downloaded zip and its extracted folder, with page_welcome.xml, must be on
        // disk.
        assertTrue(stored("ds3_dynamic_configuration.zip").isFile());
        assertTrue(new File(stored("ds3_dynamic_configuration"), "page_welcome.xml").isFile());
        DynamicConfiguration configuration = manager.getConfiguration();
        assertNotNull(configuration);
        assertEquals("test-configuration", configuration.getId());
        DynamicConfiguration.SinglePageContainer welcome =
                (DynamicConfiguration.SinglePageContainer) configuration.getPageContainerByPlacement("onboarding");
        // The onboarding container reports exactly SKU, the catalog's one product, as available,
        // and the kit has fetched product details.
        assertEquals(Collections.singleton(SKU), welcome.getAvailableSkus());
        assertTrue(welcome.getPage().getPageLayoutContent().toString().contains("Welcome"));
        assertFalse(kit.getDetailsFetcher().getProductDetails().isEmpty());

        // Within the cache's lifetime the stored configuration is used again.
        sync(newManager("onboarding"), SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL);
        // A new manager with the same placement is served from the stored configuration, so the
        // request count stays at 1.
        assertEquals(1, server.requests().size());
    }

    @Test
    public void syncFromTheDebugAssetFolder() throws Exception {
        // An app package whose assets hold the configuration folder that the debug params name.
        File apk = new File(app.getCacheDir(), "assets.apk");
        // Each file of the config folder goes under assets/ds_debug/, the folder named in the
        // debug params below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (File file : resource("/dynamic_screen/config").listFiles()) {
                zip.putNextEntry(new ZipEntry("assets/ds_debug/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        // The manager reads its assets from this package instead of the application's.
        AssetManager assets = new AssetManager.Builder()
                .addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        debug.setDebugParams(DebugParams.Factory.create(false, false, false, "ds_debug", null, null, null, null, null,
                DebugParams.TemplateMode.DISABLED));

        SynchronizationManager manager = newManager(assets, "onboarding");
        // Triggered as a retry-button click. The status and configuration id match the server
        // case, though no request reaches the server.
        sync(manager, SynchronizationTrigger.RETRY_BUTTON_CLICKED);
        assertEquals(SynchronizationStatus.SYNCHRONIZED, manager.getStatus());
        assertEquals("test-configuration", manager.getConfiguration().getId());
        assertEquals(0, server.requests().size());
    }

    @Test
    public void failedSyncsLeaveNoConfigurationAndRetryWorks() throws Exception {
        // A server error, then a zip without the configuration file: each run ends IDLE without
        // a configuration; the retry after them synchronizes.
        SynchronizationManager manager = newManager("onboarding");
        // The server now answers with status 500.
        server.setStatus(500);
        sync(manager, SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL);
        assertEquals(SynchronizationStatus.IDLE, manager.getStatus());
        // The failed run reports NO_CONFIGURATION, holds no configuration and stores no zip.
        assertEquals(FlowEventListener.FailureReason.NO_CONFIGURATION, failures.get(failures.size() - 1));
        assertNull(manager.getConfiguration());
        assertFalse(stored("ds3_dynamic_configuration.zip").exists());

        server.setStatus(200);
        // The zip now lacks the configuration file, so the run ends IDLE and no page_welcome.xml
        // is extracted.
        server.setFolder(resource("/dynamic_screen/no_config"));
        sync(manager, SynchronizationTrigger.RETRY_BUTTON_CLICKED);
        assertEquals(SynchronizationStatus.IDLE, manager.getStatus());
        assertFalse(new File(stored("ds3_dynamic_configuration"), "page_welcome.xml").exists());

        // With the full folder back, the same manager synchronizes on retry.
        server.setFolder(resource("/dynamic_screen/config"));
        sync(manager, SynchronizationTrigger.RETRY_BUTTON_CLICKED);
        assertEquals(SynchronizationStatus.SYNCHRONIZED, manager.getStatus());

        // A stored configuration that lacks a placement the app now asks for is cleared and
        // fetched again, cache or not.
        int requests = server.requests().size();
        sync(newManager("onboarding", "paywall"), SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL);
        assertEquals(requests + 1, server.requests().size());
    }
}
