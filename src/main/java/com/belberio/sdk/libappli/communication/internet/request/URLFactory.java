/*
 * Builds API URLs by joining a protocol prefix, a host and a path, each picked by index from the
 * arrays below with the int constants. A set libappli.api.url property replaces the protocol and
 * the host.
 */
package com.belberio.sdk.libappli.communication.internet.request;

public class URLFactory {

	//Constante
	public static final int PROTOCOLE_HTTP = 0x00000000; //HTTP
	public static final int PROTOCOLE_HTTPS = 0x00000001; //HTTPS
	public static final int PROTOCOLE_FTP = 0x00000002; //FTP

	public static final int HOST_API_EQUALIZER = 0x00000000;
	public static final int HOST_API_EDJING = 0x00000001;

	/**
	 * Each URL_ value is the index of its path in URLS, so the constants and the array must keep
	 * the same order.
	 */
	public static final int URL_GCM_REGISTER = 0x00000000;
	public static final int URL_GCM_UNREGISTER = 0x00000001;
	public static final int URL_CODE_PROMO = 0x00000002;
	public static final int URL_GCM_UPDATE = 0x00000003;
	public static final int URL_ADM_REGISTER = 0x00000004;
	public static final int URL_ADM_UNREGISTER = 0x00000005;
	public static final int URL_ADM_UPDATE = 0x00000006;
	public static final int URL_AVAILABILITY_DEEZER = 0x00000007;
	public static final int URL_AVAILABILITY_SOUNDCLOUD = 0x00000008;
	public static final int URL_GET_DEEZER_TRACK = 0x00000009;

	//Constante
	private final static String[] PROTOCOLES = {"http://", "https://", "ftp://"};
	private final static String[] HOSTS = {"api.host-one.example/",
			"api.host-two.example/"};
	private final static String[] URLS = {"v1/android/gcm/register", "v1/android/gcm/unregister",
			"v1/giftCard/validate/remote", "v1/android/gcm/update", "v1/android/adm/register",
			"v1/android/adm/unregister", "v1/android/adm/update", "v1/partner/deezer/availability/",
			"v1/partner/soundcloud/availability/", "v1/partner/deezer/track"};


	public static String getUrlForApi(int protocole, int apiUrl, int urlIdEnum) {
		// The system property libappli.api.url, where set, replaces protocol and host (a server on this machine)
		String base = System.getProperty("libappli.api.url");
		return (base != null ? base : PROTOCOLES[protocole] + HOSTS[apiUrl]) + URLS[urlIdEnum];
	}
}
