package com.belberio.sdk.libappli.serialization;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialization Manager
 *
 *   Manager to serialize and deserialise Iserialiable implementations.
 */
public class SerializationManager
{
	/*-------------------------------------------------------------*/
	/*- ATTRIBUTES
	/*-------------------------------------------------------------*/
	
	/** Instance of the singleton*/
	private static SerializationManager instance = null;
	
	/** List of the serializable registered*/
	private LinkedList<ISerializable> list;
	
	/** Package name of the current app*/
	private String packageName = null;
	
	/** Context of the current app*/
	private Context context;
	
	
	/*-------------------------------------------------------------*/
	/*- CONSTRUCTION
	/*-------------------------------------------------------------*/
	
	/**
	 * Constructor.
	 * Initialise the list of registered objects.
	 */
	private SerializationManager()
	{
		// Each registered object's JSON is stored as a string in the SharedPreferences file named
		// after packageName, keyed by its serialization id.
		list = new LinkedList<ISerializable>();
	}
	
	/** 
	 * Returns if the Singleton has already an instance.
	 * @return If the Singleton has an instance.
	 */
	public static boolean hasInstance()
	{
		return instance != null;
	}
	
	/**
	 * Getter of the singleton instance, created if needed.
	 * @return instance of the SerializationManager
	 */
	public static SerializationManager getInstance()
	{
		// Created lazily. release() drops the registrations and the context, so init must be
		// called again or save and load do nothing.
		if(instance == null)
		{
			instance = new SerializationManager();
		}
		
		return instance;
	}
	
	/**
	 * Initializer.
	 * @param context : Context of the app
	 * @param packageName : Package name of the app
	 */
	public void init(Context context, String packageName) 
	{
		// Must run before save or load. Until then save writes nothing and load returns null.
		this.context = context;
		this.packageName = packageName;
	}
	
	/**
	 * Realease the instance
	 */
	public void release()
	{
		instance = null;
	}
	
	/*-------------------------------------------------------------*/
	/*- REGISTER
	/*-------------------------------------------------------------*/
	
	/**
	 * Method to register the iSerialiable component
	 * @param ISerializable component to register
	 */
	public void register(ISerializable iSerializable) 
	{
		// Look if the component is already in the list
		if(list.contains(iSerializable) == false)
		{
			// Add the component in the list
			list.add(iSerializable);
		}
	}
	
	/**
	 * Method to unregister the iSerialiable component
	 * @param ISerializable component to unregister
	 */
	public void unregister(ISerializable iSerializable)
	{
		// register ignores an object already present by equals(), so the list never holds
		// duplicates. Removing an object that was never registered does nothing.
		list.remove(iSerializable);
	}
	
	
	/*-------------------------------------------------------------*/
	/*- SERIALIZE
	/*-------------------------------------------------------------*/
	
	/**
	 * Method to serialise and save all iSerialiable object registered.
	 */
	public void save()
	{
		// A null id means every registered object is saved.
		save(null);
	}
	
	/**
	 * Method to serialize and save a particular iSerialiable object registered.
	 * @param id : Id of the iSerialiable object.
	 */
	public void save(String id)
	{
		if (context != null)
        {
			// Get the SharedPreference
            SharedPreferences appSharedPrefs = context.getSharedPreferences(
            		packageName, Context.MODE_PRIVATE);
            
            // Get the editor to write the data
            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
            
            // Only registered objects are written, in registration order. If two share an id, the
            // later one's value wins. The editor is committed synchronously even when nothing was
            // put.
            for (ISerializable sz : list)
            {
            	String key = sz.getSerializationId();
            	
            	// A non-null id that matches no registered object writes nothing.
            	if ((id == null) || (id.equals(key) == true))
            	{
    				// An exception from one object skips only that object; the others are still
    				// saved.
    				try 
    				{
    					JSONObject serializationObject = sz.serialize();
    					
    					// A null result leaves any value already stored under that key untouched
    					// rather than removing it.
    					if (serializationObject != null)
    					{
    						// Serialization!
    						prefsEditor.putString(key, serializationObject.toString());
    					}
    				} 
    				catch (Exception e) 
    				{
    					// Objects that fail to serialize are skipped
    				}
            	}
            }
            // Commit the change to save the data
            prefsEditor.commit();
        }
	}
	
	/*-------------------------------------------------------------*/
	/*- UNSERIALIZE
	/*-------------------------------------------------------------*/
	
	/**
	 * Method to deserialise data serialised from a ISerialiabel object registered.
	 * @param id : Id of the object to deserialyse.
	 */
	public JSONObject load(String id)
	{
		// Returns null when init was not called, when no value is stored under id, or when the
		// stored string is not valid JSON. The caller passes the result to unserialize itself.
		JSONObject jsonObject = null;
		
		if (context != null)
        {
        	// Get the SharedPreferences
            SharedPreferences appSharedPrefs = context.getSharedPreferences(
            		packageName, Context.MODE_PRIVATE);
            
            // Get saved data
            String data = appSharedPrefs.getString(id, null);
            
            // Is there something to restore ?
            if (data != null)
            {
                try 
                {
					jsonObject = new JSONObject(data);
				} 
                catch (JSONException e) 
                {
					// Invalid data : nothing is restored
				}
            }
        }
		
		return jsonObject;
	}
}
