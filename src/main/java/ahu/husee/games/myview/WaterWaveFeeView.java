/*
 * Shows remaining data on the inherited wave view as a text label plus a fill level between 0.1
 * and 0.8. The level is set from the remaining share in tenths, or from fixed values for the two
 * special totals.
 */
package ahu.husee.games.myview;

import android.content.Context;
import android.util.AttributeSet;

public class WaterWaveFeeView extends WaterWaveView {
    public WaterWaveFeeView(Context context)
    {
        super(context);
    }

    public WaterWaveFeeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setFee(int leftflow, int allflow)
    {
        int feeTmp = 0;

        // A total of -1 shows zero remaining and the lowest level; a total of 0 shows the infinity
        // label and forces the highest level.
        if (allflow == -1)
        {
            super.setText("0MB\n流量耗尽");
            feeTmp = 0;
        }
        else if (allflow == 0)
        {
            super.setText("∞\n无限流量");
            feeTmp = 9;
        }
        else
        {
            super.setText(leftflow + "MB\n剩余流量");
            // Integer division truncates: 35 left of 100 gives 350 / 100 = 3, which maps to 0.3.
            feeTmp = leftflow * 10 / allflow;
        }

        // Any value up to 1 shows 0.1, and anything above 7, such as the unlimited case's 9, is
        // capped at 0.8.
        if (feeTmp <= 1)
        {
            super.setWaterLevel(0.1F);
        }
        else if (feeTmp <= 2)
        {
            super.setWaterLevel(0.2F);
        }
        else if (feeTmp <= 3)
        {
            super.setWaterLevel(0.3F);
        }
        else if (feeTmp <= 4)
        {
            super.setWaterLevel(0.4F);
        }
        else if (feeTmp <= 5)
        {
            super.setWaterLevel(0.5F);
        }
        else if (feeTmp <= 6)
        {
            super.setWaterLevel(0.6F);
        }
        else if (feeTmp <= 7)
        {
            super.setWaterLevel(0.7F);
        }
        else
        {
            super.setWaterLevel(0.8F);
        }
    }
}
