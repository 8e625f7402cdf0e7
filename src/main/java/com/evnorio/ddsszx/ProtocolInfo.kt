package com.evnorio.ddsszx

/**
 * 协议信息表
 */
class ProtocolInfo {
    /**
     * 包名/应用代码
     */
    var appSource: String? = null

    /**
     * 渠道平台
     */
    var channel: String? = null

    /**
     * 协议类型 0:用户协议 1:隐私协议
     */
    var protocolType: Int? = null

    /**
     * 协议地址
     */
    var protocolUrl: String? = null
}
