package com.belberio.bassboost.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.belberio.bassboost.ui.models.Color;
import com.belberio.bassboost.ui.models.ColorManager;

/**
 * Theme colour picker opened by the colour menu of the main screen: one swatch per colour; a tap
 * on an available colour makes it the theme colour and closes the screen.
 */
public class ColorSelectionActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final ColorManager colorManager = ColorManager.getInstance(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        for (final Color color : colorManager.getColors())
        {
            View swatch = new View(this);
            swatch.setBackgroundColor(color.getValue());
            swatch.setAlpha(colorManager.isColorAvailable(color) ? 1f : 0.3f);
            swatch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (colorManager.isColorAvailable(color) && colorManager.setThemeColor(color))
                    {
                        finish();
                    }
                }
            });
            list.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
