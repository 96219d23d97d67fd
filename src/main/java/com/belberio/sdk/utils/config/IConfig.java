/*
 * Base for config objects that register themselves in the shared Config map by id.
 */
package com.belberio.sdk.utils.config;

public abstract class IConfig {
	public abstract void init();
	
	public void init(String id) {
		Config mainConfig = Config.getInstance();
		mainConfig.addConfig(id, this);
	}
}
