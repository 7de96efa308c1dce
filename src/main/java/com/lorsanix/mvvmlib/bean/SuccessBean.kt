/*
 * Holds a success result's code, method name and message as fixed strings.
 */
package com.lorsanix.mvvmlib.bean

class SuccessBean(val code:String,val method:String,val message:String)
