/*
 * Builds the device-information text from the superclass report, followed by one scissors-style
 * separator line that ends in a newline.
 */
package com.belberio.bassboost.support;

import android.content.Context;

public class SupportFactory extends com.belberio.sdk.libappli.support.SupportFactory
{

    @Override
    public String generateDeviceInformation(final Context context)
    {
        final StringBuilder result = new StringBuilder();
        result.append(super.generateDeviceInformation(context));
        result.append("----------8<----------\n");

        return result.toString();
    }

}
