/*
 * Static helpers shared across screens: status bar styling, dp/px conversion, month and date
 * string arithmetic, a custom toast, and typed storage in one SharedPreferences file named msg.
 * The month helpers read year-month text written with 年 and 月 and return it as year, hyphen,
 * month, with no zero padding. The date helpers split on hyphens. All preference writers and
 * readers use the same file and key space, so a key written by one typed writer must be read back
 * by the matching typed reader. For example, saveLocalVersionCode writes through saveIntoShared2,
 * so its value is read with getResultFromShared2.
 */
package com.example.shb_landlord.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shb_landlord.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    /**
     * 设置状态栏
     */
    public static void setStatusBar(Activity activity, int Color) {
        // From KitKat on, the status bar is made translucent so the content draws beneath it; the
        // tint manager below is created on every version and paints the given color into that
        // area.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        // Navigation bar tint is switched on too, but only the status bar is given a color here.
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintColor(Color);
    }

    /** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 10dp at density 2.75
        // is 27.5, plus 0.5 is 28.0, giving 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 45px at density 2.75 is about 16.36, plus 0.5
        // gives 16.86, which truncates to 16dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取状态栏高度，获取不到时返回0
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the method then
        // returns 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置状态栏背景
     *
     * @param act
     *            activity
     */
    public static void setTopBar(Activity act) {
        // The test is strictly greater than 21, so API 21 itself takes the else branch below.
        if (Build.VERSION.SDK_INT > 21) {
            Window window = act.getWindow();
            /** 透明状态栏 */
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            /** 绘制系统栏背景 */
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            /** 获取LinearLayout view */
            ViewGroup mContentView = (ViewGroup) act.findViewById(Window.ID_ANDROID_CONTENT);
            // The first child of the content frame is the activity's own root layout, or null when
            // the frame has no children.
            View mChildView = mContentView.getChildAt(0);
            /** 设置添加布局不预留位置 */
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        } else {
            Window window = act.getWindow();
            /** 获取LinearLayout view */
            ViewGroup mContentView = (ViewGroup) act.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            /** 设置添加布局不预留位置 */
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
            // On older versions, after fitsSystemWindows is turned off on the root, this branch
            // undoes a placeholder view and a top margin that may have been added for the status
            // bar.
            int statusBarHeight = getStatusBarHeight(act);
            /** 透明状态栏 */
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (mChildView != null) {
                ViewGroup.LayoutParams lp = mChildView.getLayoutParams();
                // A child exactly as tall as the status bar is treated as a placeholder: it is
                // removed, and the next child becomes the root.
                if (lp != null && lp.height == statusBarHeight) {
                    // 移除假的 alpha view
                    mContentView.removeView(mChildView);
                    mChildView = mContentView.getChildAt(0);
                }
            }
            if (mChildView != null) {
                // The cast assumes the root's layout params are FrameLayout params, as they are
                // for children of the content frame.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                // Only a margin of at least the bar height is reduced, so it never goes negative:
                // a 75px margin with a 63px bar becomes 12px.
                if (lp != null && lp.topMargin >= statusBarHeight) {
                    lp.topMargin -= statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * 通过传入的月份信息查询上一个月的月份信息。如果传入的月份为1月，则返回去年的12月份信息。
     *
     * @param month
     * @return
     */
    public static String getLastMonth(String month) {
        // 拿到年份
        int year = Integer.valueOf(month.split("年")[0]);
        // 拿到月份
        int p_month = Integer.valueOf(month.split("年")[1].split("月")[0]);
        // The input must be a year, then 年, a month number and 月; anything else throws from
        // valueOf or from the split indexing. January wraps to December of the year before, and
        // any other month drops by one, so month 7 becomes 6 in the same year.
        if (p_month == 1) {
            year--;
            p_month = 12;
        } else {
            p_month--;
        }
        // The result uses a hyphen and no zero padding, the same form that getYearMonth and
        // getNextMonth return.
        return year + "-" + p_month;
    }

    /**
     * 获取年月，如：2016-6
     * @param month
     * @return
     */
    public static String getYearMonth(String month) {
        // 拿到年份
        int year = Integer.valueOf(month.split("年")[0]);
        // 拿到月份
        int p_month = Integer.valueOf(month.split("年")[1].split("月")[0]);
        return year + "-" + p_month;
    }

    /**
     * 通过传入的月份信息查询下一个月的月份信息。如果传入的月份为12月，则返回明年的1月份信息。
     *
     * @param month
     * @return
     */
    public static String getNextMonth(String month) {
        // 拿到年份
        int year = Integer.valueOf(month.split("年")[0]);
        // 拿到月份
        int p_month = Integer.valueOf(month.split("年")[1].split("月")[0]);
        // December wraps to January of the next year; any other month rises by one.
        if (p_month == 12) {
            year++;
            p_month = 1;
        } else {
            p_month++;
        }
        return year + "-" + p_month;
    }

    /**
     * 通过传入的年份，月份信息查询该月份的天数。
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        // month is 1-based here while Calendar.MONTH counts from 0, hence month - 1.
        a.set(Calendar.MONTH, month - 1);
        // The day is set to 1 before anything is computed, so today's day number (say 31) can't
        // spill a short month into the next one.
        a.set(Calendar.DATE, 1);
        // roll moves the day back without touching month or year, so from day 1 it wraps to the
        // month's last day; for month 2 of a leap year that is 29.
        a.roll(Calendar.DATE, -1);
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 格式化日期，获取年份
     */
    public static String parseDateForYear(String date) {
        StringBuffer back = new StringBuffer();
        if (date != null) {
            // null gives an empty string; otherwise the year is the text before the first hyphen.
            back.append(date.split("-")[0]);
        }
        return back.toString();

    }

    /**
     * 格式化日期，获取月份
     */
    public static String parseDateForMonth(String date) {
        StringBuffer back = new StringBuffer();
        if (date != null) {
            // At least one hyphen is expected; a date without one throws
            // ArrayIndexOutOfBoundsException, and the month keeps any zero padding it had.
            back.append(date.split("-")[1]);
        }

        return back.toString();
    }

    /**
     * 格式化日期，获取日
     */
    public static String parseDateForDay(String date) {

        StringBuffer back = new StringBuffer();
        if (date != null) {
            // The third hyphen-separated part is taken as is, so anything after the day within
            // that part stays in the result.
            back.append(date.split("-")[2]);
        }

        return back.toString();
    }

    /**
     * 格式化日期，获取周
     */
    public static String parseDateGetWeek(String date) {

        StringBuffer back = new StringBuffer();
        back.append("周");

        if (date != null) {
            String data[] = date.split(" ");

            // Only the first space-separated word is checked, against English three-letter day
            // names; null or an unmatched word returns just 周.
            if ("Sun".equals(data[0])) {

                back.append("日");
            } else if ("Mon".equals(data[0])) {

                back.append("一");
            } else if ("Tue".equals(data[0])) {

                back.append("二");
            } else if ("Wed".equals(data[0])) {

                back.append("三");
            } else if ("Thu".equals(data[0])) {
                back.append("四");
            } else if ("Fri".equals(data[0])) {
                back.append("五");
            } else if ("Sat".equals(data[0])) {
                back.append("六");
            }

        }

        return back.toString();
    }

    /** 比较日期大小 */
    public static boolean compare_date(String DATE1, String DATE2) {

        boolean result = false;

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Returns true only when DATE1 is strictly later than DATE2; equal or earlier dates
            // leave the result false.
            if (dt1.getTime() > dt2.getTime()) {
                result = true;
            } else if (dt1.getTime() < dt2.getTime()) {

            } else {

            }
        } catch (Exception exception) {
            // A parse failure is printed and also yields false, so callers can't tell it apart
            // from an earlier date.
            exception.printStackTrace();

        }

        return result;
    }

    /**
     * 封装Toast提示
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        // The layout_toast view replaces the default toast view, and the message goes into its
        // tv_toast field.
        View v = View.inflate(context, R.layout.layout_toast, null);
        TextView tv_toast = (TextView) v.findViewById(R.id.tv_toast);
        tv_toast.setText(msg);
        Toast toast = new Toast(context);
        // The toast sits at the bottom centre, lifted 60dp, converted to pixels for the current
        // screen.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Utils.dp2px(context, 60));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    public static void saveIntoShared(Context context, String key, String values) {
        // 获取sharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("msg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, values);
        // commit writes synchronously before returning; its success flag is ignored.
        edit.commit();
    }

    public static void saveIntoShared2(Context context, String key, int values) {
        // 获取sharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("msg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, values);
        edit.commit();
    }

    public static void saveIntoShared3(Context context, String key, boolean values) {
        // 获取sharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("msg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, values);
        edit.commit();
    }

    public static String getResultFromShared(Context context, String key) {
        // 获取sharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("msg", Context.MODE_PRIVATE);
        // A missing key reads as an empty string; reading a key stored with another type throws
        // ClassCastException.
        String msg = sharedPreferences.getString(key, "");
        return msg;
    }

    public static int getResultFromShared2(Context context, String key) {
        // 获取sharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("msg", Context.MODE_PRIVATE);
        // A missing int key reads as -1, which callers can't tell apart from a stored -1.
        int msg = sharedPreferences.getInt(key, -1);
        return msg;
    }

    public static boolean getResultFromShared3(Context context, String key) {
        // 获取sharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences("msg", Context.MODE_PRIVATE);
        // A missing boolean key reads as false.
        boolean msg = sharedPreferences.getBoolean(key, false);
        return msg;
    }

    public static void saveLocalVersionCode(Context context) {
        try {
            // 1、包管理者对象packageManager
            PackageManager packageManager = context.getPackageManager();
            // 2、从包的管理者对象中,获取指定包名的 基本信息(版本名,版本号),传0代表获取基本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int localCode = packInfo.versionCode;
            String versionName = packInfo.versionName;
            // The code is stored under localcode; if the package lookup fails, nothing is written
            // and getResultFromShared2 keeps returning -1 for that key.
            saveIntoShared2(context, "localcode", localCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
