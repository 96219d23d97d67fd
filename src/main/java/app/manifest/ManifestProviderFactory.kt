package app.manifest

import app.sdk2.SolleVikSdk
import language.DeviceLanguageManager
import screen.DeviceSmallestWidthManager
import version.SdkVersionManager
import app.config4.SdkFeature
import app.config4.SdkFormat

/**
 * The [ManifestProviderFactory] is responsible for creating an instance of [DefaultManifestProvider]
 * with all necessary dependencies taken from the [SdkCore].
 *
 * @property capabilities A set of [SdkFormat] representing the supported SDK formats.
 * @property placementKeyToRequirements A map where each placement identifier is associated with a set of required SDK features.
 */
class ManifestProviderFactory(
    private val capabilities: Set<SdkFormat>,
    private val placementKeyToRequirements: Map<String, Set<SdkFeature>>,
) {
    /**
     * Creates a new instance of [DefaultManifestProvider] with all necessary dependencies.
     *
     * @return A [ManifestProvider] configured with the required parameters.
     */
    fun createProvider(): ManifestProvider = SolleVikSdk.let { sdk ->
        DefaultManifestProvider(
            context = sdk.context,
            deviceLanguageManager = DeviceLanguageManager(),
            deviceSmallestWidthManager = DeviceSmallestWidthManager(sdk.context),
            installationIdManager = sdk.keyProvider,
            sdkVersionManager = SdkVersionManager(sdk.appConfig),
            surveyInternalManager = sdk.surveyInternalManager,
            capabilities = capabilities,
            placementKeyToRequirements = placementKeyToRequirements
        )
    }
}
