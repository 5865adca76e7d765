package com.cyveria.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the wallpaper screen. ViewPager itself leaves a drag to the child under the finger
 * while that child's canScrollHorizontally says it can still move that way, which is how a zoomed
 * TouchImageView keeps the page from turning.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
