/*
 * A fixed lookup from service error codes to Chinese messages for the user, built once when the
 * class loads from the pairs passed to mapOf. The keys are strings, so callers must look up "101"
 * and not the number 101. Map.get returns null for any code that is not listed.
 */
package com.dornenor.feature.float_.translate;

import java.util.Map;

/**
 * 服务端错误码到提示文案的映射。
 */
public final class ErrorMessages {
    public static final Map<String, String> ERROR_MESSAGES = kotlin.collections.MapsKt.mapOf(new kotlin.Pair<>("101", "缺少必填参数"), new kotlin.Pair<>("103", "图片内容过大"), new kotlin.Pair<>("108", "应用ID无效"), new kotlin.Pair<>("110", "无相关服务的有效实例"), new kotlin.Pair<>("112", "请求服务无效"), new kotlin.Pair<>("113", "图片内容为空"), new kotlin.Pair<>("114", "不支持的图片传输方式"), new kotlin.Pair<>("202", "签名检验失败"), new kotlin.Pair<>("206", "时间戳无效"), new kotlin.Pair<>("207", "重放请求"), new kotlin.Pair<>("301", "识别失败"), new kotlin.Pair<>("302", "翻译查询失败"), new kotlin.Pair<>("303", "服务端异常"), new kotlin.Pair<>("401", "账户欠费或配额不足"), new kotlin.Pair<>("411", "访问频率受限"), new kotlin.Pair<>("412", "超出最大请求长度"), new kotlin.Pair<>("5004", "识别图片过大"));
}
