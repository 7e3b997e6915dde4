/*
 * Holds the domain configuration as string key/value pairs copied from a map, and converts values
 * on read. Each typed getter returns null for an absent key. Otherwise it uses the boxed type's
 * parse method, so a malformed number throws NumberFormatException, while Boolean.parseBoolean
 * gives false for anything except "true" in any letter case.
 */
package com.bridevio.mobile.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OcSDKDomain {
    private Map<String, String> configs;

    public OcSDKDomain() {
        configs = new HashMap<String, String>();
    }

    /**
     * Entries are copied into this object's own HashMap through put, so later changes to initProps
     * are not seen here; null leaves the map empty.
     */
    public OcSDKDomain(Map<String, String> initProps) {
        this();

        if (initProps != null) {
            Iterator<String> it = initProps.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                this.put(key, initProps.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public String getString(String key) {
        if (configs.containsKey(key))
            return configs.get(key);

        return null;
    }

    public Integer getInt(String key) {
        String val = this.getString(key);
        return val == null ? null : Integer.parseInt(val);
    }

    public Float getFloat(String key) {
        String val = this.getString(key);
        return val == null ? null : Float.parseFloat(val);
    }

    public Double getDouble(String key) {
        String val = this.getString(key);
        return val == null ? null : Double.parseDouble(val);
    }

    public Long getLong(String key) {
        String val = this.getString(key);
        return val == null ? null : Long.parseLong(val);
    }

    public Boolean getBoolean(String key) {
        String val = this.getString(key);
        return val == null ? null : Boolean.parseBoolean(val);
    }

    public Short getShort(String key){
        String val = this.getString(key);
        return val == null ? null : Short.parseShort(val);
    }

    public Byte getByte(String key){
        String val = this.getString(key);
        return val == null ? null : Byte.parseByte(val);
    }

    /**
     * Writes one key=value per line, each ending in a newline, in HashMap iteration order rather
     * than insertion order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key: configs.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(configs.get(key));
            sb.append("\n");
        }

        return sb.toString();
    }
}
