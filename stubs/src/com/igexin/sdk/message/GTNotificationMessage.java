/* Stand-in for Getui push's notification message (com.igexin.sdk; served only from Getui's own repository); no server sends one here. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
