/*
 * Runs an image carousel on a ViewPager. setImageUrls swaps the list that the adapter reads and
 * refreshes it. The adapter builds an ImageView for each page on demand. Rolling is a single task
 * that reposts itself on a main-looper Handler: startRoll restarts it, and detaching from the
 * window removes it.
 */
package com.zenvenex.renfu.base.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's carousel: one image per URL, loaded with Glide, moving on to the next image
 * every ROLL_DELAY_MILLIS once startRoll is called. The pages repeat endlessly, so page n shows
 * image n % count.
 */
public class RollViewPager extends ViewPager {

    public static final long ROLL_DELAY_MILLIS = 3000;

    /**
     * setImageUrls copies into this list rather than keeping the caller's list, so later changes
     * to that list do not reach the adapter.
     */
    private final List<String> imageUrls = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * Bound to the main looper, so rollTask's setCurrentItem runs on the UI thread whichever
     * thread called startRoll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            // With one image or none there is nothing to move to, but the task still reposts
            // itself, so images set later start rolling without another startRoll.
            if (imageUrls.size() > 1) {
                // For example, from page 4 with 3 images the pager moves to page 5, which shows
                // image 2.
                setCurrentItem(getCurrentItem() + 1);
            }
            handler.postDelayed(this, ROLL_DELAY_MILLIS);
        }
    };

    public interface ItemClickListener {
        /**
         * position is the image's index in the URL list.
         */
        void onItemClick(int position);
    }

    /**
     * Only a code constructor exists. The adapter is set here, before any URLs arrive, and reads
     * imageUrls live.
     */
    public RollViewPager(Context context) {
        super(context);
        setAdapter(new RollAdapter());
    }

    public void setImageUrls(List<String> urls) {
        imageUrls.clear();
        imageUrls.addAll(urls);
        // Makes the pager ask getCount again. Going from an empty list to a filled one changes the
        // page count from 0 to Integer.MAX_VALUE.
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startRoll() {
        // Removing first keeps at most one pending task, so calling startRoll twice does not make
        // the carousel move twice as often.
        handler.removeCallbacks(rollTask);
        handler.postDelayed(rollTask, ROLL_DELAY_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A carousel taken off the screen (the home page builds a new one on refresh) stops.
        handler.removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    private class RollAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With no URLs there are no pages, so instantiateItem never takes a remainder by a
            // size of zero.
            return imageUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // its own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 3 URLs, page 7 shows index 1, and a tap on it reports 1, not 7.
            final int index = position % imageUrls.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(imageUrls.get(index)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the pages were built
                    // still receives clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused: a destroyed page's ImageView is removed, and a new one is
            // built and loaded if that page comes back.
            container.removeView((View) object);
        }
    }
}
