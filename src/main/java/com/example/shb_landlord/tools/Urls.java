/*
 * Holds the server endpoints that the request methods call. Every constant is built by string
 * concatenation when the class first loads, in textual order. Server is therefore read from the
 * landlord.server system property only once, and BaseUrl and every endpoint below it are fixed
 * from that value. Reassigning Server or BaseUrl later does not change endpoints already built.
 * Each endpoint ends with a question mark, so the caller appends its query string directly, e.g.
 * LoginUrl followed by the login parameters.
 */
package com.example.shb_landlord.tools;

public class Urls {
    /**
     * The server, from the system property landlord.server (e.g. http://127.0.0.1:8080).
     */
    public static String Server = System.getProperty("landlord.server", "https://www.landlord-app.example");
    /**
     * The property must be set before anything first touches Urls; after that, changing it has no
     * effect on these strings.
     */
    public static String BaseUrl = Server + "/landlord/";
    public static String BaseUrl2 = "http://192.168.1.43:8080/shb_mobile_landlord_action/";
    /**
     * The update file sits directly under Server, outside the /landlord/ path that the other
     * endpoints share.
     */
    public static String updateUrl = Server + "/download/version.xml";

    /**
     * 登录
     */
    public static String LoginUrl = BaseUrl + "login?";

    /**
     * 搜索房源
     */
    public static String SearchUrl = BaseUrl + "queryRooList?";

    /**
     * 下线房源
     */
    public static String offLineUrl = BaseUrl + "changeRoomInfo?";

    /**
     * 删除房源
     */
    public static String delHourseUrl = BaseUrl + "removeRoomInfo?";

    /**
     * 查询套餐
     */
    public static String SearchPackageUrl = BaseUrl + "findRoomPackage?";

    /**
     * 删除套餐
     */
    public static String delPackageUrl = BaseUrl + "delRoomPackage?";

    /**
     * 添加套餐
     */
    public static String addPackageUrl = BaseUrl + "addRoomPackage?";

    /**
     * 修改套餐
     */
    public static String changePackageUrl = BaseUrl + "upRoomPackage?";

    /**
     * 设置套餐价格,查询套餐价格
     */
    public static String searchCalendarUrl = BaseUrl + "findRoomPackagePrice?";

    /**
     * 设置套餐价格
     */
    public static String changePackagePriceUrl = BaseUrl + "upPackagePrice?";

    /**
     * 设置价格查询房间数量
     */
    public static String searchCalendar2Url = BaseUrl + "findRoomNum?";

    /**
     * 设置价格改变房间数量
     */
    public static String changePackageNumsUrl = BaseUrl + "upRoomNums?";

    /**
     * 设置价格关闭套餐
     */
    public static String setPackageNoUrl = BaseUrl + "upRoomNumsNo?";

    /**
     * 设置价格打开套餐
     */
    public static String setPackageYesUrl = BaseUrl + "upRoomNumsYes?";

    /**
     * 意见反馈
     */
    public static String SuggestionBackUrl = BaseUrl + "addRoomFeedBack?";

    /**
     * 查询订单列表
     */
    public static String OrderkUrl = BaseUrl + "queryRoomOrder?";

    /**
     * 查询订单详情
     */
    public static String OrderDetailUrl = BaseUrl + "roomOrderDetails?";

    /**
     * 删除订单详情
     */
    public static String delOrderUrl = BaseUrl + "deleteroomOrderDetails?";
}
