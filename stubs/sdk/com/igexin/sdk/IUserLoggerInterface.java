// Stand-in for com.igexin.sdk.IUserLoggerInterface of the Getui push SDK (com.igexin, not served
// by the registry). Only the member the app implements.
package com.igexin.sdk;

public interface IUserLoggerInterface {

    void log(String message);
}
