// Stand-in for TinyPinyin (com.github.promeg:tinypinyin): a dictionary of words whose pinyin differs
// from their characters' usual readings.
package com.github.promeg.pinyinhelper;

import java.util.Set;

public interface PinyinDict {
    Set<String> words();

    /** One upper-case pinyin per character of the word. */
    String[] toPinyin(String word);
}
