/*
 * Thin request layer for the landlord screens: every method hands a ready URL and a callback to
 * WebUtils.getRequest, so each call is an HTTP GET that returns at once while the response arrives
 * later on the callback. The URL is expected to be one of the Urls constants with its query string
 * already appended, and getRequest percent-encodes it before sending. The type parameter of each
 * BaseCallback names the response class the caller expects, and several actions share one type;
 * for example, all package and calendar changes use DelPackageResp. This class must stay in the
 * tools package because getRequest is protected.
 */
package com.example.shb_landlord.tools;

import com.example.shb_landlord.bean.DelOrderResp;
import com.example.shb_landlord.bean.DelPackageResp;
import com.example.shb_landlord.bean.LoginResp;
import com.example.shb_landlord.bean.NumsCalendarResp;
import com.example.shb_landlord.bean.OffLineResp;
import com.example.shb_landlord.bean.OrderDeResp;
import com.example.shb_landlord.bean.OrderResp;
import com.example.shb_landlord.bean.PakcageResp;
import com.example.shb_landlord.bean.PriceCalendarResp;
import com.example.shb_landlord.bean.SearchResResp;
import com.example.shb_landlord.bean.SuggestBackResp;
import com.example.shb_landlord.globe.BaseCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class Methods {

    /**
     * 登录
     *
     * @param url
     * @param resp
     */
    public final static void loginMethod(String url, BaseCallback<LoginResp> resp) {
        // Login is sent as a GET as well, so whatever the caller puts in the query string travels
        // inside the URL itself.
        WebUtils.getRequest(url, resp);
    }

    /**
     * 搜索房源
     *
     * @param url
     * @param resp
     */
    public final static void searchHourseReourseMethod(String url, BaseCallback<SearchResResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 下线房源
     *
     * @param url
     * @param resp
     */
    public final static void offLineMethod(String url, BaseCallback<OffLineResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 删除房源
     *
     * @param url
     * @param resp
     */
    public final static void delHourseMethod(String url, BaseCallback<OffLineResp> resp) {
        // Deleting a house reuses OffLineResp as its response type, the same type used for taking
        // a house offline.
        WebUtils.getRequest(url, resp);
    }

    /**
     * 查询套餐
     *
     * @param url
     * @param resp
     */
    public final static void searchPackageMethod(String url, BaseCallback<PakcageResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 删除套餐
     *
     * @param url
     * @param resp
     */
    public final static void delPackageMethod(String url, BaseCallback<DelPackageResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 添加套餐
     *
     * @param url
     * @param resp
     */
    public final static void addPackageMethod(String url, BaseCallback<DelPackageResp> resp) {
        // Adding, changing and deleting packages are all sent as GET with their parameters in the
        // URL; none of them goes through postRequest.
        WebUtils.getRequest(url, resp);
    }

    /**
     * 修改套餐
     *
     * @param url
     * @param resp
     */
    public final static void changePackageMethod(String url, BaseCallback<DelPackageResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 设置套餐价格,查询价格
     *
     * @param url
     * @param resp
     */
    public final static void searchCalendarMethod(String url, BaseCallback<PriceCalendarResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 设置套餐价格
     *
     * @param url
     * @param resp
     */
    public final static void changeCalendarPriceMethod(String url, BaseCallback<DelPackageResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 设置价格查询房间数量
     *
     * @param url
     * @param resp
     */
    public final static void searchCalendar2Method(String url, BaseCallback<NumsCalendarResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 设置价格改变房间数量
     *
     * @param url
     * @param resp
     */
    public final static void changeCalendarNumsMethod(String url, BaseCallback<DelPackageResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 设置价格关闭套餐
     *
     * @param url
     * @param resp
     */
    public final static void setPackageNoMethod(String url, BaseCallback<DelPackageResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 设置价格打开套餐
     *
     * @param url
     * @param resp
     */
    public final static void setPackageYesMethod(String url, BaseCallback<DelPackageResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 意见反馈
     *
     * @param url
     * @param resp
     */
    public final static void suggestionBackMethod(String url, BaseCallback<SuggestBackResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 订单列表
     *
     * @param url
     * @param resp
     */
    public final static void orderMethod(String url, BaseCallback<OrderResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 订单详情
     *
     * @param url
     * @param resp
     */
    public final static void orderDetailsMethod(String url, BaseCallback<OrderDeResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 删除订单
     *
     * @param url
     * @param resp
     */
    public final static void delorderMethod(String url, BaseCallback<DelOrderResp> resp) {
        WebUtils.getRequest(url, resp);
    }

    /**
     * 检查更新
     *
     * @param url
     * @param resp
     */
    public final static void updateMethod(String url, AsyncHttpResponseHandler resp) {
        // The update check takes any AsyncHttpResponseHandler rather than a BaseCallback, so any
        // handler type may be passed here.
        WebUtils.getRequest(url, resp);
    }
}
