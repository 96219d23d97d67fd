package com.belberio.sdk.utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Util class used to manage the player.
 *
 */
public class PlayerUtils
{

	// #########################
	// CONSTANTS
	// #########################
	
	private final static String TAG = "PlayerUtils";

	/**
	 * The number of iteration of the random shuffle. 
	 *
	 *
	 */
	private static final int NB_ITERATION_RANDOM = 2;
	
	// #########################
	// MEMBERS VARIABLES
	// #########################
	
	/** Used to generates random integers. */
	private static final Random random = new Random();
	
	
	// #########################
	// PUBLIC
	// #########################

    /**
     * <pre>
     * "Randomly permutes" the specified list using a default source of
     * randomness. This method runs list size * NB_ITERATION_RANDOM times and
     * switches values at positions randomly selected with a random function.
     */
    public static <E> void shuffle(ArrayList<E> collection)
    {
    	int random0 = 0;
    	int random1 = 0;
    	
    	// Two random swaps per element, so a list of 10 gets 20 swaps. An empty list skips the
    	// loop, so nextInt never receives zero.
    	int nbIteration = collection.size() * NB_ITERATION_RANDOM;
    	E itemRandom0 = null;
    	E itemRandom1 = null;
    	
    	for (int i=0; i<nbIteration; i++)
    	{
    		// Both indexes may be equal, which makes that swap a no-op.
    		random0 = random.nextInt(collection.size());
    		random1 = random.nextInt(collection.size());
    		
    		itemRandom0 = collection.get(random0);
    		itemRandom1 = collection.get(random1);
    		
    		collection.set(random0, itemRandom1);
    		collection.set(random1, itemRandom0);
    	}
    }

}
