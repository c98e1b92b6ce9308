package com.gardevan.leadretrieval.utils;

import android.content.Context;

import com.gardevan.leadretrieval.helpers.Utils;

/**
 * Connection checks
 */
public class ConnectionUtils {

    /**
     * True when Wi-Fi or mobile data is connected.
     */
    public static boolean isConnected(Context context) {
        return Utils.thereIsInternetConnection(context) != Utils.SIN_CONEXION;
    }
}
