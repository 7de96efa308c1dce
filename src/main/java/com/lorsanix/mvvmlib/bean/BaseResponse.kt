/*
 * Generic reply wrapper holding status fields, a SuccessBean and an optional typed data payload.
 */
package com.lorsanix.mvvmlib.bean

data class BaseResponse<T>(
    var errorCode: String?,
    var success: Boolean?,
    var statusCode: Int?,
    var successBean: SuccessBean,
    var message: String?,
    var total: String?,
    var data: T?
)
