/*
 * A ViewPager with a public activeView field that other code sets and clears; the two constructors
 * cover creation in code and inflation from layout XML.
 */
package com.mivorio.dev623845.app649906;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    /**
     * The page view being acted on; cleared when another page is selected.
     */
    public View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
