/*
 * Requests the current discount for this app from a remote service, sending the installed version
 * name and handing the parsed DiscountResponse to the caller's callback.
 */
package app.discount;

import J8.a_2;
import J8.m_2;

import android.content.Context;
import android.content.pm.PackageManager;

import notification.LogUtil;

import o3.c_2;

public class DiscountUpdater {

    protected interface DiscountService {
        void requestDiscount(@O8.m_2("versionName") String versionName, a_2<DiscountResponse> callback);
    }

    public class DiscountResponse {
        @c_2("baseKey")
        private String baseKey;
        @c_2("discountKey")
        private String discountKey;
        @c_2("discountPercent")
        private int discountPercent;

        public String getDiscountKey() {
            return discountKey;
        }
    }

    /**
     * The service client is built once per DiscountUpdater against a fixed base URL.
     */
    protected final DiscountService service = new m_2.b_2().c("https://discount.app.example/").a().g(DiscountService.class);

    public void updateDiscount(Context context, a_2<DiscountResponse> requestCallback) {
        service.requestDiscount(getVersionName(context), requestCallback);
    }

    /**
     * Returns "invalid_version_name" when the package info lookup fails, so a request is still
     * sent.
     */
    private static String getVersionName(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("InAppDiscountUpdater","getVersionName: NameNotFoundException", e);
            return "invalid_version_name";
        }
    }
}
