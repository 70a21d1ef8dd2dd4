/*
 * Hook that fills a given swipe menu with its items.
 */
package com.example.shb_landlord.thirdPackage.swipeMenuListView;

public interface SwipeMenuCreator {


    /**
     * 创建菜单
     * @param swipeMenu
     */
    void create(SwipeMenu swipeMenu);
}
