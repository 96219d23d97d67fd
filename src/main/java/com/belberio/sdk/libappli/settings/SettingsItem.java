package com.belberio.sdk.libappli.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 
 * Settings item that needs to be displayed in the SettingsActivity.
 * 
 */
public class SettingsItem
{
	// Content of the item
	private String text = null;
	private Drawable image = null;
	private int layoutId = 0;
	
	// Liaison with fragment
	protected FragmentActivity associatedActivity = null;
	/**
	 * Null means the item has no fragment. Only the last constructor sets it, together with
	 * associatedActivity.
	 */
	protected Class<? extends Fragment> associatedFragmentClass = null;
	
	// Basic Item Info
	protected boolean isSelected = false;
	/**
	 * canBeSelected controls highlighting through SettingsAdapter.selectItem. canBeClicked false
	 * overrides it with the non-selectable background.
	 */
	protected boolean canBeSelected = false;
	protected boolean canBeClicked = false;
	
	/**
	 * Constructor for an item of the settings page.
	 * 
	 * @param layoutId Layout id of the item.
	 * @param text Title of the item.
	 * @param canBeSelected If the current item can be highlited or not.
	 * @param canBeClicked If the current item can be clicked or not.
	 */
	public SettingsItem(int layoutId, String text, boolean canBeSelected, boolean canBeClicked)
	{
		// This constructor and the next leave associatedFragmentClass null, so openFragment
		// returns null.
		this.text = text;
		this.layoutId = layoutId;
		this.canBeSelected = canBeSelected;
		this.canBeClicked = canBeClicked;
	}
	
	/**
	 * Constructor for an item of the settings page.
	 * 
	 * @param layoutId Layout id of the item.
	 * @param text Title of the item.
	 * @param canBeSelected If the current item can be highlited or not.
	 * @param canBeClicked If the current item can be clicked or not.
	 * @param image Image of the item.
	 */
	public SettingsItem(int layoutId, String text, boolean canBeSelected, boolean canBeClicked,
			Drawable image)
	{
		this.layoutId = layoutId;
		this.text = text;
		this.canBeSelected = canBeSelected;
		this.canBeClicked = canBeClicked;
		this.image = image;
	}
	
	/**
	 * Constructor for an item of the settings page.
	 * 
	 * @param layoutId Layout id of the item.
	 * @param text Title of the item.
	 * @param canBeSelected If the current item can be highlited or not.
	 * @param canBeClicked If the current item can be clicked or not.
	 * @param image Image of the item.
	 * @param associatedActivity Associated activity.
	 * @param associatedFragment Associated fragment class.
	 */
	public SettingsItem(int layoutId, String text, boolean canBeSelected, boolean canBeClicked, 
			Drawable image, FragmentActivity associatedActivity, Class<? extends Fragment> associatedFragment)
	{
		this.layoutId = layoutId;
		this.text = text;
		this.canBeSelected = canBeSelected;
		this.canBeClicked = canBeClicked;
		this.image = image;
		this.associatedActivity = associatedActivity;
		this.associatedFragmentClass = associatedFragment;
	}
	
	public String getText()
	{
		return text;
	}
	
	public Drawable getImage()
	{
		return image;
	}
	
	/**
	 * Set the selection of the item
	 * 
	 * @param isSelected if the item is selected
	 */
	public void setIsSelected(boolean isSelected)
	{
		// Only the flag changes; the row background follows on its next getView.
		this.isSelected = isSelected;
	}
	
	public boolean isSelected()
	{
		return isSelected;
	}
	
	public boolean canBeSelected()
	{
		return canBeSelected;
	}
	
	public boolean canBeClicked()
	{
		return canBeClicked;
	}

	/**
	 * Method to be called when the item is clicked.
	 * To be personalized.
	 */
	public void onClick()
	{
		// NO OPERATION BY DEFAULT
	}
	
	public int getLayoutId()
	{
		return layoutId;
	}
	
	/**
	 * To know if the current item is associated with a parameter fragment or not
	 * @return If there is an associated fragment.
	 */
	public boolean hasAssociatedFragment()
	{
		return associatedFragmentClass != null;
	}
		
		
	/**
	 * Get associated fragment class.
	 * @return Associated fragment class.
	 */
	public Class<? extends Fragment> getAssociatedFragment()
	{
		return associatedFragmentClass;
	}
	
	/**
	 * Open the fragment without bundle.
	 * @param layoutContainer Id of the view with the fragment will be set.
	 * @param needDisplayTitle Needs to display the item name in the application title title.
	 */
	public Fragment openFragment(int layoutContainer, boolean needDisplayTitle)
	{
		// Same as below, with no arguments passed to the fragment.
		return openFragment(layoutContainer, null, needDisplayTitle);
	}
	
	/**
	 * Open the fragment linked to the current item.
	 * @param layoutContainer Id of the view with the fragment will be set.
	 * @param fragmentParameters Arguments given to the fragment, may be null.
	 * @param needDisplayTitle Needs to display the item name in the application title title.
	 * 
	 * @return Fragment that has been instantiated.
	 */
	public Fragment openFragment(int layoutContainer, Bundle fragmentParameters, boolean needDisplayTitle)
	{
		// newInstance needs an accessible no-argument constructor. When one is missing, the error
		// is printed, no transaction runs, and null is returned.
		Fragment fragment = null;
		
		// If there is an associated fragment
		if (associatedFragmentClass != null)
		{
			// Instantiate the fragment
			try
			{
				// Instantiate the fragment!
				fragment = associatedFragmentClass.newInstance();
				
				// With a null bundle the fragment is given no arguments.
				if (fragmentParameters != null)
				{
					fragment.setArguments(fragmentParameters);
				}
		        
		        // Start the fragment!
				associatedActivity.getSupportFragmentManager().beginTransaction()
		            .replace(layoutContainer, fragment)
		            .commit();
		        
		        // commit() only schedules the replace, so the fragment may not be attached yet
		        // when the title is set or when it is returned. replace removes any fragment
		        // already in the container.
		        if (needDisplayTitle)
				{
		        	// Set item title in title bar
		        	if (associatedActivity instanceof AppCompatActivity)
		        	{
		        		((AppCompatActivity)associatedActivity).getSupportActionBar().setTitle(
   						 text);
		        	}
		        	else
		        	{
		        		// Activities other than ActionBarActivity use the platform action bar.
		        		associatedActivity.getActionBar().setTitle(text);
		        	}
		        }
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		
		// Null when there is no fragment class or when instantiation failed.
		return fragment;
	}
}
