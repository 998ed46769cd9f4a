/*
 * Builds an auto-rotating image banner with one indicator dot per image. Its state lives in static
 * fields that every caller shares. getInstance must run first, because it stores the context and
 * resets the dot list and index that setupBanner and createDots use. setupBanner fills the banner
 * layout with a new RollViewPager and builds the dots. On each page change it moves the focus
 * drawable from the old dot to the new one.
 */
package com.zenvenex.renfu.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvenex.renfu.R;
import com.zenvenex.renfu.base.custom.RollViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerHelper {
    private static BannerHelper instance;
    private static Context context;
    /**
     * Dot index of the highlighted page; getInstance and setupBanner reset it to 0 so it matches a
     * newly built dot row.
     */
    private static int currentIndex = 0;
    private static List<ImageView> dots;

    private BannerHelper() {
    }

    public static BannerHelper getInstance(Context ctx) {
        context = ctx;
        currentIndex = 0;
        // Each call replaces the shared context and dot list, although the instance is created
        // only once, so dots from an earlier banner stop being tracked.
        dots = new ArrayList<>();
        if (instance == null) {
            instance = new BannerHelper();
        }
        return instance;
    }

    /**
     * urls must not be empty, because both the page listener and the starting item divide by its
     * size. The pager starts at item 50 - 50 % size, the nearest multiple of size at or below 50.
     * With 3 urls it opens at item 48, which maps to image 0 and dot 0.
     */
    public void setupBanner(LinearLayout bannerLayout, final List<String> urls, LinearLayout dotsLayout) {
        //首先清空所有布局
        bannerLayout.removeAllViews();
        currentIndex = 0;
        //创建RollViewPager对象
        final RollViewPager viewPager = new RollViewPager(context);
        // Keeps up to urls.size() pages on each side of the current one, so pages are not rebuilt
        // as the banner rotates.
        viewPager.setOffscreenPageLimit(urls.size());
        //将viewPager添加至布局视图中
        bannerLayout.addView(viewPager);
        //设置数据源
        viewPager.setImageUrls(urls);
        //创建底部原点
        createDots(urls, dotsLayout);
        //添加页码改变事件
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position onto the dot list; with 3 urls, position 49 selects dot
                // 1.
                int newPosition = position % urls.size();
                //将之前的原点设置为未选中
                dots.get(currentIndex).setImageResource(R.drawable.dot_normal);
                //将当前的原点设置为选中
                dots.get(newPosition).setImageResource(R.drawable.dot_focus);
                //索引赋值
                currentIndex = newPosition;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //点击事件监听
        viewPager.setOnItemClickListener(new RollViewPager.ItemClickListener() {

            @Override
            public void onItemClick(int position) {
            }
        });

        //默认显示
        viewPager.setCurrentItem(50 - 50 % urls.size());

        //开始轮播
        viewPager.startRoll();
    }

    //打开url
    public static void openUrl(String url) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Clears the shared list and the layout, then adds one 15 by 15 pixel dot per url, each with a
     * 26 pixel left margin and the normal drawable. The page listener later marks one dot as
     * focused, and the context comes from getInstance.
     */
    public static void createDots(List<String> list, LinearLayout dotsLayout) {
        //清空原点集合、移除布局中的子视图
        dots.clear();
        dotsLayout.removeAllViews();

        //循环赋值
        for (int i = 0; i < list.size(); i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(R.drawable.dot_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.leftMargin = 26;
            dotsLayout.addView(dot, params);
            //添加至集合
            dots.add(dot);
        }
    }
}
