/*
 * Holds an error's code, method name and message as fixed strings.
 */
package com.lorsanix.mvvmlib.bean

class ErrorBean(val code:String,val method:String,val message:String)
