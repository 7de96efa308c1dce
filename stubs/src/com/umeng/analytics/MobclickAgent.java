/*
 * Stand-in for Umeng common's MobclickAgent (com.umeng.umsdk:common), whose served class files the
 * JVM's verifier rejects (see UMConfigure). Keeps the page collection mode; nothing is reported.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
