package app.manifest

import android.content.Context
import app.factory.KeyProvider
import app.config4.SdkFeature
import app.config4.SdkFormat
import language.DeviceLanguageManager
import screen.DeviceSmallestWidthManager
import survey.SurveyInternalManager
import version.SdkVersionManager

/**
 * A default implementation of [ManifestProvider] that constructs an [AppManifest] object
 * containing various configuration and device-specific details.
 *
 * @property context The application context used to retrieve package information.
 * @property deviceLanguageManager Provides the device's language qualifier.
 * @property deviceSmallestWidthManager Provides the device's smallest width qualifier.
 * @property installationIdManager Provides the ID of this app installation.
 * @property sdkVersionManager Retrieves the SDK version name.
 * @property surveyInternalManager Provides survey answers.
 * @property capabilities Defines the supported SDK formats.
 * @property placementKeyToRequirements Maps placement identifiers to their respective requirements.
 */
public class DefaultManifestProvider(
    private val context: Context,
    private val deviceLanguageManager: DeviceLanguageManager,
    private val deviceSmallestWidthManager: DeviceSmallestWidthManager,
    private val installationIdManager: KeyProvider,
    private val sdkVersionManager: SdkVersionManager,
    private val surveyInternalManager: SurveyInternalManager,
    capabilities: Set<SdkFormat>,
    placementKeyToRequirements: Map<String, Set<SdkFeature>>,
) : ManifestProvider {

    /**
     * Resolved once at construction, so every manifest reuses this set. Formats that resolve to
     * the same string collapse into one entry.
     */
    private val capabilities = capabilities.map { it.resolveFormat(context) }.toSet()
    /**
     * Features are turned into their names once, up front. Duplicate names within a placement
     * merge, and keys stay unique because they come from a map.
     */
    private val placementKeyToRequirements = placementKeyToRequirements
        .map { (key, value) -> key to value.map { featureName -> featureName.getName() }.toSet() }
        .associate { (key, requirements) -> key to requirements }

    /**
     * Retrieves the version name of the current app.
     */
    private fun getAppVersionName(): String {
        val packageName = context.packageName
        // Flags 0 requests only basic package info. versionName can be null when the app declares
        // none.
        val versionName = context.packageManager.getPackageInfo(packageName, 0).versionName
        // The placeholder keeps the manifest field non-null when no version name is declared.
        return versionName ?: "invalid-version"
    }

    /**
     * Constructs and returns the complete [AppManifest].
     *
     * @return An [AppManifest] instance containing the application's configuration details.
     */
    override fun getManifest(): AppManifest = AppManifest(
        installationIdManager.getKey(),
        getAppVersionName(),
        sdkVersionManager.getSdkVersionName(),
        placementKeyToRequirements,
        capabilities,
        deviceLanguageManager.getDeviceLanguageQualifier(),
        deviceSmallestWidthManager.getDeviceSmallestWidthQualifier(),
        surveyInternalManager.getSurveyAnswers()
    )
}
