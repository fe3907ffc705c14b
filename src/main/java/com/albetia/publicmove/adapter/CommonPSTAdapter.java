/*
 * FragmentPagerAdapter over a given list of fragments, with an optional array of page titles shown
 * by a tab strip.
 */
package com.albetia.publicmove.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 需要设置标题栏的类型适配器
 */
public class CommonPSTAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;
    private String[] typeArray;


    /**
     * getItem and getCount read the list, which only the other two constructors set.
     */
    public CommonPSTAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 构造方法
     *
     * @param fm      fm
     * @param context 上下文
     * @param list    要展示的界面
     */
    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    /**
     * 构造方法
     *
     * @param fm         fm
     * @param context    上下文
     * @param list       要展示的界面
     * @param typeArray  界面标题的数组
     */
    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> list, String[] typeArray) {
        super(fm);
        this.list = list;
        this.typeArray = typeArray;

    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    /**
     * 设置标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by position, so this needs the four-argument constructor and an array
        // at least as long as the fragment list.
        return typeArray[position];
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
