package com.bridevio.mobile.utils;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bridevio.mobile.base.OcSDK;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Asset config files and FileProvider URIs.
 */
public class FileUtils {

    /**
     * Reads a key=value properties file from assets; null when it is missing or unreadable.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            properties.load(reader);
            Map<String, String> map = new HashMap<>();
            for (String name : properties.stringPropertyNames()) {
                map.put(name, properties.getProperty(name).trim());
            }
            return map;
        } catch (Exception e) {
            LogUtil.e("getAssetPropConfig " + assetName + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * A content URI for a local file through the app's FileProvider ("<package>.fileprovider");
     * null when there is no application or the file lies outside the provider's paths.
     */
    public static Uri getUriForFile(String path) {
        Application application = OcSDK.getInstance().getApplication();
        if (application == null || path == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(application, application.getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            LogUtil.e("getUriForFile " + path + ": " + e.getMessage());
            return null;
        }
    }
}
