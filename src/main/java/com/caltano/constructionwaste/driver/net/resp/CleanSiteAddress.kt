/*
 * Describes a site address. Only id comes through the constructor. The other read-only properties
 * are set to empty strings in the shown code.
 */
package com.caltano.constructionwaste.driver.net.resp

class CleanSiteAddress (
    val id:Int
){
    /**
     * 工地名
     */
    val name:String =""

    /**
     * 详细地址
     */
    val address:String = ""

    /**
     * 纬度
     */
    val lat:String = ""

    /**
     * 经度
     */
    val lng:String = ""

    /**
     * 联系电话
     */
    val contactPhone:String = ""


}
