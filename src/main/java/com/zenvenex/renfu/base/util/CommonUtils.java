/*
 * Static helpers with no shared fields, used across the app. They start activities or actions with
 * at most one extra, run a resend countdown on a button, decode and scale bitmaps, convert units,
 * query the device and packages, check phone, card and ID numbers, format dates and mask strings.
 * For bitmaps, loadBitmapFromUri calls decodeBitmapFromUriWidth, then decodeBitmapFromUri, which
 * resolves a path through getFilePathFromUri. decodeBitmapFromPath then reads only the bounds,
 * picks a power-of-two sample size, decodes and scales to the exact size. isValidBankCard relies
 * on calculateLuhnCheckDigit, and saveBitmapToGallery builds its file name with getLastFour and
 * randomString.
 */
package com.zenvenex.renfu.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvenex.renfu.ui.module.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {
    /**
     * 启动新的activity
     * @param activity
     * @param clazz
     */
    public static void startActivity(Activity activity, Class clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
    }

    /**
     * 启动新的activity
     * @param activity
     * @param clazz
     */
    public static void startActivityForResult( Activity activity, Class clazz,int requestCode) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 启动新的activity
     * @param activity
     * @param clazz
     * @param key
     * @param value
     */
    public static void startActivityWithExtra(Activity activity, Class clazz, String key, Object value) {
        Intent intent = new Intent(activity, clazz);

        // The extra is chosen by the value's simple class name. A value of any other type, except
        // User.UserInfoBean, adds no extra, yet the activity still starts. A null value throws
        // NullPointerException from getClass.
        String className = value.getClass().getSimpleName();
        if ("Integer".equals(className)) {
            intent.putExtra(key, (Integer)value);
        }
        else if ("Boolean".equals(className)) {
            intent.putExtra(key, (Boolean)value);
        }
        else if ("String".equals(className)) {
            intent.putExtra(key, (String)value);
        }
        else if ("Float".equals(className)) {
            intent.putExtra(key, (Float)value);
        }
        else if ("Long".equals(className)) {
            intent.putExtra(key, (Long)value);
        }
        else if (value instanceof User.UserInfoBean) {
            intent.putExtra(key, (User.UserInfoBean)value);
        }
        activity.startActivity(intent);
    }

    public static void startActionWithExtra(Activity activity, String action, String key, Object value) {
        Intent intent = new Intent(action);

        // Same type dispatch as startActivityWithExtra, but without the User.UserInfoBean case, so
        // such a value is sent with no extra.
        String className = value.getClass().getSimpleName();
        if ("Integer".equals(className)) {
            intent.putExtra(key, (Integer)value);
        }
        else if ("Boolean".equals(className)) {
            intent.putExtra(key, (Boolean)value);
        }
        else if ("String".equals(className)) {
            intent.putExtra(key, (String)value);
        }
        else if ("Float".equals(className)) {
            intent.putExtra(key, (Float)value);
        }
        else if ("Long".equals(className)) {
            intent.putExtra(key, (Long)value);
        }
        activity.startActivity(intent);
    }

    /**
     * 根据action启动activity
     * @param activity
     * @param action
     */
    public static void startAction(Activity activity, String action) {
        Intent intent = new Intent(action);
        activity.startActivity(intent);
    }

    /**
     * 启动倒计时
     * @param button
     * @param listener
     */
    public static void startCountdown(final Button button, final View.OnClickListener listener) {
        // Runs 60000 ms, ticking every 1000 ms. Each tick shows the whole seconds left (42000 ms
        // shows (42s)) and removes the click listener, so taps do nothing until onFinish restores
        // the given listener. The timer is not returned, so callers cannot cancel it.
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText("(" + millisUntilFinished / 1000 + "s)");
                button.setOnClickListener(null);
            }

            @Override
            public void onFinish() {
                button.setText("重新获取");
                button.setOnClickListener(listener);
            }
        };

        timer.start();
    }

    /**
     * 获取类名
     * @param object
     * @return
     */
    public static String getClassName(Object object) {
        return object.getClass().getName();
    }

    public static Bitmap loadBitmapFromUri(Uri photo, Context context) {
        Bitmap photoBitmap = null;
        try {
            // Decodes to 300 dp wide with the height kept in proportion; any exception is printed
            // and null is returned.
            photoBitmap = CommonUtils.decodeBitmapFromUriWidth(context, photo, CommonUtils.dpToPx(context, 300));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return photoBitmap;
    }

    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, int requestWidth, int requestHeight) throws FileNotFoundException {
        return decodeBitmapFromPath(getFilePathFromUri(context, uri), requestWidth, requestWidth, requestHeight);
    }

    /**
     * No scheme or the file scheme returns the Uri's path. The content scheme reads the _data
     * column of the first row. Any other scheme, a null Uri, a null cursor or a missing column
     * gives null. A returned cursor is closed before the method returns.
     */
    public static String getFilePathFromUri(Context context, Uri imageUri) {
        String path = null;
        if (imageUri == null) {
            return path;
        } else {
            String scheme = imageUri.getScheme();
            if (scheme == null) {
                path = imageUri.getPath();
            } else if ("file".equals(scheme)) {
                path = imageUri.getPath();
            } else if ("content".equals(scheme)) {
                String[] filePathColumn = new String[] { "_data" };
                Cursor cursor = context.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex > -1) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
                return path;
            } else {
                return path;
            }
        }
        return path;
    }

    //保证图片宽高为传入值
    public static Bitmap decodeBitmapFromPath(String path, int requestWidth, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        if (path != null && !TextUtils.isEmpty(path)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode only fills outWidth and outHeight, with no pixels allocated,
                // so the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // A maxHeight of 0 (width only) keeps the picture's proportions.
                int height = maxHeight > 0 ? maxHeight : requestWidth * options.outHeight / options.outWidth;
                // Example: requestWidth 900 and a 4000 by 3000 image with maxHeight 0 give height
                // 900 * 3000 / 4000 = 675. The sample size then becomes 4, so the image decodes at
                // about 1000 by 750.
                options.inSampleSize = calculateInSampleSize(options, requestWidth, height);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
                // Scaling to exactly requestWidth by height removes the remainder that
                // power-of-two sampling leaves.
                bitmap = scaleBitmap(bitmap, requestWidth, height);
                return bitmap;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap original, int requestWidth, int requestHeight) {
        // Callers must not use original afterwards. It is recycled whenever createScaledBitmap
        // returns a different object and kept only when the same object comes back.
        Bitmap newBitmap = Bitmap.createScaledBitmap(original, requestWidth, requestHeight, false);
        if(original != newBitmap) {
            original.recycle();
        }

        return newBitmap;
    }


    /**
     * Stays 1 when the image already fits. Otherwise it doubles while both halved dimensions,
     * divided by the current size, still exceed the request, so the decoded image stays roughly at
     * or above the requested size. Halves 2000 by 1500 against 900 by 675 stop at 4, since 1500 /
     * 4 = 375 is not above 675.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int requestWidth, int requestHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        if(height > requestHeight || width > requestWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while(halfHeight / sampleSize > requestHeight && halfWidth / sampleSize > requestWidth) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }


    public static Bitmap decodeBitmapFromUriWidth(Context context, Uri uri, int requestWidth) throws FileNotFoundException {
        return decodeBitmapFromUri(context, uri, requestWidth, 0);
    }


    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 10.5 dp is
        // 15.75 + 0.5 = 16.25, giving 16 px; pxToDp rounds the same way.
        return (int)(dp * scale + 0.5F);
    }

    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(px / scale + 0.5F);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha channel, and Base64.DEFAULT wraps the output with
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 验证手机是否合法
     * @param phone
     * @return
     */
    public static boolean isMobileNumber(String phone) {
        if(phone==null){
            return false;
        }
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // The whole string must match: one of the listed three-digit prefixes followed by exactly
        // eight digits, 11 digits in all.
        p = Pattern.compile("^((1[0-9][0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"); // 验证手机号
        m = p.matcher(phone);
        b = m.matches();
        return b;
    }


    /**
     * A null input returns 0000. A non-null input needs at least four characters, or charAt
     * throws.
     */
    public static String getLastFour(String num) {
        if (num == null) {
            return "0000";
        }
        StringBuffer lastfour = new StringBuffer();
        for (int i = num.length() - 4; i < num.length(); i++) {
            char ch = num.charAt(i);
            lastfour.append(ch);
        }
        return lastfour.toString();
    }


    /**
     * Returns the first four characters. A null input gives 0000, and a non-null input needs at
     * least four characters.
     */
    public static String getFirstFour(String num) {
        if (num == null) {
            return "0000";
        }
        StringBuffer firstfour = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            char ch = num.charAt(i);
            firstfour.append(ch);
        }
        return firstfour.toString();
    }

    public static String randomString(){
        String str = "";
        String[] arr = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
                "Z", "X", "C", "V", "B", "N", "M",
                 "", "A", "S", "D", "F", "G", "H",
                "J", "K", "L",
                "Q", "W", "E", "R", "T", "Y",
                "U", "I", "O", "P"};
        for (int i = 0; i < 3; i++) {
            //按照数组的大小随机生成一个大于等于0小于数组大小的INT值
            int j = (int)(Math.random()*arr.length);
            str = str + arr[j];
        }
        return str;
    }

    public static  void removeFromParent(View view) {
        // A null view, or one without a parent, is left alone; otherwise the parent is cast to
        // ViewGroup.
        if (view == null || view.getParent() == null) {
            return;
        }

        ViewGroup parent = (ViewGroup)view.getParent();
        parent.removeView(view);
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width in pixels of the default display.
        return display.getWidth();
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取PackageInfo
     *
     * @param context
     * @return PackageInfo
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        // Any exception from the lookup is printed, and null is returned in its place.
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * 返回操作系统版本号
     *
     * @return String
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备ID 手机唯一标识
     */
    public static String getDeviceId(Context context) {
        // Reading the device ID needs the READ_PHONE_STATE permission.
        return  ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * 根据设备Build信息生成伪设备标识
     */
    public static String getDeviceFingerprint() {
        // The expression starts with the string 35, so each length % 10 is appended as one digit,
        // not summed. The result has 15 characters: 35 plus the last decimal digit of the length
        // of each of 13 Build fields. A 12-character model name, for instance, adds the digit 2.
        return "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }

    /**
     * 获取手机系统型号
     */
    public static String getModel() {
        return Build.MODEL;
    }
    /**
     * 获取手机品牌
     */
    public static  String getBrand() {
        return Build.BRAND;
    }

    public static boolean isValidBankCard(String cardNumber) {

        // Computes the Luhn digit for all characters but the last and compares it with the last
        // one. A null or empty cardNumber throws here, and a non-digit makes the helper return N,
        // which never matches.
        char lastChar = calculateLuhnCheckDigit(cardNumber.substring(0, cardNumber.length() - 1));

        return lastChar != 'N' && cardNumber.charAt(cardNumber.length() - 1) == lastChar;
    }

    /**
     * Takes the number without its check digit. From the rightmost digit, every second digit,
     * starting with the rightmost, is doubled and its two decimal digits are added. For 7992739871
     * the terms are 2, 7, 7, 9, 6, 7, 4, 9, 9, 7, which sum to 67 with remainder 7, so the result
     * is 3. Null, blank or non-digit input returns N.
     */
    public static char calculateLuhnCheckDigit(String cardNumber) {
        char result;
        if (cardNumber != null && cardNumber.trim().length() != 0 && cardNumber.matches("\\d+")) {
            char[] cardNumberChars = cardNumber.trim().toCharArray();
            int sum = 0;
            int i = cardNumberChars.length - 1;

            for(int counter = 0; i >= 0; --i) {
                // 48 is the character code of '0', so this turns a digit character into its value.
                int number = cardNumberChars[i] - 48;
                if (counter % 2 == 0) {
                    // Folds the doubled value into the sum of its digits: 8 doubles to 16, then 16
                    // / 10 + 16 % 10 = 7.
                    number = number * 2 / 10 + number * 2 % 10;
                }

                sum += number;
                ++counter;
            }

            int remainder = sum % 10;

            // A remainder r gives check digit 10 - r, turned back into a character by adding 48; a
            // remainder of 0 gives 0.
            result = remainder == 0 ? '0' : (char)(10 - remainder + 48);
        } else {
            result = 'N';
        }

        return result;
    }

    /**
     * Expects exactly 18 characters whose first 17 are digits. A non-digit there throws
     * NumberFormatException, and a longer input overruns idInt. The 17 digits are weighted by
     * factor and summed, and sum % 11 picks the expected last character, which is compared
     * case-sensitively, so only an uppercase X matches. Seventeen zeros give sum 0, which expects
     * 1, so 000000000000000001 passes.
     */
    public static boolean isValidIdCard(String idNumber) {
        boolean result = true;

        //加权因子
        int[] factor = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // 校验位
        String verifyCode = "";
        //将身份证号码和校验位存到相应的数组中
        char[] idChar = idNumber.toCharArray();
        int[] idInt = new int[18];
        // Stops one short of the end, so the check character is not parsed.
        for (int i = 0; i < idChar.length - 1; i++) {
            idInt[i] = Integer.parseInt(String.valueOf(idChar[i]));
        }
        //求出身份证号码前17位的和
        int sum = 0;
        for (int i = 0; i < idInt.length - 1; i++) {
            sum += idInt[i] * factor[i];
        }
        //减出校验位
        int verifyCodeIndex = sum % 11;
        switch (verifyCodeIndex) {
            case 0:
                verifyCode = "1";
                break;
            case 1:
                verifyCode = "0";
                break;
            case 2:
                verifyCode = "X";
                break;
            case 3:
                verifyCode = "9";
                break;
            case 4:
                verifyCode = "8";
                break;
            case 5:
                verifyCode = "7";
                break;
            case 6:
                verifyCode = "6";
                break;
            case 7:
                verifyCode = "5";
                break;
            case 8:
                verifyCode = "4";
                break;
            case 9:
                verifyCode = "3";
                break;
            case 10:
                verifyCode = "2";
                break;
        }
        //判断
        if (verifyCode.equals(String.valueOf(idChar[idChar.length - 1]))) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDateTime() {
        Date date = new Date();
        return formatDate(date, "yyyy-MM-dd-HH-mm-ss");
    }

    public static String getCurrentHour() {
        Date date = new Date();
        return formatDate(date, "HH");
    }

    public static String getCurrentShortYear() {
        Date date = new Date();
        String tempYear = formatDate(date, "yyyy");
        String returnYear = "";
        // Copies the characters from index 2 on, so a four-digit year keeps its last two digits.
        for (int i = 2; i < tempYear.length(); i++) {
            returnYear += tempYear.charAt(i);
        }
        return returnYear;
    }

    /**
     * A null date gives an empty string. A new formatter is built on each call with the default
     * locale and time zone, and an invalid pattern makes applyPattern throw
     * IllegalArgumentException.
     */
    public static String formatDate(Date date, String pattern) {
        String ret = null;

        if (date == null) {
            ret = "";
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat();
            formatter.applyPattern(pattern);
            ret = formatter.format(date);
        }

        return ret;
    }

    /**
     * 保存图片到图库
     * @param bmp
     */
    public static void saveBitmapToGallery(Bitmap bmp,Context context) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "Card");
        // mkdir creates only this one directory level.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Joins the last four digits of the current millisecond time with three random picks,
        // making a name clash between saves unlikely.
        String fileName = "center_pic_" + getLastFour(String.valueOf(CommonUtils.getCurrentTimeMillis())) + randomString() + ".jpg";
        File file = new File(appDir, fileName);
        // Write errors are only printed, and the media-scan broadcast after this block is sent for
        // the path in every case.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/Card/" + fileName)));
    }

    public static void removeViews(LinearLayout linear, ArrayList<View> list){
        // A null list is ignored.
        if(list!=null){
            for(int i=0;i<list.size();i++){
                linear.removeView(list.get(i));
            }
        }
    }

    /**
     * 获取字符串中的数字
     */
    public static String extractDigits(String src) {
        // Trims the input, removes every character except ASCII 0-9, then trims again, so 'a1b2 3'
        // becomes 123; a null src throws.
        String trimmedstr = src.trim();
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(trimmedstr);
        return m.replaceAll("").trim();
    }

    /**
     * 判断数组中是否存在value，并返回索引位置
     * 存在返回position
     * 不存在返回0
     */
    public static int indexOfString(String[] stringArray, String value){
        // Returns the index of the first element equal to value; a null element throws
        // NullPointerException.
        int position=0;
        for(int i=0;i<stringArray.length;i++){
            if(stringArray[i].equals(value)){
                position=i;
                break;
            }
        }
        return position;
    }

    /**
     * Reads a string from the app's manifest meta-data. A null context, empty key, missing
     * meta-data or missing package gives null.
     */
    public static String getMetaData(final Context context, final String key) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            final ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds a space after every fourth character, the end included, so 12345678 becomes '1234 5678
     * '. Null or empty input gives the masked placeholder.
     */
    public static String formatCardNumber(String str) {
        StringBuffer strNeed = new StringBuffer();
        if (str != null && str.length() > 0) {
            for (int i = 1; i < str.length() + 1; i++) {
                strNeed.append(str.charAt(i - 1));
                if (i % 4 == 0) {
                    strNeed.append(" ");
                }
            }
        } else {
            strNeed.append("**** **** **** ****");
        }
        return strNeed.toString();
    }

    /**
     * A non-empty input needs at least four characters, or charAt throws; null or empty returns
     * ****.
     */
    public static String getLastFourOrMask(String str) {
        StringBuffer strNeed = new StringBuffer();
        if (str != null && str.length() > 0) {
            for (int i = str.length() - 4; i < str.length(); i++) {
                strNeed.append(str.charAt(i));
            }
        } else {
            strNeed.append("****");
        }
        return strNeed.toString();
    }

    /**
     * 判断是否安装微信
     * @param context
     * @return
     */
    public static  boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Lists every installed package and compares each name exactly with the literal below; a
        // null list yields false.
        List<PackageInfo> allPackages = pm.getInstalledPackages(0);
        if (allPackages != null) {
            for (int i=0; i<allPackages.size(); i++) {
                PackageInfo pak = allPackages.get(i);
                if (pak.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    //获取EditText中输入的内容
    public static String getText(EditText editText){
        return editText.getText().toString().trim();
    }

    //获取焦点
    public static void focusInput(Activity context, EditText editText) {
        // The field is made focusable before requestFocus, and the window is then set to keep the
        // soft keyboard visible.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        //设置键盘弹出模式
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static void loadImageWithPlaceholder(String imageUri, Context context, ImageView imageView, int placeholderId){
        // Glide shows placeholderId until the image from imageUri has loaded into imageView.
        Glide.with(context).load(imageUri).placeholder(placeholderId).into(imageView);
    }

    public static void loadImage(String imageUri, Context context, ImageView imageView){
        Glide.with(context).load(imageUri).into(imageView);
    }

    /**
     * Opens url with ACTION_VIEW; if no app can handle it, startActivity throws
     * ActivityNotFoundException.
     */
    public static void openUrl(String url, Activity activity) {
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url=Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }


    /**
     * 去除字符串中的特殊字符
     */
    public static String removeSpecialCharacters(String str) throws PatternSyntaxException{
        // Keeps only ASCII letters, digits and characters from U+4E00 to U+9FA5, so 'a-b_c 9'
        // becomes abc9; a null str throws.
        String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";   //清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }
}
