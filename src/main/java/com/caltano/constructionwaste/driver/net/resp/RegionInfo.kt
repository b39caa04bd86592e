package com.caltano.constructionwaste.driver.net.resp

import com.github.promeg.pinyinhelper.Pinyin

data class RegionInfo(
    val id: Long?,
    val pcode: String,
    val code: String,
    val name: String,
    val sort: Int,
    val grade: Int?,
    val householdsNumber: Int?,
) {


    /**
     * Declared in the body, so equals, hashCode and copy ignore children.
     */
    var children: List<RegionInfo>? = null


    // Pinyin of the first character of name, computed on first access
    var nameFirstPinyinApp = ""
        get() {
            if (name.isEmpty()) {
                return ""
            }
            // An empty result is not cached, so it is recomputed on every read. A region parsed by
            // Gson skips the initialiser, so there the field starts as null.
            if ((field as String?).isNullOrEmpty()) {
                field = Pinyin.toPinyin(name.first())
            }
            return field
        }
}
