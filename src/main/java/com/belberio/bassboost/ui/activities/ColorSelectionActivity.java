/*
 * Shows ColorManager's colors in a list with the theme color selected, and keeps that selection
 * right as colors change. Taps go to onColorClicked and long taps to onColorLongClicked, wired on
 * each row view as it attaches. The add button appends a user color picked in a hue dialog. A
 * ColorEventReceiver, registered in onCreate and unregistered in onDestroy, handles deletions made
 * through ColorDeletionFragment: it resets the theme if its color was deleted, then selects the
 * theme color again.
 */
package com.belberio.bassboost.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belberio.bassboost.R;
import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboost.models.ProductHandler;
import com.belberio.bassboost.receivers.ColorEventReceiver;
import com.belberio.bassboost.ui.adapters.ColorAdapter;
import com.belberio.bassboost.ui.fragments.ColorDeletionFragment;

/**
 * Theme color picker opened from the main screen's color menu: a tap picks a color (a locked one
 * opens the store), a long tap on a user color asks to delete it, the button adds a user color.
 */
public class ColorSelectionActivity extends AppCompatActivity {

    private ColorManager mColorManager;
    private ColorAdapter mAdapter;
    private ColorEventReceiver mColorEventReceiver;
    /**
     * Id of the theme color: by the time a deletion is heard, the color is gone from the list.
     */
    private long mThemeColorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_selection);
        setTitle(R.string.color_selection_title);
        mColorManager = ColorManager.getInstance(this);
        mAdapter = new ColorAdapter(this, mColorManager.getColors(), 0);
        mThemeColorId = mColorManager.getThemeColor().getId();
        mAdapter.selectColor(mColorManager.getThemeColor());

        final RecyclerView list = (RecyclerView) findViewById(R.id.color_selection_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        // Listeners are set each time a row view attaches, and the position is read at tap time,
        // so a recycled row acts on the color now at its adapter position.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> onColorClicked(mAdapter.getColor(list.getChildAdapterPosition(v))));
                view.setOnLongClickListener(v -> onColorLongClicked(mAdapter.getColor(list.getChildAdapterPosition(v))));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        findViewById(R.id.color_selection_add).setOnClickListener(v -> showAddColorDialog());

        mColorEventReceiver = new ColorEventReceiver(this) {
            @Override
            protected void onColorDeleted(long colorId) {
                // The theme falls back to the default color when its color is deleted.
                if (mThemeColorId == colorId) {
                    // Only deleting the theme color resets the theme; any other deletion keeps it
                    // but still refreshes the id and selection, since list positions shift.
                    mColorManager.resetThemeColor();
                }
                mThemeColorId = mColorManager.getThemeColor().getId();
                mAdapter.selectColor(mColorManager.getThemeColor());
                // Refreshes every row, as the deleted row's position is not known here.
                mAdapter.notifyDataSetChanged();
            }
        };
        ColorEventReceiver.register(mColorEventReceiver);
    }

    @Override
    protected void onDestroy() {
        ColorEventReceiver.unregister(mColorEventReceiver);
        super.onDestroy();
    }

    void onColorClicked(Color color) {
        // A locked color opens the store for the template product instead of changing the theme.
        if (!mColorManager.isColorAvailable(color)) {
            ProductHandler.handleProductLockAccess(this, "productIdTemplate");
        } else if (mColorManager.setThemeColor(color)) {
            mThemeColorId = color.getId();
            // Selects by index here but by Color object in onCreate; the index comes from the
            // current list.
            mAdapter.selectColor(mColorManager.getColors().indexOf(color));
        }
    }

    boolean onColorLongClicked(Color color) {
        // Only user colors can be deleted; returning false leaves the long tap unconsumed, and no
        // deletion dialog shows.
        if (!mColorManager.isUserColor(color)) {
            return false;
        }
        ColorDeletionFragment.newInstance(color).show(getSupportFragmentManager(), "ColorDeletionFragment");
        return true;
    }

    /**
     * The hue bar picks the new color's value.
     */
    private void showAddColorDialog() {
        final SeekBar hue = new SeekBar(this);
        // Progress 0..359 maps straight to hue degrees with saturation 0.7 and value 0.8 fixed;
        // progress 120 gives a green at that saturation and brightness.
        hue.setMax(359);
        new AlertDialog.Builder(this)
                .setTitle(R.string.color_selection_add)
                .setView(hue)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    mColorManager.addUserColor(new Color(android.graphics.Color.HSVToColor(new float[]{hue.getProgress(), 0.7f, 0.8f})));
                    // The new color is expected at the end of the list, so the last position is
                    // announced as inserted.
                    mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
