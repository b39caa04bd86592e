package com.caltano.constructionwaste.driver.net.resp

/**
 * Response to get dumps list
 */

data class DumpListRsp(
    /** ID */
    val id:Int,

    /** 名称 */
    val name:String,

    /** 类型 */
    val type:Int,

    /** 编码 */
    val code:String,

    /** 联系人电话 */
    val contactPhone:String,

    /** 联系人 */
    val contactPerson:String,

    /** 省 */
    val province:String,

    /** 市 */
    val city:String,

    /** 区 */
    val region:String,

    /** 镇 */
    val district:String,

    /** 地址 */
    val address:String,

    /** 纬度 */
    val lat:Double,

    /** 经度 */
    val lng:Double,

    /** 启用状态 */
    val enableval:Boolean,

    /** 智能设备ID */
    val deviceId:String,

    /** 数据源 */
    val source:Int,

    /** 创建人ID */
    val crtUserId:String,

    /** 创建人昵称 */
    val crtUserName:String,

    /** 创建时间 */
    val crtTime:String,

    /** 更新人ID */
    val updUserId:String,

    /** 更新人昵称 */
    val updUserName:String,

    /** 更新时间 */
    val updTime:String,

    /** 是否删除 */
    val isDelval:Boolean,

    /** 是否演示数据 */
    val isFakeval:Boolean,

    /** 租户ID */
    val tenantId:String,

    /** 总重量 */
    val totalWeight:Double,

    /** 图片路径 */
    val pic:String,

    /** 省编码 */
    val provinceCode:String,

    /** 市编码 */
    val cityCode:String,

    /** 区域编码 */
    val regionCode:String,

    /** 镇域编码 */
    val districtCode:String,

    /** 运营单位 */
    val operatingUnit:String,
)
