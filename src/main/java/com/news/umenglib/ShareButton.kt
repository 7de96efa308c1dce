/*
 * Immutable data for one custom share-panel button, used by ShareBuilder.
 */
package com.news.umenglib

data class ShareButton(val showText: String, val platformText: String, val showIcon: String, val showIconPre: String)
