package com.belberio.sdk.utils.ui.actionbar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * Remplissage du viewPager avec les fragments
 * */
public abstract class CustomPagerAdapter extends FragmentStatePagerAdapter implements OnFragmentNavigationListener {
	
	/**
	 * Slots are filled lazily by getItem and stay null until first requested. Both arrays stay
	 * null when nbFragment is 0 or less.
	 */
	protected CustomFragment[] fragments = null;
	
	/**
	 * All titles are null unless a subclass fills them in.
	 */
	protected String[] titles = null;

    /**
     * Context de l'activité
     * */
	protected Context context;

	/**
	 * Nombre de fragments
	 */
	protected int nbFragment;
	
	/**
	 * Constructeur, prend en paramètre le fragment manager, le context, et le nombre de fragment à afficher dans la viewpager
	 */
	public CustomPagerAdapter(FragmentManager fm,Context context,int nbFragment) {
		super(fm);

		this.context = context;
		
		this.nbFragment = nbFragment;
		
		if(nbFragment > 0) {
			fragments = new CustomFragment[nbFragment];
			titles = new String[nbFragment];
			
			for(int it = 0; it < nbFragment; it++) {
				fragments[it] = null;
				titles[it] = null;
			}
		}
	}
	
	protected abstract CustomFragment instantiateFragment(int position, Context context);

	/**
	 * Permet d'instancier l'indice donné du fragment associé
	 * */
	@Override
	public Fragment getItem(int position) { 
		// Instanciation du fragment selon son type si nécessaire
		if(fragments[position] == null) {
			fragments[position] = instantiateFragment(position, context);
		}
		else {
			// updateFragment is an overridable hook. setContext runs again afterwards whatever the
			// override does.
			updateFragment(fragments[position],context);
			// Permet de mettre a jour manuellement le context
			fragments[position].setContext(context);
		}
		
		return fragments[position];
	}
	
	/**
	 * Permet de récupérer l'indice donné du fragment associé même si le fragment n'a pas encore été instancié
	 * */
	public Fragment getItemNoInstantiate(int position) {
		// Returns null for a position not yet requested.
		return fragments[position];
	}
	
	public CustomFragment[] getFragments() {
		return fragments;
	}
	
	@Override
	public int getCount() {
		return nbFragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
		if(fragments != null) {
			for(CustomFragment fragment : fragments) {
				if(fragment != null) {
					fragment.startUpdate();
				}
			}
		}
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {		
		super.finishUpdate(container);
		if(fragments != null) {
			for(CustomFragment fragment : fragments) {
				if(fragment != null) {
					fragment.finishUpdate();
				}
			}
		}
	}
	
	/**
	 * Réponse au résultat d'une autre activité
	 * */
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(fragments != null) {
			for(CustomFragment fragment : fragments) {
				if(fragment != null) {
					fragment.setContext(context);
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
	
	/**
	 * Permet de mettre a jour les fragments lorsqu'il est récupéré via getItem()
	 * */
	protected void updateFragment(CustomFragment fragment,Context context) {
		fragment.setContext(context);
	}
	
	@Override
	public void onNaturalFragmentNavigation(int position, Bundle args) {
		// Going through getItem creates the target fragment if it does not exist yet.
		CustomFragment fragment = (CustomFragment) getItem(position);
		fragment.onNaturalFragmentNavigation(position, args);
	}

	@Override
	public void onManualFragmentNavigation(int position, Bundle args) {
		CustomFragment fragment = (CustomFragment) getItem(position);
		fragment.onManualFragmentNavigation(position, args);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		// Bounded by nbFragment, so when it is 0 or less the loop never touches the null array.
		for(int it = 0; it < nbFragment; it++) {
			if(fragments[it] != null) {
				fragments[it].onConfigurationChanged(newConfig);
			}
		}
	}
}
