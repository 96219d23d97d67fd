package com.belberio.sdk.libappli.serialization;

import org.json.JSONObject;

/**
 * ISerialisable
 * 
 *	 Interface for objects saved and restored by the SerializationManager.
 */
public interface ISerializable 
{

	/**
	 * Method to get the id under which the object is serialized.
	 * @return Serialization name.
	 */
	String getSerializationId();
	
	/**
	 * Method to serialize the object.
	 */
	JSONObject serialize();
	
	/**
	 * Method to unserialize the object.
	 */
	void unserialize(JSONObject data);
}
