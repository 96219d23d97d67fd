/*
 * Holds the statistics context of a screen or action: the source, the initiator and optional
 * splash, category, action and push ids. extractParams fills these fields from a Bundle using the
 * ARG_ keys.
 */
package com.belberio.sdk.libappli.stats;

import android.os.Bundle;

import com.belberio.sdk.libappli.config.EnumActionInitiator;

/**
 * Class for easy extraction of parameters regarding statistics. 
 *
 */
public class StatsParams
{
	public static final String ARG_SOURCE = "source";
	public static final String ARG_ACTION_INITIATOR = "actionInitiator";
	public static final String ARG_SPLASH_ID = "splashId";
	public static final String ARG_CATEGORY_ID = "categoryId";
	public static final String ARG_ACTION_ID = "actionId";
	public static final String ARG_PUSH_ID = "pushId";
	
	public String source = null;
	public EnumActionInitiator actionInitiator = null;
    public String splashId = null;
	public String categoryId = null;
	public String actionId = null;
	/**
	 * Push notification identifier
	 */
	public String pushId = null;
	
	public StatsParams()
	{
	}
	
	public StatsParams(String iSource)
	{
		source = iSource;
	}
	
	public StatsParams(String iSource, EnumActionInitiator iActionInitiator)
	{
		source = iSource;
		actionInitiator = iActionInitiator;
	}
	
	
	public void extractParams(Bundle args)
	{
		// source and actionInitiator are always overwritten and become null when their key is
		// absent, while the four ids below keep their previous values unless their key is present.
		this.source = getSource(args);
		this.actionInitiator = getActionInitiator(args);
        if(args.containsKey(ARG_SPLASH_ID))
        {
            this.splashId = args.getString(ARG_SPLASH_ID);
        }
		if(args.containsKey(ARG_CATEGORY_ID))
		{
			this.categoryId = args.getString(ARG_CATEGORY_ID);
		}
		if(args.containsKey(ARG_ACTION_ID))
		{
			this.actionId = args.getString(ARG_ACTION_ID);
		}
		if(args.containsKey(ARG_PUSH_ID))
		{
			this.pushId = args.getString(ARG_PUSH_ID);
		}

	}
	
	private String getSource(Bundle args)
	{
		String result = null;
		
		if(args.containsKey(ARG_SOURCE))
		{
			result = args.getString(ARG_SOURCE);
		}
		
		return result;
	}
	
	private EnumActionInitiator getActionInitiator(Bundle args)
	{
		EnumActionInitiator result = null;
		
		if(args.containsKey(ARG_ACTION_INITIATOR))
		{
			try
			{
				// valueOf throws for a name that matches no constant, and for a null string; both
				// cases are swallowed and leave null, so a value such as "xyz" yields null.
				result = EnumActionInitiator.valueOf(args.getString(ARG_ACTION_INITIATOR));
			}
			catch(Exception e)
			{
			}
		}
		
		return result;
	}
}
