/*
 * Binds a list of colors to RecyclerView rows and tracks a single selected position. The selected
 * row is drawn larger along the list's axis, with bold 16sp text, and the other rows use the
 * normal size with 14sp text. Orientation decides whether height or width changes, and whether an
 * EnhancedColor shows its full name or its abbreviation. Rows whose color ColorManager reports as
 * unavailable hide the name and show a dimmed lock instead.
 */
package com.belberio.bassboost.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belberio.bassboost.models.Color;
import com.belberio.bassboost.models.ColorManager;
import com.belberio.bassboost.models.EnhancedColor;
import com.belberio.bassboostforandroidfree.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    /**
     * Pixel sizes are read once from dimension resources and applied to row height in vertical
     * mode or to row width in horizontal mode.
     */
    protected final int mSizeNormal;
    protected final int mSizeExpanded;
    protected List<Color> mColors;
    /**
     * Index into mColors; getSelectedColor reads the list at this index, so it must point inside
     * the list.
     */
    protected int mSelectedPosition;
    protected Orientation mOrientation;

    public ColorAdapter(Context context, List<Color> colors, int selectedPosition) {
        mColors = colors;
        mSelectedPosition = selectedPosition;
        mSizeNormal = context.getResources().getDimensionPixelSize(R.dimen.row_color_size_normal);
        mSizeExpanded = context.getResources().getDimensionPixelSize(R.dimen.row_color_size_expanded);
        mOrientation = Orientation.VERTICAL;
    }

    public Color getColor(int position) {
        return mColors.get(position);
    }

    @Override
    public int getItemCount() {
        return mColors.size();
    }

    public Color getSelectedColor() {
        return getColor(mSelectedPosition);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Moves the index without notifying the adapter, so rows redraw only when the caller triggers
     * a refresh. If the color appears twice, indexOf picks the first match.
     */
    public boolean selectColor(Color color) {
        if (!mColors.contains(color)) {
            return false;
        }
        mSelectedPosition = mColors.indexOf(color);
        return true;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Color color = mColors.get(position);
        holder.root.setBackgroundColor(color.getValue());
        // Only the selected row's background view is marked as selected; the root view carries the
        // color fill.
        holder.background.setSelected(position == mSelectedPosition);
        // The existing layout params are edited in place and set back at the end, so the size
        // change takes effect.
        ViewGroup.LayoutParams layoutParams = holder.root.getLayoutParams();
        // Example: in vertical mode with position 2 selected, row 2 gets height mSizeExpanded and
        // every other row gets mSizeNormal, while width keeps its inflated value.
        if (mOrientation == Orientation.VERTICAL) {
            layoutParams.height = mSelectedPosition == position ? mSizeExpanded : mSizeNormal;
        } else {
            layoutParams.width = mSelectedPosition == position ? mSizeExpanded : mSizeNormal;
        }

        if (color instanceof EnhancedColor) {
            EnhancedColor enhancedColor = (EnhancedColor) color;
            int nameTextId = mOrientation == Orientation.VERTICAL
                    ? enhancedColor.getNameResourceId()
                    : enhancedColor.getAbbreviationResourceId();
            int textTypeFace = mSelectedPosition == position
                    ? Typeface.BOLD : Typeface.NORMAL;
            // These plain numbers go to setTextSize(float), which reads them as sp.
            int fontSize = mSelectedPosition == position ? 16 : 14;
            holder.name.setText(nameTextId);
            holder.name.setTextColor(enhancedColor.getAccentuatedValue());
            holder.name.setTypeface(null, textTypeFace);
            holder.name.setTextSize(fontSize);

            // Availability is asked of ColorManager on every bind, so a change there shows only
            // after the row is bound again.
            boolean colorAvailable = ColorManager.getInstance(holder.root.getContext()).isColorAvailable(color);
            if(!colorAvailable) {
                holder.name.setVisibility(View.INVISIBLE);
                holder.lock.setVisibility(View.VISIBLE);
                holder.lock.setAlpha(0.6f);
            } else {
                holder.name.setVisibility(View.VISIBLE);
                holder.lock.setVisibility(View.INVISIBLE);
            }

        } else {
            // Plain colors show only the fill, with neither a label nor a lock.
            holder.name.setVisibility(View.INVISIBLE);
            holder.lock.setVisibility(View.INVISIBLE);
        }
        holder.root.setLayoutParams(layoutParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Redraws every row on change, because both the old and the new selected rows change size and
     * style. It returns false and skips the redraw when the position is already selected.
     */
    public boolean selectColor(int position) {
        if (position < 0 || position > mColors.size()) {
            throw new IllegalArgumentException("Unsupported position -> " + position);
        }
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }


    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Holds the row's views, found once here, so binding does not search the view hierarchy each
     * time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView name;
        public View background;
        public View lock;
        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            background = itemView.findViewById(R.id.row_color_background);
            lock = itemView.findViewById(R.id.row_color_lock);
            name = (TextView) itemView.findViewById(R.id.row_color_name);
        }
    }

}
