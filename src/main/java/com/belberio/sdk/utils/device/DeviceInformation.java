/*
 * Collects OS, build, locale, CPU and device-id values into one shared instance for logging or
 * string output. The constructor reads everything at once, so setContext must be called before the
 * first getInstance for the ANDROID_ID lookup to run. release drops the instance, and the next
 * getInstance gathers the values again, including a fresh random id when ANDROID_ID is
 * unavailable.
 */
package com.belberio.sdk.utils.device;

import android.content.Context;

import com.belberio.sdk.utils.LogUtils;

import java.util.Locale;
import java.util.UUID;

public class DeviceInformation {
	private static final String TAG = "DeviceInformation";
	
	public static final String ARCH_ARM = "arm";
	public static final String ARCH_X86 = "x86";
	public static final String ARCH_MIPS = "mip";
	
	private static DeviceInformation instance = null;
	private static Context context = null;
	
	
	// Identité de l'utilisateur
	private String uuid = "";
	private String deviceid = "";
	
	// Informations OS
	private String os = "Android";
	private String osVersion = "";
	private int sdk = 0;
	private String osName = "";
	
	// Informations device
	private String deviceName = "";
	private String deviceVersion = "";
	private String deviceModel = "";
	private String deviceProduct = "";
	private String deviceBrand = "";
	private String deviceFingerPrint = "";
	
	// Architecture
	private String cpuArch = "";
	
	
	// Language
	private String language = "";
	private String country = "";
	
	/**
	 * Constructeur
	 */
	private DeviceInformation() {

		this.sdk = android.os.Build.VERSION.SDK_INT;
		
		// Lowercases with the default locale and keeps at most two characters, so a three-letter
		// code such as "fil" becomes "fi".
		this.language = Locale.getDefault().getLanguage().toLowerCase(Locale.getDefault());
		if (this.language.length() > 2) {
			this.language = this.language.substring(0,2);
		}
		
		// Same two-character cap for the country; an empty country stays empty.
		this.country = Locale.getDefault().getCountry().toLowerCase(Locale.getDefault());
		if (this.country.length() > 2) {
			this.country = this.country.substring(0,2);
		}
		
		this.osName = android.os.Build.DISPLAY;
		this.osVersion = android.os.Build.VERSION.RELEASE;
		this.deviceName = android.os.Build.DEVICE;
		this.deviceVersion = android.os.Build.VERSION.INCREMENTAL;
		this.deviceBrand = android.os.Build.BRAND;
		this.deviceFingerPrint = android.os.Build.FINGERPRINT;
		this.deviceModel = android.os.Build.MODEL;
		this.deviceProduct = android.os.Build.PRODUCT;
		// uuid holds the build serial, not a generated UUID.
		this.uuid = android.os.Build.SERIAL;
		
		this.deviceid = null;
		try {
			// Keeps the first three characters of os.arch to match ARCH_ARM, ARCH_X86 or
			// ARCH_MIPS, e.g. "armv7l" gives "arm" and "x86_64" gives "x86"; if the property is
			// missing or shorter than three characters, the exception is swallowed and cpuArch
			// stays empty.
			this.cpuArch = System.getProperty("os.arch").substring(0,3).toLowerCase();
		} catch (Exception e) {}
		
		
		// Get an ID that is designed for mobile devices
		if(context != null) {
			this.deviceid = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}
		
		// Without a context, or when ANDROID_ID comes back null, a random UUID is used; it lives
		// only in this instance, so each rebuilt instance gets a different id.
		if(this.deviceid == null) {
			this.deviceid = UUID.randomUUID().toString();
		}
	}
	
	/**
	 * Retourne tout ce qu'il faut savoir concernant cette classe
	 * 
	 * @return Une instance de notre singleton
	 */
	public static DeviceInformation getInstance() {
		if(instance == null) {
			instance = new DeviceInformation();
		}
		return instance;
	}
	
	public static void setContext(Context context) {
		DeviceInformation.context = context;
	}
	
	
	/**
	 * Libére ressource
	 */
	public void release() {
		// Only the static reference is cleared; code still holding the old object keeps its
		// values, and the next getInstance rebuilds from scratch.
		instance = null;
	}
	
	/*
	 *  Getters
	 */
	
	public String getUuid() {
		return this.uuid;
	}
	
	public String getDeviceid() {
		return this.deviceid;
	}
	
	public String getOs() {
		return this.os;
	}

	public String getOsVersion() {
		return this.osVersion;
	}

	public int getSdk() {
		return this.sdk;
	}

	public String getOsName() {
		return this.osName;
	}
	
	public String getDeviceName() {
		return this.deviceName;
	}

	public String get_deviceVersion() {
		return this.deviceVersion;
	}

	public String getDeviceModel() {
		return this.deviceModel;
	}

	public String get_deviceProduct() {
		return this.deviceProduct;
	}

	public String getDeviceBrand() {
		return this.deviceBrand;
	}

	public String get_deviceFingerPrint() {
		return this.deviceFingerPrint;
	}

	public String getDeviceLanguage() {
		return this.language;
	}

	public String getDeviceCountry() {
		return this.country;
	}

	public String getCPUArch() {
		return this.cpuArch;
	}
	
	/**
	 * Lists country and language first, then identity and build values; deviceProduct and cpuArch
	 * are not included.
	 */
	@Override
	public String toString() {
		String str = "";

		str += "country: " + this.country + '\n';
		str += "language: " + this.language + '\n';
		str += '\n';
		str += "uuid: " + this.uuid + '\n';
		str += "deviceid: " + this.deviceid + '\n';
		str += "os: " + this.os + '\n';
		str += "osVersion: " + this.osVersion + '\n';
		str += "sdk: " + this.sdk + '\n';
		str += "osName: " + this.osName + '\n';
		str += "deviceName: " + this.deviceName + '\n';
		str += "deviceVersion: " + this.deviceVersion + '\n';
		str += "deviceModel: " + this.deviceModel + '\n';
		str += "deviceBrand: " + this.deviceBrand + '\n';
		str += "deviceFingerPrint: " + this.deviceFingerPrint + '\n';

		return str;

	}
	
	
	/**
	 * Logs through LogUtils only when hasToDisplayLog() is true; unlike toString, this includes
	 * deviceProduct.
	 */
	public void displayInformation() {
		if(LogUtils.hasToDisplayLog()) {
			LogUtils.logInfo(TAG, "uuid: " + this.uuid);
			LogUtils.logInfo(TAG, "deviceid: " + this.deviceid);
			LogUtils.logInfo(TAG, "os: " + this.os);
			LogUtils.logInfo(TAG, "osVersion: " + this.osVersion);
			LogUtils.logInfo(TAG, "sdk: " + this.sdk);
			LogUtils.logInfo(TAG, "osName: " + this.osName);
			LogUtils.logInfo(TAG, "deviceName: " + this.deviceName);
			LogUtils.logInfo(TAG, "deviceVersion: " + this.deviceVersion);
			LogUtils.logInfo(TAG, "deviceModel: " + this.deviceModel);
			LogUtils.logInfo(TAG, "deviceProduct: " + this.deviceProduct);
			LogUtils.logInfo(TAG, "deviceBrand: " + this.deviceBrand);
			LogUtils.logInfo(TAG, "deviceFingerPrint: " + this.deviceFingerPrint);
			LogUtils.logInfo(TAG, "country: " + this.country);
			LogUtils.logInfo(TAG, "language: " + this.language);
		}
	}
}
