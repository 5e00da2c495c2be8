/*
 * Holds the server endpoint names the app calls, as plain string constants, together with the base
 * host address they belong to; only the host can change at runtime.
 */
package com.ixnelin.h7.utils;

public class WebUrlConfig {
    public static final String URL_GET_CLOUD_PSW = "getDeviceKey";

    public static final String URL_LOGIN = "checkUser";
    public static final String URL_REGIST = "addUser";
    public static final String URL_GET_DATA = "getData";
    public static final String URL_ADD_DEVICE = "requestDevice";
    public static final String URL_GET_DEVICE = "getDeviceInfor";
    public static final String URL_UPLOAD_CONFIG = "addDeviceDeploy";
    public static final String URL_UPLOAD_DEVICE = "setDeviceInfor";
    public static final String URL_GET_PDF = "getGeneratePdf";
    public static final String URL_CHECK_UPDATE = "checkAppLatestVersion";
    public static final String URL_PUSH_REGIST = "appClient";
    public static final String URL_PUSH_UNREGIST = "appClientLogout";
    public static final String URL_GET_HOME_PDF = "getGenerateHomePdf";
    /**
     * These four endpoints carry Bluetooth broadcast scans and device readings.
     */
    public static final String URL_UPLOAD_DEVICE_SCAN = "addBluetoothBroadcast";
    public static final String URL_UPLOAD_DATA = "addBluetoothDeviceData";
    public static final String URL_GET_LAST_DATA_INDEX = "getBluetoothDevice";
    public static final String URL_GET_BLE_DATA = "getAllBluetoothDeviceData";

   /**
    * Read once when the class loads, from the h7.server.host system property, with the default
    * used when that property is unset; setting the property later has no effect. The field is not
    * final, so code can still reassign it. The default ends in a slash, so an endpoint name
    * appended directly forms a full path.
    */
   public static  String SERVER_HOST = System.getProperty("h7.server.host", "http://server.example/api/v1.6/");

}
