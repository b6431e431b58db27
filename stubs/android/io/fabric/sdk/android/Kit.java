// Stand-in for Fabric's Kit: the Fabric SDK is not served on Maven Central;
// a kit here is only something handed to Fabric.Builder.kits().
package io.fabric.sdk.android;

public abstract class Kit {
}
