package com.bridevio.mobile.bean;

/**
 * Answer of do=getprivkey (flag 6): the RSA key as Base64 PKCS#8 and the guest sign-in values.
 */
public class PrivateKeyResult {
    private String pri_k2;
    private String guest_jwt_token;
    private String guest_device_id;

    public String getPri_k2() {
        return pri_k2;
    }

    public String getGuest_jwt_token() {
        return guest_jwt_token;
    }

    public String getGuest_device_id() {
        return guest_device_id;
    }
}
