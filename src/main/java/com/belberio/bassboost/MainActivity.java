/*
 * Shows a loading screen and hands itself to the InitializationThread singleton, which waits for
 * it and then logs the opening and starts MainService. It also keeps the screen on and registers
 * with UIManager, which can close it through destroyActivity. One second after creation, the black
 * logo fades out; then the white logo and the background appear, and the background fades in. Each
 * onResume passes the activity to the thread again. The thread reads this activity's Intent to
 * find the "openOrigin" stat and the data URI for the service.
 */
package com.belberio.bassboost;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belberio.sdk.libappli.activities.IActivityManaged;
import com.belberio.sdk.libappli.activities.UIManager;
import com.belberio.sdk.libappli.serialization.SerializationManager;
import com.belberio.sdk.libappli.tutorial.TutorialManager;
import com.belberio.sdk.utils.applicationstate.ActivityManagedByApplicationState;
import com.belberio.sdk.utils.applicationstate.ApplicationState;

/** 
 * Activity used when connecting to the service to start it
 * @see InitializationThread
 * @see ActivityManagedByApplicationState
 * @see IActivityManaged
 */
public class MainActivity extends Activity implements ActivityManagedByApplicationState, IActivityManaged {

	/**
	 * Points to the latest instance created, set in onCreate after the views exist.
	 */
	public static MainActivity instance = null;
	
	private View blackImage;
	private View whiteImage;
	private View layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before anything touches blackImage, whiteImage or layout, since it looks them
		// up and posts the delayed animation that uses them.
		initUI();
		
		instance = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keeps screen on

		// Paired with unregister in onDestroy.
		UIManager.getInstance().register(this);
		
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out); //effet de transition

		SerializationManager.getInstance().init(this.getApplicationContext(), "com.belberio.bassboostforandroidfree");
		
		//permet de voir si la tutorial est enclenché.
		boolean displayTutorial = TutorialManager.getInstance().needToDisplayTutorialGeneral();
		//Fixe l'orientation de la main activity
		if(displayTutorial){
			//récupère si c'est une tablette ou non.			
			boolean isTablet = getResources().getBoolean(R.bool.isTablet);
			
			// The orientation is locked only when the general tutorial is due: tablets get
			// landscape and phones get portrait. Otherwise the orientation is left as it is.
			if(isTablet){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
			}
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
	public void onDestroy() {
		super.onDestroy();
		UIManager.getInstance().unregister(this);
	}
	
	// ------------------------------ IACTIVITYMANAGED METHODES ------------------------------//

	/** Closes the MainActivity */
	@Override
	public void destroyActivity() {
		finish();
		// finish() only schedules destruction, so calling onDestroy here runs the UIManager
		// unregister at once rather than waiting for the system callback.
		onDestroy();
	}
	
	private void initUI(){
		setContentView(R.layout.activity_loading);
		
		layout = (View) findViewById(R.id.loading_background);
		blackImage = (View) findViewById(R.id.loading_logo_black);
		whiteImage = (View) findViewById(R.id.loading_logo_white);
		
		Handler handler = new Handler();

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				changeLoadingScreenRed();
			}
		};

		// The Handler is made on the UI thread in onCreate, so the logo swap runs on that thread
		// about 1000 ms later.
		handler.postDelayed(runnable, 1000);
	}	
	public void changeLoadingScreenRed(){
		
		// Declared final because the listener below uses it to start the second half of the
		// transition.
		final Animation translationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_loading);
		Animation translationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_loading);
		
		translationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
               
                // The swap waits until the black logo's fade-out ends. The background is made
                // visible before its fade-in starts, so the animation shows.
                blackImage.setVisibility(View.GONE);
                whiteImage.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
               layout.startAnimation(translationIn);
                
            }
        });
        
        blackImage.startAnimation(translationOut);
	}
	
	// -------------------- OVERRIDE METHODES --------------------//
	
	/**
	 * Hands this Activity to the InitializationThread, which starts it if needed
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, but the thread starts only on the first call. The isRunning guard
		// makes later calls just replace the activity reference the thread reads.
		InitializationThread.getInstance(this).setLoadingActivity(this);
	}
}
