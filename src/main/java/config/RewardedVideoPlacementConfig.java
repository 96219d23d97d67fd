package config;

/**
 * Rewarded-video placements; AdsKit passes none, so meta placements are used as mediation
 * placements.
 */
public class RewardedVideoPlacementConfig {
}
