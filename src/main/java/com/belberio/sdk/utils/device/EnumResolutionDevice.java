/*
 * Smartphone resolution categories, stored and returned by ScreenInformation.
 */
package com.belberio.sdk.utils.device;

public enum EnumResolutionDevice {
	//Smartphone
	smartphone_426_239,
	smartphone_533_300,
	smartphone_640_360,
	smartphone_853_480,
	smartphone_1024_576,
	smartphone_1280_720,
}
