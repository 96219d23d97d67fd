package com.belberio.sdk.utils.ui.actionbar;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.config.IDrawableConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Gestionnaire d'actionbar
 * Gère les interactions avec le viewPager meme si les tabs ne sont pas créées
 * 
 * Dans le cas ou les tabs sont créées elles sont gérées automatiquement grâce à {@link OnTabActionListener}
 * 
 * Les tabs sont créées uniquement si la variable tabDisplayed est activée 
 * */
public abstract class CustomActionBarActivity extends AppCompatActivity implements ActivityManagedByApplicationState {

	/**
	 * Instance du viewpager gérant les différentes vues de l'activité
	 * */
	protected ViewPager viewPager  = null;
	
	/**
	 * Instance du pagerAdapter créant les Views à afficher dans la viewPager
	 * */
	protected CustomPagerAdapter pagerAdapter = null;

	/**
	 * Listener répondant aux appels de navigation pour naviguer dans les fragments
	 * */
	protected OnFragmentNavigationListener fragmentNavigationListener = null;
	
	/**
	 * Défini si les tabs sont affichées par défaut oui = true non = false
	 * */
	protected boolean tabDisplayed = true;
	
	/**
	 * Défini si l'home button de l'ActionBar est affiché ou pas
	 * */
	protected boolean homeButtonEnabled = false;
	
	/**
	 * Défini si le logo de l'application est affichée ou non
	 */
	protected boolean displayLogo = true;
	
	/**
	 * Défini si les tabs utilisent une vue personnalisée
	 * Ou la version stock android
	 * */
	protected boolean useCustomTab = false;
	
	/**
	 * initActionBar assigns this from Config. onCreate reads it only if a subclass set it before
	 * calling super.onCreate.
	 */
	protected IDrawableConfig drawableConfig = null;
	
	protected int actionBarDrawablePortrait = 0;
	protected int actionBarDrawableLandscape = 0;
	protected int actionBarTabDrawable = 0;
	
	/**
	 * Initialisation des styles de l'actionbar
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Otherwise both background drawables stay 0 and setActionBarStyle leaves the background
		// unchanged.
		if(drawableConfig != null) {
			actionBarDrawablePortrait = drawableConfig.getActionBarPortraitStyle();
			actionBarDrawableLandscape = drawableConfig.getActionBarLandscapeStyle();
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		ApplicationState.getInstance().onStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		ApplicationState.getInstance().onStop(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The current page is saved before initUI, which may rebuild the pager, and is restored
		// afterwards.
		int currentTab = 0;
		
		if(viewPager != null) {
			if(pagerAdapter != null) {
				pagerAdapter.onConfigurationChanged(newConfig);
			}
			currentTab = viewPager.getCurrentItem();
		}
		
		initUI();
		initActionBar();
		
		if(viewPager != null) {
			viewPager.setCurrentItem(currentTab);
		}
	}
	
	
	/**
	 * Initialise l'actionbar
	 * 
	 * Crée le navigation listener et les éventuels tabs de l'activion lié à l'actionbar
	 * */
	protected void initActionBar() {
		
		// Récupération de l'action bar de la nouvelle version
		ActionBar actionBar = getSupportActionBar();
			
		// Initialisation des options affichées dans l'action bar
		// On affiche toujours le titre, l'icône d'accueil et la vue personnalisée
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
		
		if(homeButtonEnabled) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
		
		
		int nbTabs = 0;
		
		// Création des différents tabs liés à l'actionbar
		if(tabDisplayed && pagerAdapter != null) {
			
			nbTabs = pagerAdapter.getCount();
			
			if(nbTabs > 0) {
				// Existing tabs are cleared and the mode reset before tabs are added again, so
				// repeated calls such as after a rotation do not duplicate them.
				actionBar.removeAllTabs();
	
	            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			}
		}
		
		// Must be registered under "utils.IDrawableConfig". It is read here, before
		// setActionBarStyle and getAppLogoView use it.
		drawableConfig = (IDrawableConfig) Config.getInstance().getConfig("utils.IDrawableConfig");
		setActionBarStyle(actionBar);
		
		if(displayLogo) {
			int appLogoView = drawableConfig.getAppLogoView();
			// A layout id of 0 means no logo view is set.
			if(appLogoView != 0) {
				// Logo de l'application
				ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
				View view = LayoutInflater.from(this).inflate(appLogoView, null);
		
				// On ajoute le layout à l'action bar
				actionBar.setCustomView(view, lp);
			}
		}
        
        if(tabDisplayed && nbTabs > 0) {
        	// Tab mode is set before the tabs are added.
        	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        	
        	OnTabActionListener tabActionListener = new OnTabActionListener(actionBar,viewPager,fragmentNavigationListener,actionBarTabDrawable);
        	
            String titleTab = null;
        	for(int it = 0; it < nbTabs; it++) {
        		titleTab = (String) pagerAdapter.getPageTitle(it);
        		
        		if(!useCustomTab) { 
        			actionBar.addTab(actionBar.newTab().setText( titleTab ).setTabListener(tabActionListener));
        		}
        		else {
        			actionBar.addTab(CustomTabHelper.createTab(actionBar,actionBarTabDrawable,titleTab, tabActionListener));
        		}
        	}
        	
        	if(useCustomTab) {
        		  // Forces the custom tabs out of the bar itself, even where they would otherwise
        		  // be embedded.
        		  setHasEmbeddedTabs(actionBar,false);
        	}
        }
	}
	
	/**
	 * Force par réflexion l'affichage des tabs intégrés ou non dans l'actionbar
	 * */
	private void setHasEmbeddedTabs(Object inActionBar,boolean inHasEmbeddedTabs) {
		Class<?> actionBarClass = inActionBar.getClass();
		if("android.support.v7.app.ActionBarImplJBMR2".equals(actionBarClass.getName())) {
			actionBarClass = actionBarClass.getSuperclass();
		}
		if("android.support.v7.app.ActionBarImplJB".equals(actionBarClass.getName())) {
			actionBarClass = actionBarClass.getSuperclass();
		}
		
		try {
			Field actionBarField = actionBarClass.getDeclaredField("mActionBar");
			actionBarField.setAccessible(true);
			inActionBar = actionBarField.get(inActionBar);
			actionBarClass = inActionBar.getClass();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			Method method = actionBarClass.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			method.setAccessible(true);
			method.invoke(inActionBar, inHasEmbeddedTabs);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void setActionBarStyle(ActionBar actionBar) {
		// Portrait uses the portrait drawable. Any other orientation, or portrait with no portrait
		// drawable, uses the landscape one. When both are 0 the background is left unchanged.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && actionBarDrawablePortrait != 0) {
			actionBar.setBackgroundDrawable(getResources().getDrawable(actionBarDrawablePortrait));
		}
		else if(actionBarDrawableLandscape != 0){
			actionBar.setBackgroundDrawable(getResources().getDrawable(actionBarDrawableLandscape));
		}
	}
	
	/**
	 * Initialise l'interface de l'application
	 * */
	protected abstract void initUI();
	
	/**
	 * Callback à la réception d'un résultat
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results are passed on to every fragment the adapter has already created.
		if ( pagerAdapter != null) {
			pagerAdapter.onActivityResult(requestCode,resultCode,data);
		}
	}
}
