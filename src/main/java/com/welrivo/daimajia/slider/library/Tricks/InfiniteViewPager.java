/*
 * Wraps ViewPagerEx without changing its behavior: the constructors and setAdapter pass straight
 * through to the superclass.
 */
package com.welrivo.daimajia.slider.library.Tricks;

import android.content.Context;
import android.support.v4.view.aa;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPagerEx{
    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * Declared final, so subclasses cannot replace how an adapter is attached.
     */
    @Override
    public final void setAdapter(aa adapter) {
        super.setAdapter(adapter);
    }
}
