/*
 * Shared holder for a screen density and resolution category that callers set and read; nothing
 * here measures the screen.
 */
package com.belberio.sdk.utils.device;

public class ScreenInformation {
	
	private static ScreenInformation instance = null;
	/**
	 * Density defaults to 1.0 and resolution to null until the setters run; after release, the
	 * next getInstance starts from these defaults again.
	 */
	private float density = 1.0f;
	private EnumResolutionDevice resolution;
	
	private ScreenInformation() {
		
	}
	
	public static ScreenInformation getInstance() {
		
		if(instance == null) {
			instance = new ScreenInformation();
		}
		return instance;
	}
	
	public void release() {
		instance = null;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public EnumResolutionDevice getResolution() {
		return resolution;
	}

	public void setResolution(EnumResolutionDevice resolution) {
		this.resolution = resolution;
	}
}
