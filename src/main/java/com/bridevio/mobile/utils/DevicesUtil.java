/*
 * Collects device and environment facts from Android services and from /proc and /sys files. Most
 * failed lookups fall back to an empty string, zero or -1 instead of throwing. It also keeps two
 * separate debounce clocks for taps. The unique id and the advertising id live in SPUtil storage,
 * so they persist across launches; getGoogleADId returns only what setGAID has already stored.
 * Service lookups go through OcSDK's Application, so OcSDK must be set up first.
 */
package com.bridevio.mobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bridevio.mobile.base.Constants;
import com.bridevio.mobile.base.OcSDK;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts for the request maps, the stable device id and click guards. The context is
 * OcSDK's Application.
 */
public class DevicesUtil {
    /**
     * Window used by isFastDoubleClick; isdoubleclick takes its own window in seconds.
     */
    private static final long FAST_CLICK_MS = 500;

    /**
     * There are two independent clocks. isFastDoubleClick uses this time with the last Activity,
     * and isdoubleclick uses lastClickTime, so the two checks never affect each other.
     */
    private static long lastFastClickTime;
    /**
     * Holds a strong reference to the last Activity until a later call replaces it.
     */
    private static Activity lastFastClickActivity;
    private static long lastClickTime;

    private static Application app() {
        return OcSDK.getInstance().getApplication();
    }

    /**
     * A random id made once and kept under "OC_UNIQUE_ID".
     */
    public static synchronized String getUniqueID() {
        // synchronized, so two first callers cannot each create and store a different id.
        String id = SPUtil.getString(Constants.Key.UNIQUE_ID);
        if (TextUtils.isEmpty(id)) {
            // A random UUID, so clearing the app's stored data yields a new id.
            id = UUID.randomUUID().toString();
            SPUtil.share(Constants.Key.UNIQUE_ID, id);
        }
        return id;
    }

    /**
     * Unix time in seconds, as a String (it goes unencoded into URLs).
     */
    public static String getCurrTime() {
        // Integer division drops the milliseconds; for example 5999 ms gives "5".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Fetches the advertising id off the main thread and keeps it for getGoogleADId.
     */
    public static void setGAID(final Context context) {
        // The advertising id call blocks, so it runs on its own thread. Failures, for example when
        // Play services are missing, are only logged, and any previously stored id is kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    SPUtil.share(Constants.Key.GOOGLE_ADVERTISING_ID, info.getId());
                } catch (Exception e) {
                    LogUtil.e("setGAID: " + e.getMessage());
                }
            }
        }).start();
    }

    public static String getGoogleADId() {
        return SPUtil.getString(Constants.Key.GOOGLE_ADVERTISING_ID);
    }

    /**
     * The language, with the country when there is one (e.g. "en-US").
     */
    public static String getLocalLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static boolean isSimulator() {
        // True when any one of the build properties matches a known emulator pattern.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * True when the same Activity asks again within 500 ms (SystemClock time).
     */
    public static synchronized boolean isFastDoubleClick(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        // The now - last >= 0 test rejects a negative gap. On the very first call the last
        // Activity is null, so a non-null Activity is not reported as fast.
        boolean fast = activity == lastFastClickActivity && now - lastFastClickTime >= 0
                && now - lastFastClickTime < FAST_CLICK_MS;
        // Every call, fast or not, restarts the window, so taps 400 ms apart keep being reported
        // as fast.
        lastFastClickTime = now;
        lastFastClickActivity = activity;
        return fast;
    }

    /**
     * True when called again within the given seconds (SystemClock time); a blocked call does
     * not restart the window.
     */
    public static synchronized boolean isdoubleclick(int seconds) {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime 0 marks no earlier call. Example with seconds 2: a call at T passes, T+1.5
        // s is blocked without moving the clock, and T+2.5 s passes and restarts the window.
        if (lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < seconds * 1000L) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Battery level in percent, -1 when unknown.
     */
    public static int getBattery() {
        Intent status;
        try {
            // A null receiver reads the sticky battery broadcast without registering anything.
            status = app().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (RuntimeException e) {
            LogUtil.e("getBattery: " + e.getMessage());
            return -1;
        }
        if (status == null) {
            return -1;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Example: level 45 on scale 50 gives 90; integer division rounds down.
        return level * 100 / scale;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceName() {
        // "device_name" is the user-set name in global settings; when it is missing the model name
        // is used.
        String name = Settings.Global.getString(app().getContentResolver(), "device_name");
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    /**
     * null when the service is unavailable, which both memory getters turn into 0.
     */
    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.totalMem;
    }

    /**
     * Available RAM in bytes.
     */
    public static long getAvailMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info == null ? 0 : info.availMem;
    }

    public static int getNumCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The "Hardware" (or "model name") line of /proc/cpuinfo, else Build.HARDWARE.
     */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            String modelName = null;
            while ((line = reader.readLine()) != null) {
                // Lines without a colon, such as blank separators between processor blocks, are
                // skipped.
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                // Hardware is returned at once. The first model name is kept only as a fallback,
                // since it may come before Hardware in the file.
                if (key.equals("Hardware")) {
                    return line.substring(colon + 1).trim();
                }
                if (modelName == null && key.equals("model name")) {
                    modelName = line.substring(colon + 1).trim();
                }
            }
            if (modelName != null) {
                return modelName;
            }
        } catch (Exception e) {
            // no /proc/cpuinfo
        }
        // Reached when the file is unreadable or contains neither key.
        return Build.HARDWARE;
    }

    /**
     * cpu0's maximum frequency in kHz, "" when unreadable.
     */
    public static String getMaxCpuFreq() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Size of the data partition in bytes.
     */
    public static long getTotalInternalMemorySize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Block count times block size; the long variants avoid int overflow on large
            // partitions.
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Free space of the data partition in bytes.
     */
    public static long getAvailableInternalMemorySize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Counts the blocks available to this app, which excludes blocks reserved for the
            // system.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasLightSensorManager() {
        SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // False when the sensor service or a default light sensor is absent.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    /**
     * The SIM's country (upper case), else the locale's.
     */
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service or no SIM, iso is empty and the locale's country is used.
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (!TextUtils.isEmpty(iso)) {
            // Locale.ROOT keeps the upper-casing the same whatever the device language.
            return iso.toUpperCase(Locale.ROOT);
        }
        // The locale's country can itself be "".
        return Locale.getDefault().getCountry();
    }

    /**
     * The active network's first DNS server, "" when unknown.
     */
    public static String getLocalDNS() {
        try {
            ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetwork needs API 23 and the network state permission; any exception raised
            // here ends in "".
            Network network = cm == null ? null : cm.getActiveNetwork();
            LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
            if (lp != null) {
                List<InetAddress> servers = lp.getDnsServers();
                if (!servers.isEmpty()) {
                    // Only the first server is reported, as a textual address.
                    return servers.get(0).getHostAddress();
                }
            }
        } catch (Exception e) {
            LogUtil.e("getLocalDNS: " + e.getMessage());
        }
        return "";
    }
}
