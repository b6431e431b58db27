// Stand-in for Fabric's Logger: the Fabric SDK is not served on Maven Central;
// only the type taken by Fabric.Builder.logger().
package io.fabric.sdk.android;

public interface Logger {
}
