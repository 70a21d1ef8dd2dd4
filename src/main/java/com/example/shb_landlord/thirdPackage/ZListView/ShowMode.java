/*
 * Chooses how the hidden layer appears: laid under the item, or pulled out.
 */
package com.example.shb_landlord.thirdPackage.ZListView;

public enum ShowMode {
    //层叠，抽出（Surface Item下拉出来item，所以是抽出）
    LayDown, PullOut;
}
