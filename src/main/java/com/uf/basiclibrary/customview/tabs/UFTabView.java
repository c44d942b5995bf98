/*
 * Pairs a paging container with a row of tab cells. setDataSource builds one UFTabItemView and one
 * fragment page per TabEntity, and a click on a cell moves the pager to that cell's index. Page
 * changes come back through onPageSelected, which marks the new cell selected, clears the cell
 * recorded in selectedIndex and then stores the new index. setSelection only has an effect once
 * setDataSource has installed the adapter and the listener.
 */
package com.uf.basiclibrary.customview.tabs;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uf.basiclibrary.R;
import com.uf.basiclibrary.adapter.TabPagerAdapter;
import com.uf.basiclibrary.customview.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: viewpager+底部切换
 */
public class UFTabView extends RelativeLayout {

    private NoScrollViewPager viewpager;
    private LinearLayout tabContainer;

    private Context context;
    /**
     * Holds only the entry handled by the current pass of the setDataSource loop; nothing outside
     * that loop reads it.
     */
    private TabEntity currentTab;

    /**
     * Cells are kept in the same order as the adapter's pages, so a page index is also an index
     * into this list.
     */
    private List<UFTabItemView> tabItems = new ArrayList<>();

    /**
     * Index of the cell currently shown as selected; it starts at 0 because setDataSource selects
     * the first cell.
     */
    private int selectedIndex = 0;

    public UFTabView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public UFTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public UFTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // With this as the root, the inflated children are attached to this view, and the lookups
        // search them.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_viewpagertab, this);
        viewpager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        tabContainer = (LinearLayout) view.findViewById(R.id.tab_container);
    }

    /**
     * 切换到指定页面
     *
     * @param index 切换页面选中状态 0 1 2 3
     */
    public void setSelection(int index) {
        // Only the page is changed here; the cell highlight is updated by the page-change listener
        // that setDataSource registers.
        viewpager.setCurrentItem(index);
    }

    /**
     * 创建viewpager adpater
     *
     * @param tabEntities 底部tab选项
     * @param manager     activity的getsupportmanager
     */
    public void setDataSource(List<TabEntity> tabEntities, FragmentManager manager) {
        int size = tabEntities.size();
        final TabPagerAdapter adapter = new TabPagerAdapter(manager);
        for (int i = 0; i < size; i++) {
            currentTab = tabEntities.get(i);
            final UFTabItemView tabItemView = new UFTabItemView(context);
            tabItemView.setItemContent(currentTab.getIconId(), currentTab.getTextId());
            //设置点击事件
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A weight of 1 on every cell shares the container's spare space equally among them
            // along its orientation.
            params.weight = 1f;
            // Copied into a final local so each anonymous click listener captures its own index.
            final int position = i;
            tabItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewpager.setCurrentItem(position);
                }
            });
            tabContainer.addView(tabItemView, params);
            // Only the first cell starts selected, which matches setCurrentItem(0) below and the
            // initial selectedIndex of 0.
            if (i == 0) {
                tabItemView.setItemSelected();
            } else {
                tabItemView.setItemUnSelected();
            }
            tabItems.add(tabItemView);
            // Pages get an empty title, and each fragment's index in the adapter equals its cell's
            // index in tabItems.
            adapter.addFragment(currentTab.getFragment(), "");
        }
        // A limit of 4 keeps up to four pages on each side of the current one alive, so with five
        // or fewer tabs no fragment page is destroyed while switching.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        viewpager.setNoScroll(true);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving from page 0 to page 2 selects cell 2, clears cell 0 and then records 2 as
                // selectedIndex.
                tabItems.get(position).setItemSelected();
                tabItems.get(selectedIndex).setItemUnSelected();
                selectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
