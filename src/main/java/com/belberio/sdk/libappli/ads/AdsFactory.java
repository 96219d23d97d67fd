/*
 * Builds an Ad from a server-supplied map by picking a class from the app config's ad class array
 * and calling that class's constructor that takes a Map, by reflection. The map's "type" entry is
 * a one-based index into the array. A reflection failure or an out-of-range type is printed and
 * gives null, which AdsManager treats as "no ad".
 */
package com.belberio.sdk.libappli.ads;

import com.belberio.sdk.libappli.ads.data.Ad;
import com.belberio.sdk.libappli.config.IAppConfig;
import com.belberio.sdk.utils.config.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class AdsFactory {
    private static final String KEY_TYPE = "type";

    public static Ad createAd (Map<String, Object> adInfos) {
        IAppConfig       cfg       = (IAppConfig) Config.getInstance().getConfig("libappli.IConfig");
        Class<? extends Ad>[] classNames = cfg.getAdsClasses();
        Ad ad        = null;

        // The type entry must be present and an Integer: a missing value fails on unboxing and any
        // other type fails the cast, and neither error is caught below.
        int type = (Integer)adInfos.get(KEY_TYPE);
        // Example: type 3 selects index 2, while type 0 gives index -1, which ends in the
        // ArrayIndexOutOfBoundsException branch.
        int adClassNameIdx = type - 1;
        try {
            Class<? extends Ad> clazz = classNames[adClassNameIdx];
            // Each configured class needs a constructor taking exactly one Map parameter, or
            // NoSuchMethodException is caught and null is returned.
            Constructor<? extends Ad> ctor = clazz.getDeclaredConstructor(Map.class);
            ad = ctor.newInstance(adInfos);
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // Null when the type has no configured class or the class cannot be built by reflection.
        return ad;
    }

}
