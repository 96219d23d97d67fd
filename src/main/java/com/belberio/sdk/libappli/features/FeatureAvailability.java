package com.belberio.sdk.libappli.features;

import com.belberio.sdk.libappli.communication.internet.request.NetworkRequestListener;
import com.belberio.sdk.libappli.communication.internet.request.NetworkRequestManager;
import com.belberio.sdk.libappli.communication.internet.request.RequestManager;
import com.belberio.sdk.libappli.communication.internet.request.networkrequests.NetworkRequestCheckFeatureAvailability;
import com.belberio.sdk.libappli.serialization.ISerializable;
import com.belberio.sdk.libappli.serialization.SerializationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Save and manage the availability of a feature of the application.
 * If a feature is not available a part of the application can be blocked or be able to change.
 * The availability can be refreshed by asking the server.
 */
public class FeatureAvailability implements ISerializable {
	
	/** Feature id (see Features) */
	private int feature				= 0;
	/** Index of the URL for the server (this index is in the URLFactory) */
	private int featureUrlIndex		= -1;
	/** Indicates if the feature is available */
	private boolean isAvailable		= false;
	/** Listener for change in this available (user on the availability of feature) */
	private OnFeatureAvailabilityChangeListener onFeatureAvailabilityChangeListener	= null;
	
	/**
	 * Create a new feature availability.
	 * A first unserialization occurs (try to load data throw SerializationManager).
	 * @param feature			feature id (see Features)
	 * @param featureUrlIndex	index of the URL in the URLFactory
	 */
	public FeatureAvailability(int feature, int featureUrlIndex) {
		init(feature, featureUrlIndex);
	}
	
	/**
	 * Create a new feature availability.
	 * A first unserialization occurs (try to load data throw SerializationManager).
	 * @param feature							feature id (see Features)
	 * @param featureUrlIndex					index of the URL in the URLFactory
	 * @param onFeatureAvailabilityChangeListener	listener for the availability of the feature
	 */
	public FeatureAvailability(int feature, int featureUrlIndex, OnFeatureAvailabilityChangeListener onFeatureAvailabilityChangeListener) {
		init(feature, featureUrlIndex);
		this.onFeatureAvailabilityChangeListener	= onFeatureAvailabilityChangeListener;
	}
	
	/**
	 * Initialize the Feature availability.
	 * @param feature			feature id (see Features)
	 * @param featureUrlIndex	index of the URL in the URLFactory
	 */
	private void init(int feature, int featureUrlIndex) {
		this.feature		= feature;
		this.featureUrlIndex= featureUrlIndex;
		
		if (feature >= 0) {
			SerializationManager serializationManager	= SerializationManager.getInstance();
			JSONObject content							= serializationManager.load(Features.SERIALIZATION_ID[feature]);
			unserialize(content);
			serializationManager.register(this);
		}
	}
	
	/**
	 * Unregister the feature from the serialization manager.
	 */
	public void release() {
		SerializationManager.getInstance().unregister(this);
	}
	
	/**
	 * Set the listener For the feature availability change.
	 * @param onFeatureAvailabilityChangeListener	listener for the availability of the feature
	 */
	public void setOnFeatureAvailabilityChangeListener(OnFeatureAvailabilityChangeListener onFeatureAvailabilityChangeListener) {
		this.onFeatureAvailabilityChangeListener	= onFeatureAvailabilityChangeListener;
	}
	
	/**
	 * This call check in background with the server if the feature is available or not.
	 * Saved the response.
	 * Can call the listener {@link OnFeatureAvailabilityChangeListener}.
	 */
	public void checkIsAvailable() {
		if (featureUrlIndex != -1) {
			NetworkRequestCheckFeatureAvailability request			= new NetworkRequestCheckFeatureAvailability(featureUrlIndex);
			request.setRequestListener(new OnFeatureAvailabilityRequestListener());
			
			RequestManager networkRequestManager 			= NetworkRequestManager.getInstance();
			networkRequestManager.addRequest(request);
			networkRequestManager.runPendingRequest();
		}
	}
	
	/**
	 * True if the feature is available, false if not.
	 */
	public boolean isAvailable() {
		return isAvailable;
	}
	
	
	//region Serialization
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSerializationId() {
		return Features.SERIALIZATION_ID[feature];
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JSONObject serialize() {
		JSONObject content = new JSONObject();
		try {
			content.put(Features.SERIALIZATION_KEY[feature], isAvailable);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unserialize(JSONObject content) {
		if ((content != null) && (content.has(Features.SERIALIZATION_KEY[feature]))) {
			try {
				this.isAvailable = content.getBoolean(Features.SERIALIZATION_KEY[feature]);
				
			} catch (JSONException e) {
				this.isAvailable = Features.DEFAULT_AVAILABILITY[feature];
			}
		} else { // Load error
			this.isAvailable = Features.DEFAULT_AVAILABILITY[feature];
		}
	}
	//endregion
	
	//region Listener
	/**
	 * Class for listen the response of the server.
	 * Read response and save result in {@link FeatureAvailability#isAvailable}.
	 * Serialize the new data.
	 */
	private class OnFeatureAvailabilityRequestListener implements NetworkRequestListener {
		@Override
		public void onRequestSuccess(Object result) {
			isAvailable = (Boolean)result;
			
			if (onFeatureAvailabilityChangeListener != null)
				onFeatureAvailabilityChangeListener.onAvailabilityChange(isAvailable);
			
			SerializationManager serializationManager	= SerializationManager.getInstance();
			serializationManager.save(Features.SERIALIZATION_ID[feature]);
		}

		@Override
		public void onRequestError(int errorCode, String errorDescription) {}
	};
	//endregion
}
