/*
 * Turns "has_ledger_feature " keys into predicates over features and filters a feature list with
 * them. filterFeatures builds a new predicate from the key on each call and applies it to every
 * feature. buildPredicate requires the same prefix that isLedgerFeatureKey checks, so callers test
 * the key first to avoid the require failure.
 */
package app.filter

import app.ledger.Feature
import app.ledger.FeatureType

object LedgerFeatureFilter {

    /**
     * Uppercases the text before the enum lookup, so case is ignored. An unknown name makes
     * valueOf throw IllegalArgumentException.
     */
    private fun parseFeatureType(value: String) =
        FeatureType.valueOf(value.uppercase())

    /**
     * Formats:
     *
     * has_ledger_feature *
     * has_ledger_feature a
     * has_ledger_feature a|b|c
     */
    private fun buildPredicate(key: String): (Feature) -> Boolean {
        require(isLedgerFeatureKey(key)) { "Key is not has_ledger_feature key. Found $key" }
        val featureDescriptor = key.removePrefix("has_ledger_feature ")

        if (featureDescriptor == "*") {
            return { feature -> matchAll(feature) }
        }

        // Splitting on "|" turns "a|b|c" into three parts (category, type, name) and "a" into one
        // part (name only). Two or four parts reach error().
        val values = featureDescriptor.split("|")
        return when (values.size) {
            3 -> { feature -> matchTriple(values, feature) }
            1 -> { feature -> matchName(values, feature) }
            else -> error("Feature descriptor invalid. Found $values")
        }
    }

    private fun matchAll(feature: Feature): Boolean = true

    private fun matchName(
        walues: List<String>,
        feature: Feature,
    ): Boolean {
        val targetName = walues[0]

        return feature.name == targetName
    }

    private fun matchTriple(
        walues: List<String>,
        feature: Feature,
    ): Boolean {
        val (targetCategory, targetType, targetName) = walues

        val matchesCategory = targetCategory == "*" || feature.category == targetCategory
        // The type is parsed each time a feature is tested, so a bad type name throws only then.
        // An empty feature list never triggers it.
        val matchesType = targetType == "*" || feature.type == parseFeatureType(targetType)
        val matchesNAme = targetName == "*" || feature.name == targetName

        return matchesCategory && matchesType && matchesNAme
    }

    /**
     * List of features containing at least 1 match.
     */
    fun filterFeatures(
        key: String,
        availableFeatures: List<Feature>,
    ): List<Feature> {
        val predicate = buildPredicate(key)
        return availableFeatures.filter { predicate(it) }
    }

    fun isLedgerFeatureKey(key: String): Boolean {
        return key.startsWith("has_ledger_feature ")
    }
}
