package com.belberio.sdk.libappli.settings;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.activities.IActivityManaged;
import com.belberio.sdk.libappli.activities.UIManager;
import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.belberio.sdk.utils.config.Config;

import java.util.List;

/**
 *
 *  Abstract class used for making the settings activity.
 */
public abstract class AbsSettingsActivity extends AppCompatActivity implements IActivityManaged, ActivityManagedByApplicationState
{
	// View
	protected ListView settingsListView = null;
	
	// Items
	protected List<SettingsItem> items = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Items must exist before initUI, because the adapter and the click listener both read
		// this list.
		initItems();
		
		initUI();
		
		initActionBar();
		
		// Registered here and unregistered in onDestroy.
		UIManager.getInstance().register(this);
	}
	
	@Override
	public void onStart()
	{
		// Paired with the onStop call below so the application state sees every start and stop.
		super.onStart();
		
		// Do Stats activity start
        ApplicationState.getInstance().onStart(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		// Do Stats activity stop
        ApplicationState.getInstance().onStop(this);
	}
	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		
		UIManager.getInstance().unregister(this);
	}
	
	/**
	 * Init All components of the UI
	 */
	protected void initUI()
	{
		// Get the drawable config
		IDrawableConfig drawableConfig = (IDrawableConfig)Config.getInstance().getConfig("libappli.IDrawableConfig");
		
		// Set content view
		setContentView(drawableConfig.getSettingsLayout());
		
		// Get views
		settingsListView = (ListView) findViewById(R.id.settingsListView);
		
		// The adapter keeps this same list, so positions in the adapter and in items always match.
		SettingsAdapter adapter = new SettingsAdapter(this, items);
		
		settingsListView.setAdapter(adapter);
		// Clicks index items directly by position. The list has no header rows that would shift
		// positions.
		settingsListView.setOnItemClickListener(new OnItemClickListener());
		// A divider height of 0 hides the dividers between rows.
		settingsListView.setDividerHeight(0);
	}
	
	/**
	 * Init the action bar.
	 */
	private void initActionBar()
	{
		// We're gonna use an ActionBar
		ActionBar actionBar = getSupportActionBar();
        		
        // Add a home button
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A press on this button arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setHomeButtonEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home closes the settings and is consumed; any other id goes to the superclass.
		boolean consumed = true;
		
		switch (item.getItemId())
		{
			// When home button has been clicked
			case android.R.id.home:
			{
				// Close the settings
				finish();
				break;
			}
			
			default:
			{
				consumed = super.onOptionsItemSelected(item);
				break;
			}
		}
		
		return consumed;
	}
	
	/**
	 * Method to init the settings items.
	 * Has to be overriden by child.
	 */
	protected abstract void initItems();
	
	/*-------------------------------------------------------------*/
	/*- INNER CLASSES
	/*-------------------------------------------------------------*/
	
	class OnItemClickListener implements AdapterView.OnItemClickListener
	{

		/**
		 * Runs the item's own onClick only; it does not change the highlighted selection in the
		 * adapter.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Get clicked item
			SettingsItem item = items.get(position);
			
			// Do action when clicked
			item.onClick();
		}
		
	}
	
	@Override
	public void destroyActivity()
	{
		// Only finishes the activity. Unregistration from UIManager happens in onDestroy.
		finish();
	}
}
