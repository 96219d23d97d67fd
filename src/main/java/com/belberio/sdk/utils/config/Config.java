/*
 * Keeps a shared map from string ids to IConfig objects; IConfig.init(id) adds entries and callers
 * fetch them by the same id.
 */
package com.belberio.sdk.utils.config;

import java.util.HashMap;
import java.util.Map;

public class Config {
	private static Config instance = null;
	
	Map<String, IConfig> configs = null;
	

	public Config() {
		this.configs = new HashMap<String, IConfig>();
	}
	
	public static Config getInstance() {
		
		if(instance == null) {
			instance = new Config();
		}
		return instance;
	}
	
	/**
	 * A second put with the same id replaces the earlier config.
	 */
	public void addConfig(String appConfigId, IConfig appConfig) {
		this.configs.put(appConfigId, appConfig);
	}
	
	public IConfig getConfig(String packageClass) {
		
		return this.configs.get(packageClass);
	}
	
	public void release() {
		this.configs.clear();
	}
}
