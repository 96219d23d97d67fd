package com.belberio.sdk.libappli.features;

/**
 * List the feature present in the application.
 * For each feature, you need to list the serialization keys and id and if the feature is available by default.
 */
public class Features {
	
	public static final int FEATURE_EDJING_MIXES	= 0;
	public static final int FEATURE_DEEZER			= 1;
	public static final int FEATURE_SOUNDCLOUD		= 2;
	
	/** Id for serialization */
	public static final String[] SERIALIZATION_ID 		= {	"FeatureEdjingMixes",
																"FeatureDeezer",
																"FeatureSoundCloud"
												  };
	/** Key for serialization */
	public static final String[] SERIALIZATION_KEY = {	"EdjingMixesAvailability",
														"DeezerAvailability",
														"SoundCloudAvailability"
												};
	/** Default availability */
	public static final boolean[] DEFAULT_AVAILABILITY = {	true,
															false,
															false
														};
	
}
