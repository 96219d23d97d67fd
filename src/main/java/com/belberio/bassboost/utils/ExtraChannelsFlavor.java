/*
 * Derives tags from the purchase state in Store. When the full pack is owned, three tags are
 * added, and the last one has that purchase's discount value appended. Otherwise only the ads tag
 * is added, so the two groups never appear together.
 */
package com.belberio.bassboost.utils;

import android.content.Context;

import com.belberio.bassboost.store.InApp;
import com.belberio.bassboost.store.Store;

import java.util.HashSet;
import java.util.Set;

public final class ExtraChannelsFlavor {

    private ExtraChannelsFlavor() {
    }


    public static Set<String> getExtraChannels(Context context) {
        Set<String> res = new HashSet<>();

        InApp fullPack = Store.getInstance(context).getFullPackOwned();
        if (fullPack != null) {
            res.add("has-full-pack");
            res.add("has-bought-full-pack");
            res.add("has-bought-full-pack-" + fullPack.getInAppDiscount());
        } else {
            res.add("accepts-ads");
        }

        return res;
    }

}
