package com.gardevan.leadretrieval.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.api.ConstantsAPI;
import com.gardevan.leadretrieval.configuration.Constants;
import com.gardevan.leadretrieval.managers.LogoutManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	// -------------------------------------------------------------------------
	// 
	// PUBLIC CONSTANTS
	// 
	// -------------------------------------------------------------------------
	public final static int SIN_CONEXION = 0;
	public final static int CONEXION_WIFI = 1;
	public final static int CONEXION_3G = 2;

	// -------------------------------------------------------------------------
	// 
	// NATIVE METHODS
	// 
	// -------------------------------------------------------------------------
	private static native String decrypt(byte[] parameters, String param1, String param2);

	// -------------------------------------------------------------------------
	// 
	// PUBLIC METHODS
	// 
	// -------------------------------------------------------------------------
	/**
	 * Decodes the encrypted QR data and passes it to the native decrypter.
	 * 
	 * @param str
	 *            : Base64 encoded QR data
	 * @param param1
	 * @param param2
	 * @return the decrypted data, or null on error
	 */
	public static String getDataFromQr(String str, String param1, String param2) {

		try {

			byte[] byteFromStr = Base64.decode(str, Base64.DEFAULT);

			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

			SecretKeySpec key = new SecretKeySpec(Constants.CIPHER_KEY_BUSINESS.getBytes(), "AES");

			IvParameterSpec iv = new IvParameterSpec(Constants.CIPHER_IV.getBytes());

			cipher.init(Cipher.DECRYPT_MODE, key, iv);

			cipher.doFinal(byteFromStr);

			return decrypt(byteFromStr, param1, param2);

		} catch (Exception ex) {

			return null;
		}
	}

	/**
	 * Show toast short.
	 * 
	 * @param context
	 *            the context
	 * @param string
	 *            the string
	 */
	public static void showToastShort(final Context context, String string) {
		if (context == null)
			return;

		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;

		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Show toast short.
	 * 
	 * @param context
	 *            the context
	 * @param stringId
	 *            the string id
	 */
	public static void showToastShort(final Context context, int stringId) {
		if (context == null)
			return;

		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;

		Toast.makeText(context, context.getString(stringId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Show toast long.
	 * 
	 * @param context
	 *            the context
	 * @param string
	 *            the string
	 */
	public static void showToastLong(final Context context, String string) {
		if (context == null)
			return;

		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;

		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}

	/**
	 * Show dialog.
	 * 
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param context
	 *            the context
	 * @param firstOption
	 *            the first option
	 * @param firstOptionListener
	 *            the first option listener
	 * @param secondOption
	 *            the second option
	 * @param secondOptionListener
	 *            the second option listener
	 */
	public static void showDialog(String title, String message, final Context context, String firstOption, DialogInterface.OnClickListener firstOptionListener,
			String secondOption, DialogInterface.OnClickListener secondOptionListener) {

		if (context == null)
			return;

		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(true).setPositiveButton(firstOption, firstOptionListener);
		if (secondOption != null)
			builder.setNegativeButton(secondOption, secondOptionListener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Show dialog.
	 * 
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param context
	 *            the context
	 */
	public static void showInformationDialog(String title, String message, final Context context, String firstOption, DialogInterface.OnClickListener firstOptionListener,
			boolean isCanceable) {

		if (context == null)
			return;

		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(true).setPositiveButton(firstOption, firstOptionListener);
		builder.setCancelable(isCanceable);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the message in an alert, or in a toast if the alert can't be shown.
	 * 
	 * @param context
	 *            the context
	 * @param message
	 *            the message
	 */
	public static void alert(Context context, String message) {

		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			builder.setNeutralButton("OK", null);

			AlertDialog dialog = builder.create();
			dialog.show();

		} catch (Exception e) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Alert.
	 * 
	 * @param context
	 *            the context
	 * @param stringId
	 *            the string id
	 */
	public static void alert(Context context, int stringId) {
		alert(context, context.getString(stringId));
	}

	/**
	 * Show alert.
	 * 
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param context
	 *            the context
	 */
	public static void showAlert(String title, String message, final Context context) {

		if (context == null)
			return;

		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;

		showDialog(title, message, context, context.getString(R.string.OK), null, null, null);
	}

	/**
	 * Do a rounding using half up.
	 * 
	 * @param value
	 *            the value
	 * @param decimals
	 *            the decimals
	 * @return the double
	 */
	public static double round(double value, int decimals) {
		BigDecimal result = new BigDecimal(value, MathContext.DECIMAL64);
		result = result.setScale(decimals, BigDecimal.ROUND_HALF_UP);
		return result.doubleValue();
	}

	/**
	 * Multiply values and round using half up.
	 * 
	 * @param value1
	 *            the value1
	 * @param value2
	 *            the value2
	 * @param decimals
	 *            the decimals
	 * @return the double
	 */
	public static double multiplyAndRound(double value1, double value2, int decimals) {
		BigDecimal result = new BigDecimal(value1, MathContext.DECIMAL64).multiply(new BigDecimal(value2, MathContext.DECIMAL64));
		result = result.setScale(decimals, BigDecimal.ROUND_HALF_UP);
		return result.doubleValue();
	}

	/**
	 * Multiply values and round using half up.
	 * 
	 * @param value1
	 *            the value1
	 * @param value2
	 *            the value2
	 * @param value3
	 *            the value3
	 * @param decimals
	 *            the decimals
	 * @return the double
	 */
	public static double multiplyAndRound(double value1, double value2, double value3, int decimals) {
		BigDecimal result = new BigDecimal(value1, MathContext.DECIMAL64);
		result = result.multiply(new BigDecimal(value2, MathContext.DECIMAL64));
		result = result.multiply(new BigDecimal(value3, MathContext.DECIMAL64));
		result = result.setScale(decimals, BigDecimal.ROUND_HALF_UP);
		return result.doubleValue();
	}

	/**
	 * Verifica si el dispositivo tiene conexion a internet.
	 * 
	 * @return el tipo de conexion disponible
	 */
	public static int thereIsInternetConnection(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (wifi != null && wifi.isConnected())
			return CONEXION_WIFI;
		else if (mobile != null && mobile.isConnected())
			return CONEXION_3G;

		return SIN_CONEXION;
	}

	/**
	 * Dp to px.
	 * 
	 * @param dp
	 *            the dp
	 * @param context
	 *            the context
	 * @return the int
	 */
	public static int dpToPx(int dp, Context context) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		return (int) px;
	}

	/**
	 * Metodo para deshabilitar/habilitar todas las views contenidas en un layout
	 */
	public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			if (view.isFocusable())
				view.setEnabled(enabled);
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			} else if (view instanceof ListView) {
				if (view.isFocusable()) {
					view.setEnabled(enabled);
				}
				ListView listView = (ListView) view;
				int listChildCount = listView.getChildCount();

				for (int j = 0; j < listChildCount; j++) {
					if (view.isFocusable())
						listView.getChildAt(j).setEnabled(false);
				}
			}
		}
	}

	/**
	 * Hides keyboard
	 * 
	 * @param context
	 */
	public static void hideSoftKeyboard(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

		if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Method to set custom drawable to customise scrollview indicator
	 * 
	 * @param view
	 * @param drawable
	 */
	public static void setScrollbarDrawableToControl(View view, Drawable drawable) {
		try {
			Field mScrollCache = View.class.getDeclaredField("mScrollCache");
			mScrollCache.setAccessible(true);
			Object scrollCache = mScrollCache.get(view);

			Field scrollBar = scrollCache.getClass().getDeclaredField("scrollBar");
			scrollBar.setAccessible(true);
			Object scrollabar = scrollBar.get(scrollCache);

			Method method = scrollabar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
			method.setAccessible(true);
			method.invoke(scrollabar, drawable);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to get the info of the device as JSON
	 * 
	 * @return the device info, or an empty string on error
	 */
	public static String getHardwareSpecifications() {

		try {
			JSONObject object = new JSONObject();

			object.put("Manufacturer", Build.MANUFACTURER);
			object.put("Board", Build.BOARD);
			object.put("Brand", Build.BRAND);
			object.put("Device", Build.DEVICE);
			object.put("Display", Build.DISPLAY);
			object.put("Hardware", Build.HARDWARE);
			object.put("Model", Build.MODEL);
			object.put("Version", String.valueOf(Build.VERSION.SDK_INT));

			return object.toString();

		} catch (JSONException e) {
			// Do nothing
		}

		return "";
	}
	
	public static long getCurrentTimestamp() {
		return System.currentTimeMillis() / 1000L;
	}
	
	public static void showToastApiError(String errorMessage, Integer errorMessageRes, Context context) {
		if (context != null) {
			if (!TextUtils.isEmpty(errorMessage)) {
				Utils.showToastShort(context, errorMessage);
			} else if (errorMessageRes != null) {
				Utils.showToastShort(context, context.getResources().getString(errorMessageRes));
			}
		}
	}

	public static void showAlertApiError(String errorMessage, Integer errorMessageRes, Context context) {
		if (context != null) {
			if (!TextUtils.isEmpty(errorMessage)) {
				Utils.alert(context, errorMessage);
			} else if (errorMessageRes != null) {
				Utils.alert(context, context.getResources().getString(errorMessageRes));
			}
		}
	}

	/**
	 * Shows the proper error message on a toast. It also manages the invalid session error code.
	 * @param serviceMessage Custom message from the API, if any.
	 * @param serviceCodeError The error code received as response.
	 * @param errorMessageRes The default error message (from the internal resource).
	 * @param activity
	 * @param context
	 */
	public static void manageApiResponseError(String serviceMessage, int serviceCodeError, Integer errorMessageRes, Activity activity, Context context) {
		// If the error is for invalid session, we show the corresponding error message and perform a full logout.
		if (serviceCodeError == ConstantsAPI.ERROR_CODE_INVALID_SESSION) {
			showToastApiError(null, R.string.scanContactNFC_invalid_session, context);
			LogoutManager.performFullLogout(activity);
		} else {
			showToastApiError(serviceMessage, errorMessageRes, context);
		}
	}
}
