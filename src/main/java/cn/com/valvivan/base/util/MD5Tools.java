/*
 * Signs request parameters: it joins name=value pairs in list order with &, appends key= and
 * Constant.KEY, and returns the lowercase hex MD5 of the UTF-8 bytes.
 */
package cn.com.valvivan.base.util;

import java.security.MessageDigest;
import java.util.List;

import org.apache.http.NameValuePair;

import cn.com.valvivan.Constant;

/**
 * 请求签名：chdata = MD5(name1=value1&name2=value2&...&key=通信密钥)
 */
public class MD5Tools {

    public static String GetMD5(List<? extends NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            // Values are not URL-encoded and a null value is written as null; pairs a=1 and b=2
            // give a=1&b=2&key= then the key, so reordering the list changes the signature.
            sb.append(p.getName()).append('=').append(p.getValue()).append('&');
        }
        sb.append("key=").append(Constant.KEY);
        return MD5(sb.toString());
    }

    private static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two digits and the result is 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
