package com.dalrilio.contacts.weixinContactView;

import android.icu.text.Transliterator;

/**
 * Pinyin of contact names, the key the contact list sorts and groups by.
 */
public class Utils {
    /**
     * Built once, on first use. The synchronized method keeps the build and each use of this
     * shared instance to one thread at a time.
     */
    private static Transliterator toLatin;

    /**
     * The toneless pinyin of the Chinese characters in text, other characters kept, spaces
     * dropped, e.g. "张三:12" gives "zhangsan:12".
     */
    public static synchronized String getPingYin(String text) {
        // null gives "", which IndexBar files under "#".
        if (text == null) {
            return "";
        }
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Han-Latin separates syllables with spaces. Removing them also drops any spaces the text
        // already had.
        return toLatin.transliterate(text).replace(" ", "");
    }
}
