/*
 * Entry activity for a push notification: it lets the subclass set up its configuration, builds a
 * Push from the intent extras and stores it in PushManager only when it parsed correctly. It then
 * lets the subclass start the application and registers with UIManager so destroyActivity can
 * finish it.
 */
package com.belberio.sdk.libappli.push;

import android.app.Activity;
import android.os.Bundle;

import com.belberio.sdk.libappli.activities.IActivityManaged;
import com.belberio.sdk.libappli.activities.UIManager;
import com.belberio.sdk.libappli.push.data.Push;

/**
 * 
 * Abstract class for push management
 *
 */
public abstract class PushActivity extends Activity implements IActivityManaged
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Runs before the push is built, because Push subclasses such as PushInstallApp read
        // Config while parsing.
        initConfigs();
        
        Push push = PushFactory.createPush(getIntent().getExtras());
        
        // A null or invalid push is dropped, leaving any push already held by PushManager in
        // place.
        if (push != null && push.isInvalid()== false) 
        {
        	PushManager.getInstance().setPush(push);
        }
        
        launchApplication();
        
        UIManager.getInstance().register(this);
    }
	
    /**
     * Init config needed for application launch
     */
    public abstract void initConfigs();
    
    /**
     * Launch the main activity
     */
    public abstract void launchApplication();
    
	@Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Matches the register call at the end of onCreate.
        UIManager.getInstance().unregister(this);
    }
	
	@Override
    public void destroyActivity()
    {
        finish();
    }
}
