package com.caltano.constructionwaste.driver.net.resp

/**
 * 装卸垃圾数据
 * 
 * @property id 数据记录ID
 * @property weighOrderNo 进场过磅单号
 * @property carNo 车牌号
 * @property allWeight 总重量(进场毛重)
 * @property weightLeave 离场毛重
 * @property weight 净重
 * @property poundName 过磅地点
 * @property timeWeight 进场时间
 * @property timeLeave 离场时间
 * @property weighUser 称重员
 * @property crtTime 创建时间
 * @property updTime 更新时间
 */
data class ClearItemDumpingInfo(
    val id: Long,
    val weighOrderNo: String,       // 进场过磅单号
    val carNo: String,
    val allWeight: Float,           // 总重量 (进场毛重)
    val weightLeave: Float,         // 离场毛重
    val weight: Float,              // 净重
    val poundName: String,
    val timeWeight: String,         // 进场时间
    val timeLeave: String,          // 离场时间
    val weighUser: String,          // 称重员
    val crtTime: String,            // 创建时间
    val updTime: String             // 更新时间
)
