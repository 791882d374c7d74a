/*
 * Static helpers for Android screens: window dimming, toasts, dialogs, the soft keyboard, styled
 * text and view sizing, plus regex checks for phone numbers, passwords, ID numbers and email,
 * timestamp formatting, MD5 hex hashing, a hashed device identifier, and conversion between two
 * latitude/longitude systems. Most methods are independent and keep no state. The exceptions are
 * two static fields shared by every caller in the process: the click clock read by
 * isFastDoubleClick and the show/hide flag toggled by isShowpassword. Neither field is
 * synchronized, so both assume calls from the UI thread.
 */
package com.lantalio.zhs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.zhs.beans.CoordinatesBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

//工具类
public class Utils{

	/**
	 * Starts at 0, so the first isFastDoubleClick call sees a huge gap and is never treated as a
	 * double click.
	 */
	private static long lastClickTime;//上次点击时间
	/**
	 * One flag for the whole app, not one per EditText, so toggling two password fields in turn
	 * makes them share a single visible/hidden state.
	 */
	private static Boolean mbDisplayFlg = false;//设置密码是否显示的flag

	/**
	 * 设置半透明
	 * @param activity
	 */
	public static void backgroundAlpha(Activity activity, float bgAlpha) {
		// Dims by lowering the alpha of the whole window: 1.0 is opaque and smaller values let
		// whatever is behind show through.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Buckets the elements by the key that groupby returns for each one, keeping their iteration
	 * order inside each bucket. A null or empty source, or a null groupby, prints a message and
	 * returns null, not an empty map. Keys are matched by equals/hashCode in a HashMap, so
	 * Comparable is not used to order them and the key order of the result is unspecified.
	 */
	public static <T extends Comparable<T>, D> Map<T, List<D>> group(Collection<D> source, GroupBy<T> groupby) {
		if (null == source || source.isEmpty()) {
			System.out.println("分組集合不能為空!");
			return null;
		}
		if (null == groupby) {
			System.out.println("分組依據接口不能為Null!");
			return null;
		}

		Iterator<D> iterator = source.iterator();
		Map<T, List<D>> result = new HashMap<T, List<D>>();
		while (iterator.hasNext()) {
			D cd = iterator.next();
			T key = groupby.groupby(cd);
			if (result.containsKey(key)) {
				result.get(key).add(cd);
			} else {
				List<D> tList = new ArrayList<D>();
				tList.add(cd);
				result.put(key, tList);
			}
		}
		return result;
	}

	public interface GroupBy<T> {
		/**
		 * Receives each element as Object, so implementations must cast it back to the
		 * collection's element type themselves.
		 */
		public T groupby(Object obj);
	}



	public static String MD5(String sourceStr) {
		// The input is lower-cased and URL-encoded before hashing, so "A b" is hashed as "a+b". A
		// null input throws here, outside the try.
		String bigEncode = URLEncoder.encode(sourceStr.toLowerCase());
		String result = null;
		try {
			// getBytes() uses the platform default charset, unlike getMD5FromStr, which fixes
			// UTF-8.
			byte[] source = bigEncode.getBytes();
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(source);
			//获得密文
			byte[] tmp = messageDigest.digest();
			//把密文转换成十六进制(大写)的字符串形式
			//创建n * 2的字符数组来存储转换结果.n是密文的长度
			char result_char[] = new char[32];
			//i：用来记录字节在原始密文(tmp)中的下标
			//k：用来记录字符在转换后(result_char)中的下标
			for (int i = 0, k = 0; i < tmp.length; i++) {
				//tmp[i]是byte(8位)类型
				//1个byte类型存储两个十六进制字符数 右移取出高4位
				byte b = (byte) (tmp[i] >>> 4 & 0xf);
				//将上面得到的高4位转成对应的十六进制字符
				result_char[k++] = b > 9 ? (char) ('A' + b - 10) :(char) ('0' + b);
				//取出当前字节的低4位
				b = (byte) (tmp[i] & 0xf);
				//将上面得到的低4位转成对应的十六进制字符
				result_char[k++] = b > 9 ? (char) ('A' + b -10) : (char) ('0' + b);
			}
			result = new String(result_char);
		} catch (Exception e){
			return null;
		}
		return result;
	}

	/**
	 * 密码加密，即 MD5(String)
	 */
	public static String pwdMd5(String pwd) {
		// Passwords therefore get the same lowercasing and URL-encoding as MD5, so "Abc" and "abc"
		// hash the same.
		return MD5(pwd);
	}

    /**
     * 保留两位小数
     */
    public static String correctToTwodecimalPlaces(double doubleOld){

        // Rounds half-up. Because it uses the default locale, some devices print a comma: 3.14159
        // becomes "3.14" or "3,14".
        return String.format("%.2f", doubleOld);
    }


	/**
	 * 跳到下一个页面
	 * @param context  当前页面上下文
	 * @param intentactivity 要跳转到的Activity
	 * @return void  空
	 */
	public static void jumpActivity(Activity context,Class<?> intentactivity) {

		Intent intent = new Intent(context,intentactivity);
		context.startActivity(intent);

	}


	/**
	 * 防止二次快速点击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Only a gap strictly between 0 and 500 ms counts as a double click, and it leaves
		// lastClickTime unchanged. A burst of taps 400 ms apart is therefore measured from the
		// last accepted tap, so only every second tap gets through.
		if ( 0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;

	}
	/*
     * 判断输入框是否有内容
     * @param  EditText et
     * @return boolean 输入框不为空时返回true
     */
	public static boolean hasText(EditText et){
		boolean flag = false;
		// Whitespace counts as content, because TextUtils.isEmpty checks only for null or zero
		// length.
		if(!TextUtils.isEmpty(et.getText())){
			flag = true;
		}
		return flag;
	}


	/**
	 * Toast的显示
	 * @param context 当前页面上下文
	 * @param String 要显示的字符串
	 * @return void  空
	 */
	public static void showHintInfo(Context context, String textHint){
		Toast toast = Toast.makeText(context, textHint, Toast.LENGTH_SHORT);
		// Centred on screen, not at the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 字体样式
	 * @param textView
	 * @param text
	 */
	public static void showTextStyle(TextView textView, String text, int start, int end, int r, int g, int b, int size){
		SpannableStringBuilder style=new SpannableStringBuilder(text);
		// Indices are [start, end) into text and must lie within it, or setSpan throws. The size
		// given to AbsoluteSizeSpan is in pixels.
		style.setSpan(new ForegroundColorSpan(Color.rgb(r, g, b)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置文字的前景色
		style.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置文字大小
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 让这段字体变粗
		textView.setText(style);
	}



	public static DisplayMetrics getScreenInfo(Context context) {
		WindowManager wmManager = (WindowManager)context
			.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wmManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics;
    }//得到屏幕信息


	/**
	 * 验证手机格式
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;

		// Eleven digits in total: a prefix 13x, 17x, 18x, or 15x other than 154, then eight more
		// digits. For example 15912345678 matches and 15412345678 does not.
		String expression = "^((17[0-9])|(13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(phoneNumber);
		isValid = matcher.matches();
		return isValid;
	}


	/**
	 * 验证密码
	 * 验证的规格为 ： 只能是数字，字母
	 */
	public static boolean isPasswordValid(String password) {

		String expression = "^[a-zA-Z0-9]+$";


		Pattern pattern = Pattern.compile(expression);

		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}

	/**
	 * 校验是否是身份证
	 * 18位 / 15位
	 * @param idCard 身份证号码
	 */
	public static boolean isIdCard(String idCard) {

		// The 15-digit form is 8 leading digits (the first 1-9), then month 00-12, day, and 3
		// digits.
		String expression15 = "^" +
				"[1-9]\\d{7}" +
				// 月日 + 后三位
				"((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}" +
				"$";

		// The 18-digit form is 6 digits, a 4-digit year starting 1-9, month and day, 3 digits, and
		// a final digit or X/x.
		String expression18 = "^" +
				"[1-9]\\d{5}[1-9]\\d{3}"+ // 年份
				// 月份 + 日期 + 后三位
				"((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}"
				// 校验位
				+ "(\\d|X|x)" + "$";


		Pattern pattern15 = Pattern.compile(expression15);
		Pattern pattern18 = Pattern.compile(expression18);

		Matcher matcher15 = pattern15.matcher(idCard);
		Matcher matcher18 = pattern18.matcher(idCard);


		return matcher15.matches() || matcher18.matches(); // || 前面如果返回true。则直接return true ， 否则再向后运算
	}


	/**
	 * 时间戳转化为日期格式
	 * @param timeStamp 时间戳 （ms级）
	 */
	public static String TimeToConvert(long timeStamp){
		Date date = new Date(timeStamp);

		// Both this and the other formatters use the device's default time zone, so the same
		// timestamp prints differently across zones.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf.format(date);
	}

	/**
	 * 时间戳字符串转换为 yyyy/M/d H:mm:ss 格式
	 * @param timeStamp 一串数字
	 * @return 时间格式
	 */
	public static String NewsTimeToConvert(String timeStamp){
		// A non-numeric string throws NumberFormatException, which is not caught here.
		long l = Long.parseLong(timeStamp);

		Date date = new Date(l);


		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d H:mm:ss");

		return sdf.format(date);
	}

	/**
	 * 时间戳字符串转换为 yyyy/MM/dd HH:mm:ss 格式
	 * @param timeStamp 一串数字
	 * @return 时间格式
	 */
	public static String ActionTimeToConvert(String timeStamp){
		String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
		SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);

		return timeFormat.format(new Date(Long.parseLong(timeStamp)));
	}

	/**
	 * 	byte类型转bitmap
	 * @param data
	 * @return
	 */
	public static Bitmap byteToBitmap(byte[] data){
		Bitmap bitmap = null;
		// Empty input returns null without decoding. BitmapFactory also returns null for bytes it
		// cannot decode.
		if (data.length != 0){
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bitmap;
	}

	/**
	 * 密码验证
	 * @param password
	 * @return
	 */
	public static boolean isPassword(String password) {
		// 8 to 16 characters overall. The first lookahead needs a letter directly followed by a
		// digit somewhere, and the second needs at least one non-letter. So "abc1defg" passes, but
		// "1abcdefg" fails because no letter is followed by a digit.
		String expression = "((?=.*[a-zA-Z][0-9])(?=.*[^a-zA-Z]))^.{8,16}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}

	/**
	 *  获取系统时间  ： 格式 年 - 月 -  日 时:分:秒
	 * @return yyyy-MM-dd HH:mm:ss 格式的时间
	 */
	public static  String getyearHourFormat(){
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(time);
	}

	/**
	 * 验证邮箱是否合法
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// 简单模式
		String reg1 = "\\w+@\\w+\\.[a-z]+(\\.[a-z]+)?";
		Pattern p = Pattern.compile(reg1);
		Matcher m = p.matcher(email);
		// find() accepts a match anywhere in the string, so text around a valid-looking address
		// still returns true.
		return m.find();
	}

	/**
	 * 展示当前时间：年月日 时:分
	 *
	 * @return
	 */
	public static String getTime() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		// Fields are not zero-padded: 9:05 on March 7 comes out as "…3月7日9:5".
		return year + "年"+month + "月" + date + "日" + hour + ":"+minute;
	}

    /**
     *
     * @param s 开始时间
     * @param count 课程时间
     * @return
     */
    public static String getLearnTime(String s,int count){
        // Any parse failure is swallowed, and the empty string is returned.
        String learnTime = "";
        String [] hours_times = null;
        String [] hours_min = null;
        try{
            // Expects "date HH:mm" with one space, for example "2020-01-01 08:30".
            hours_times = s.split(" ");
            hours_min = hours_times[1].split(":");
            int hour = Integer.parseInt(hours_min[0]);
            int min = Integer.parseInt(hours_min[1]);
            // Each count is a 45-minute unit added to the start minute. For 08:30 and count 2: 510
            // + 90 = 600, giving "08:30~10:0". The end is not zero-padded.
            int endTime = (count*45)+(hour*60+min);
            int endHoure = endTime/60;
            int endMinute = endTime%60;
            learnTime = hours_min[0]+":"+hours_min[1]+"~"+endHoure+":"+endMinute;
        }catch (Exception e){

        }
        return learnTime;
    }


	/**
	 * @param topic_score
	 * @return
	 */
	public static float getStar(String topic_score,int count){
		// The string must be an integer, or this throws NumberFormatException.
		float topic=Integer.parseInt(topic_score);
		float counttopice=count;
		float star=0;
		float score=topic/counttopice;

		// Averages strictly between two whole numbers are shown as the half star. Exact 0-5 map to
		// themselves, and anything else (below 0, above 5, or NaN when count is 0) falls through
		// to 0. Example: 7 over count 2 gives 3.5, so 3.5 stars, and 5.5 gives 0.
		if(score>0&&score<1){
		  star=0.5f;
		}else if (score>1&&score<2){
			star=1.5f;
		}else if (score>2&&score<3){
			star=2.5f;
		}else if (score>3&&score<4){
			star=3.5f;
		}else if (score>4&&score<5){
			star=4.5f;
		}else if(score==0){
			star=0.0f;
		}else if(score==1){
			star=1.0f;
		}else if(score==2){
			star=2.0f;
		}else if(score==3){
			star=3.0f;
		}else if(score==4){
			star=4.0f;
		}else if(score==5){
			star=5.0f;
		}

		return star;
	}


	//MD5加密
	public static String getMD5FromStr(String string) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// Hashes the raw UTF-8 bytes, with no lowercasing or URL-encoding, so it does not
			// match MD5() for the same input.
			messageDigest.update(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5 = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Single-digit hex values are padded: byte 0x05 gives "5", which is written as "05",
			// keeping the output at 32 lowercase characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1){
				md5.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			}else{
				md5.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		return md5.toString(); // 返回32位的MD5哈希散列值（小写）
	}


	public static ShapeDrawable createRoundCornerShapeDrawable(float cornorRadis,float spacing,String bgColor) {
		float[] outerRadii = new float[8];
		float[] innerRadii = new float[8];
		// The 8 entries are x/y radius pairs for the four corners, starting at the top-left.
		for (int i=0;i<8;i++){
			outerRadii[i]=cornorRadis+spacing;
			innerRadii[i]=cornorRadis;
		}
		//圆角矩形
		RoundRectShape roundRectShape = new RoundRectShape(outerRadii, new RectF(spacing, spacing, spacing, spacing), innerRadii);
		ShapeDrawable roundShapeDrawable = new ShapeDrawable(roundRectShape);
		// bgColor goes to Color.parseColor, for example "#FF8800", and an unparseable value throws
		// IllegalArgumentException.
		roundShapeDrawable.getPaint().setColor(Color.parseColor(bgColor));
		return roundShapeDrawable;
	}

	/**
	 * 关闭输入法
	 */
	public static void closeInput(Activity act, View v){
	  InputMethodManager	imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		// v only supplies the window token, so any view attached to the focused window works.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

	}

	public static void isShowpassword(EditText editText, ImageView image){
		// The first call after process start shows the text in plain form, and each later call
		// flips it.
		if(!mbDisplayFlg){
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		else
		{
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		mbDisplayFlg = !mbDisplayFlg;
		// The text is redrawn by posting an invalidate, so callers off the UI thread can also use
		// this.
		editText.postInvalidate();


	}

	public static void showAlertDialog(Context context, String title, String msg, String buttonText) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(buttonText, null)
				.show();
	}

	public void setTextColor(View view, String bg){

	}

	public static void setBac(View view, String bgColor){
		view.setBackgroundColor(Color.parseColor(bgColor));
	}

	/**
	 *  设置宽和高，只需要指定宽度，然后根据期望高、宽比调整高
	 * @param height_width
	 *         高宽比
	 */
	public static void setHalfScreen_Height(Activity act,View view,float height_width){
		WindowManager wm = act.getWindowManager();
		int height_int = -1;
		// Width is the full display width in pixels, and height = width / ratio. With 1080 px and
		// height_width 2 the height is 540. A non-positive ratio falls back to 200 px.
		int width_int = wm.getDefaultDisplay().getWidth();
		if(width_int>0&&height_width>0){
			height_int = (int)(width_int/height_width);
		}
		// The view must already have LayoutParams, which normally means it is in a layout, or this
		// dereferences null.
		ViewGroup.LayoutParams linearParams = view.getLayoutParams();
		linearParams.width = width_int;
		if(height_int>0){
			linearParams.height= height_int;
		}else{
			linearParams.height= 200; //默认给200
		}
		view.setLayoutParams(linearParams);
	}

	/**
	 *
	 * @param jsonObject
	 *            需要转换的JSONObject对象
	 * @param key
	 *            JSONObject中的下标
	 * @return 转换后的值
	 */
	public static String getJsonData(JSONObject jsonObject, String key) {
		String value = "";
		// optString gives "" for a missing key and "null" for a JSON null. The check maps both,
		// and a literal "null" string, to "".
		if (!jsonObject.optString(key).equals("null")) {
			value = jsonObject.optString(key);
		}
		return value;
	}


	/**
	 *  获取唯一标识符
	 */
	public static String getPhongId(Context context){

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, androidId, wifiMac, BluetoothId;

		try {
			// Concatenating with "" turns a null id into the text "null", the same as the fallback
			// below.
			tmDevice = "" + tm.getDeviceId();
		} catch (SecurityException e) {
			// Android 10 and later give an ordinary app no device id.
			tmDevice = "null";
		}

		// A null ANDROID_ID also becomes "null". The wifi MAC and Bluetooth address below are
		// concatenated as-is, so null ones also appear as "null".
		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		wifiMac = wm.getConnectionInfo().getMacAddress();

		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

		BluetoothId = bluetooth == null ? null : bluetooth.getAddress();

		MessageDigest digest;

		// Each Build field adds one digit, its length mod 10, so two devices differing only in a
		// field's length by a multiple of ten give the same digit.
		String CombinationIdStr = tmDevice + "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
				+ Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
				+ Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10
				+ Build.TYPE.length() % 10 + Build.USER.length() % 10 + androidId + wifiMac + BluetoothId;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			digest = null;
			e.printStackTrace();
		}
		digest.update(CombinationIdStr.getBytes(), 0, CombinationIdStr.length());
		byte digestArray[] = digest.digest();

		String hexString = new String();
		int value;
		for (int i = 0; i < digestArray.length; i++) {
			value = digestArray[i] & 0xff;
			if (value <= 0xf)
				hexString += "0";
			hexString += Integer.toHexString(value);
		}

		// The result is 32 uppercase hex characters, because each of the 16 digest bytes is
		// zero-padded to two.
		hexString = hexString.toUpperCase();
		return hexString;
	}

	// PI * 3000 / 180
	private static final double X_PI = 52.35987755982988;


	/*
	高德转到百度 transformlat	   高德纬度
	              transformlng	   高德经度
	 */

	/**
	 *
	 * 高德 转 百度
	 * @param transformlat
	 * @param transformlng
	 * @return
	 */
	public static CoordinatesBean  bd_encrypt(double transformlat, double transformlng)
	{
		// Takes latitude first, then longitude. The bean keeps both the input pair and the
		// converted pair.
		CoordinatesBean coordinatesBean = new CoordinatesBean();
		double bd_lat;
		double bd_lon;
		double x = transformlng, y = transformlat;
		// Works in polar form: the radius and angle of (lng, lat) each get a small sine or cosine
		// correction, and then fixed offsets are added to the rebuilt x and y.
		double z =Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		bd_lon = z * Math.cos(theta) + 0.0065 ;
		bd_lat=  z * Math.sin(theta) + 0.006;


		coordinatesBean.setGg_lat(transformlat);
		coordinatesBean.setGg_lon(transformlng);
		coordinatesBean.setBd_lat(bd_lat);
		coordinatesBean.setBd_lon(bd_lon);




		return coordinatesBean;
	}

	/**
	 * 百度 转 高德
	 * @param bd_lat
	 * @param bd_lon
	 * @return
	 */
	public static CoordinatesBean  bd_decrypt(double bd_lat,double bd_lon){
		CoordinatesBean coordinatesBean = new CoordinatesBean();
		double gg_lat;
		double gg_lon;
		// Undoes the conversion above in reverse order: it removes the fixed offsets first, then
		// subtracts the polar corrections, which are computed from the shifted coordinates.
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		gg_lat= z * Math.sin(theta);
		gg_lon= z * Math.cos(theta);


		coordinatesBean.setBd_lat(bd_lat);
		coordinatesBean.setBd_lon(bd_lon);
		coordinatesBean.setGg_lat(gg_lat);
		coordinatesBean.setGg_lon(gg_lon);

		return coordinatesBean;
	}
}
