/*
 * Chooses whether dragging may leave one item open or several at once.
 */
package com.example.shb_landlord.thirdPackage.ZListView;

public enum Mode {

    //通过拖动只允许打开一个Item，通过拖动允许打开多个Item
    Single,
    Multiple;

}
