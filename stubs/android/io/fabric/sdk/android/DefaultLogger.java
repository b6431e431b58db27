// Stand-in for Fabric's DefaultLogger: the Fabric SDK is not served on Maven Central;
// it logs nothing, so the log level is not kept.
package io.fabric.sdk.android;

public class DefaultLogger implements Logger {

    public DefaultLogger(int logLevel) {
    }
}
