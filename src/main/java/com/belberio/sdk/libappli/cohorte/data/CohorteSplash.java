package com.belberio.sdk.libappli.cohorte.data;

/**
 * One weighted splash choice of a cohorte action, as the XML definition gives it: the splash id
 * (the key of a Splash in SplashManager) and its weight, a percentage of the draws.
 */
public class CohorteSplash {
	private String id;
	private int weight;

	public CohorteSplash(String id, int weight) {
		this.id = id;
		this.weight = weight;
	}

	public String getId() {
		return id;
	}

	public int getWeight() {
		return weight;
	}

	public void display() {}
}
