/* Stand-in for Getui push's log callback (com.igexin.sdk; Getui is served only from its own repository). */
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
