/*
 * Finds the lowercase pinyin initial of a string's first character: ASCII is lowercased, other
 * characters are encoded in GB2312 and their zone-position code is looked up in a table of ranges,
 * and an empty or null string gives "".
 */
package cn.com.valvivan.base.util;

import java.nio.charset.Charset;

/**
 * 字符串工具
 */
public class StringUtil {

    // GB2312 一级汉字按拼音排列，各声母开始的区位码
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * Has one letter fewer than SEC_POS_VALUE has entries, so index i+1 in the loop stays in
     * bounds; letter i covers codes from entry i up to entry i+1.
     */
    private static final String FIRST_LETTER = "abcdefghjklmnopqrstwxyz";

    /**
     * 取汉字的拼音首字母（小写），不是一级汉字的原样返回
     */
    public static String getFirstLetter(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char c = s.charAt(0);
        if (c < 128) {
            return String.valueOf(c).toLowerCase();
        }
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        // Fewer than two bytes means no double-byte GB2312 code, so the character is returned
        // unchanged.
        if (bytes.length < 2) {
            return String.valueOf(c);
        }
        // Each byte minus 160 gives zone and position: bytes 0xB0 and 0xA1 give 16 * 100 + 1 =
        // 1601, the first boundary, so the letter is a. Codes below 1601 or from 5590 up match no
        // range and the character is returned.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTER.length(); i++) {
            if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
                return String.valueOf(FIRST_LETTER.charAt(i));
            }
        }
        return String.valueOf(c);
    }
}
