/*
 * Invisible view that holds one attribute key and a three-way value, read from XML or set through
 * setters. Each getFilter call builds a fresh AttributeFilter from the current key and value.
 * Changes made through the setters therefore show up in later filters.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.filter2.AttributeFilter;

public class SolleVikBooleanFilterValueView extends View implements SolleVikFilterView {

    private static final String TAG = "DSBooleanFilterView";

    /**
     * Names of the XML attributes that extractFilterFromAttributeSet reads.
     */
    public static final String ds_key = "ds_key";
    public static final String ds_value = "ds_value";

    /**
     * Defaults used when no attribute set is given; both are also written again explicitly in
     * initialize.
     */
    private String key = "invalid_key";
    private AttributeFilter.AttributeValue value =
        AttributeFilter.AttributeValue.ANY;

    public SolleVikBooleanFilterValueView(Context context) {
        super(context);
        initialize(context, null);
    }

    public SolleVikBooleanFilterValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SolleVikBooleanFilterValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SolleVikBooleanFilterValueView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize(context, attrs);
    }

    @NonNull
    private static AttributeFilter.AttributeValue convertValue(int valueCode) {
        switch (valueCode) {
            case 1:
                return AttributeFilter.AttributeValue.TRUE;
            case 2:
                return AttributeFilter.AttributeValue.FALSE;
            case 3:
                return AttributeFilter.AttributeValue.ANY;
            default:
                throw new UnsupportedOperationException("Value not supported. Found: " + valueCode);
        }
    }

    private void extractFilterFromAttributeSet(Context context, @NonNull AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, com.ralvalor.android.sdk.dynamic_screen.R.styleable.SolleVikBooleanFilterValueView, 0, 0);
        try {
            // TypedArray.getString returns null when ds_key is absent, so key can become null
            // here.
            final String k = a.getString(com.ralvalor.android.sdk.dynamic_screen.R.styleable.SolleVikBooleanFilterValueView_ds_key);
            // Both values are computed before either field is written. A code that makes
            // convertValue throw leaves key and value unchanged, and the finally block still
            // recycles the array.
            @NonNull final AttributeFilter.AttributeValue v = convertValue(a.getInt(com.ralvalor.android.sdk.dynamic_screen.R.styleable.SolleVikBooleanFilterValueView_ds_value, 3));
            key = k;
            value = v;
        } finally {
            a.recycle();
        }
    }

    private void initialize(@NonNull Context context, @Nullable AttributeSet attrs) {
        setWillNotDraw(true);

        // Views created in code have no attribute set; they keep the placeholder key and ANY until
        // setKey and setValue are called.
        if (null != attrs) {
            extractFilterFromAttributeSet(context, attrs);
        } else {
            Log.e(TAG, "No attrs, creating filter with invalid key");
            key = "invalid_key";
            value = AttributeFilter.AttributeValue.ANY;
        }
    }

    @Override
    @NonNull
    public AttributeFilter getFilter() {
        // A new instance per call, so filters taken earlier are not affected by later setter
        // calls.
        return new AttributeFilter(key, value);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(AttributeFilter.AttributeValue value) {
        this.value = value;
    }

}
