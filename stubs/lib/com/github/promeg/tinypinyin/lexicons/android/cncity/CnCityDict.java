// Stand-in for TinyPinyin's Chinese city lexicon (com.github.promeg:tinypinyin-lexicons-android-cncity):
// city names whose characters are read other than usual.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CnCityDict implements PinyinDict {
    private static CnCityDict instance;
    private final Map<String, String[]> words = new HashMap<>();

    /**
     * Only six city names are built in, and the context is ignored; the library loads a far larger
     * lexicon.
     */
    private CnCityDict() {
        put("重庆", "CHONG", "QING");
        put("长沙", "CHANG", "SHA");
        put("长春", "CHANG", "CHUN");
        put("厦门", "XIA", "MEN");
        put("蚌埠", "BENG", "BU");
        put("六安", "LU", "AN");
    }

    private void put(String word, String... pinyin) {
        words.put(word, pinyin);
    }

    public static synchronized CnCityDict getInstance(Context context) {
        if (instance == null) {
            instance = new CnCityDict();
        }
        return instance;
    }

    @Override
    public Set<String> words() {
        return words.keySet();
    }

    @Override
    public String[] toPinyin(String word) {
        return words.get(word);
    }
}
