/*
 * Push carrying a url and a package name, with a check of whether that package is installed on the
 * device. Its builder validates only the id and the package, because the inherited check is
 * Push.Builder's id check. The url and the message may therefore be null in a built instance.
 */
package com.belberio.android.sdk.utils.push.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PushInstallApp extends PushOpenUrl {
    public static class Builder extends PushOpenUrl.Builder {
        protected String mPackage;

        @Override
        public Builder setId(String id) {
            mId = id;
            return this;
        }

        @Override
        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        @Override
        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setPackage(String packageName) {
            mPackage = packageName;
            return this;
        }

        /**
         * The declared return type is PushMessage, so callers must cast to reach getPackage.
         */
        @Override
        public PushMessage build() {
            super.checkBeforeBuild();

            if (mPackage == null || mPackage.isEmpty()) {
                throw new IllegalArgumentException("use Builder#setPackage(String)");
            }

            PushInstallApp pushInstallApp = new PushInstallApp();
            pushInstallApp.mId = mId;
            pushInstallApp.mMessage = mMessage;
            pushInstallApp.mUrl = mUrl;
            pushInstallApp.mPackage = mPackage;

            return pushInstallApp;
        }
    }

    protected String mPackage;

    protected PushInstallApp() {}

    /**
     * Example: when mPackage equals this app's package name the result is false without a query;
     * otherwise the installed-application list is scanned for an exact name match. mPackage is
     * non-null whenever the instance came from the builder.
     */
    public boolean isPackageInstalledAndNotThisApp(Context context) {
        boolean result = false;

        if (!mPackage.equals(context.getApplicationInfo().packageName )) {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);

            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(mPackage)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public String getPackage() {
        return mPackage;
    }
}
