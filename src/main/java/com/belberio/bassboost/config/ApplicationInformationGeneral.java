/*
 * Two static tables read by position, as untyped Object arrays whose readers must cast each
 * column.
 */
package com.belberio.bassboost.config;

import com.belberio.bassboost.R;

/**
 * What the app sells: the full-version in-apps, each {id, default price string, discount percent},
 * and the products they unlock, each {id, unlocked at first start}.
 */
public class ApplicationInformationGeneral {

    /**
     * Ten rows, one per discount step from 0 to 90 in tens. The third column matches the number in
     * the id, so fullversion30off carries 30 and fullversion carries 0.
     */
    public static final Object[][] IN_APPS_INFO = new Object[][]{
            {"fullversion", R.string.store_price_full_version, 0},
            {"fullversion10off", R.string.store_price_full_version_discount_10, 10},
            {"fullversion20off", R.string.store_price_full_version_discount_20, 20},
            {"fullversion30off", R.string.store_price_full_version_discount_30, 30},
            {"fullversion40off", R.string.store_price_full_version_discount_40, 40},
            {"fullversion50off", R.string.store_price_full_version_discount_50, 50},
            {"fullversion60off", R.string.store_price_full_version_discount_60, 60},
            {"fullversion70off", R.string.store_price_full_version_discount_70, 70},
            {"fullversion80off", R.string.store_price_full_version_discount_80, 80},
            {"fullversion90off", R.string.store_price_full_version_discount_90, 90},
    };

    /**
     * All three EffectType product ids appear here. Bass boost is the only row marked true, and
     * the no-ad and template products sit beside the effects.
     */
    public static final Object[][] productsInfo = new Object[][]{
            {"productEffectBassboost", true},
            {"productEffectVirtualizer", false},
            {"productEffectEqualizer", false},
            {"productIdNoAd", false},
            {"productIdTemplate", false},
    };
}
