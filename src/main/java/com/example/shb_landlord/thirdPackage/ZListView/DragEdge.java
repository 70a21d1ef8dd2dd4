/*
 * Names the four directions a swipe item can be dragged toward.
 */
package com.example.shb_landlord.thirdPackage.ZListView;

public enum DragEdge {
    //向左拖拽，向右拖拽，向上拖拽，向下拖拽
    Left, Right, Top, Bottom;
}
