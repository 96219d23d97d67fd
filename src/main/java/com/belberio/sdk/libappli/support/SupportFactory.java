/*
 * Builds the device-information block that is appended to support e-mails. It holds a scissors
 * separator line, a localized intro string, the app name and version from the registered app
 * config, and then the device details text.
 */
package com.belberio.sdk.libappli.support;

import android.content.Context;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.device.DeviceInformation;

/**
 * Abstract SupportFactory, to generate default message for support request
 */
public abstract class SupportFactory
{


    /**
     * Generate Device Informations.
     * @param context App context
     * @return        Device informations
     */
    public String generateDeviceInformation(Context context)
    {
        // The config must be registered under this key and must implement IAppConfig, otherwise
        // the cast or the two calls below fail.
        IAppConfig appConfig = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
        String deviceInformationMessage = "";

        // header
        deviceInformationMessage += "\n\n----------8<----------\n";

        // generate informations
        deviceInformationMessage += context.getString(R.string.support_information);
        deviceInformationMessage += "\n\nAppName: " + appConfig.getAppName();
        deviceInformationMessage += "\nAppVersion: " + appConfig.getAppVersion();
        deviceInformationMessage += "\n\n" + DeviceInformation.getInstance().toString();

        return deviceInformationMessage;
    }
}
