/* Stand-in for Getui push's command result (com.igexin.sdk; served only from Getui's own repository); no server sends one here. */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
