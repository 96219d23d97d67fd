package app.manifest

/**
 * Represents the manifest of the application, containing various metadata and configuration references.
 *
 * The manifest includes details such as the installation ID, app version, placement requirements, and survey answers.
 *
 * @property installationId Unique ID of the installation
 * @property appVersionName Version name of the application
 * @property dsSdkVersion Version name of the SDK
 * @property placementKeyToRequirements Maps placement keys to their requirement names
 * @property capabilities Set of supported capabilities
 * @property qualifierLocale Language qualifier of the device
 * @property qualifierScreenSizeCategory Smallest width qualifier of the device
 * @property surveyAnswers Survey answers
 */
data class AppManifest(
    val installationId: String,
    val appVersionName: String,
    val dsSdkVersion: String,
    val placementKeyToRequirements: Map<String, Set<String>>,
    val capabilities: Set<String>,
    val qualifierLocale: String,
    val qualifierScreenSizeCategory: String,
    val surveyAnswers: Map<String, List<String>>
)
