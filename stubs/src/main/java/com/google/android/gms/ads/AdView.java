// Stand-in for the Google Mobile Ads SDK's AdView: a plain banner view showing the word "Ad" on a
// grey background; no ad service is contacted.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        // No ad service is contacted, so the unit id is not used.
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinWidth(Math.round(adSize.width * density));
        setMinHeight(Math.round(adSize.height * density));
    }

    public void loadAd(AdRequest adRequest) {
        // Nothing to fetch: the banner always shows its placeholder.
    }
}
