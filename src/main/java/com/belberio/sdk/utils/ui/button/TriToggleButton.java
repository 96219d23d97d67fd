package com.belberio.sdk.utils.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belberio.sdk.utils.R;

/**
 * Image button that cycles through three states on each click, exposing the current one as a
 * drawable state and an optional background image.
 */
public class TriToggleButton extends ImageButton{

	private static final String TAG = "TriToggleButton";
	
	private static final int NUMBER_STATE = 3;
	/**
	 * One custom drawable-state attribute per state, indexed by state, so state-list drawables can
	 * pick a look for each.
	 */
	private static final int[][] STATES_SET = { {R.attr.state_one}, {R.attr.state_two}, {R.attr.state_three} };
	
	//Array containing images for each state of button
	private int[] images;
	
	private int state=0; //beginning state : 0
	
	public TriToggleButton(Context context) {
		super(context);
		init();
	}
	
	public TriToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TriToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		images = new int[NUMBER_STATE];
		for(int i=0 ; i<NUMBER_STATE ; i++){
			// -1 marks a state with no image; its background is then left unchanged.
			images[i] = -1;
		}
	}
	
	@Override
	public boolean performClick() {
		// The state advances before super runs, so click listeners already see the new state
		// through getState().
		nextState();
		return super.performClick();
	}
	
    @Override
	public int[] onCreateDrawableState(int extraSpace) {
        // Extra slots are reserved so the merged state attribute fits in the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + NUMBER_STATE);
        if(state>=0 && state<NUMBER_STATE){
        	mergeDrawableStates(drawableState, STATES_SET[state]);
        }
        return drawableState;
    }
    
    /**
     * Set images for each button's state
     * @param images
     */
    public void setDrawables(int[] images){
    	// The array is indexed by state, so it needs at least NUMBER_STATE entries; use -1 for
    	// states without an image.
    	this.images = images;
    	setButtonBackground();
    }
    
    /**
     * Set current state of button
     * @param state : state ID
     */
    public void setState(int state){
    	// Values outside 0..2 are ignored and leave the current state unchanged.
    	if(state>=0 && state<NUMBER_STATE){
	    	this.state = state;
	    	setButtonBackground();
    	}
    }
    
    /**
     * Change state of the button
     */
    private void nextState(){
    	// Cycles 0 → 1 → 2 → 0.
    	state++;
    	state %= NUMBER_STATE;
    	if(state>NUMBER_STATE-1)
    		state=0;
    	setButtonBackground();
    }
    
    /**
     * Get the current state of the button
     * @return current state of the button (int)
     */
    public int getState(){
    	return state;
    }
    
    /**
     * Set correct button's background and drawable state following his state
     */
    private void setButtonBackground(){
    	if(images[state] != -1)
    		setBackgroundResource(images[state]);
    	refreshDrawableState();
    }

}
