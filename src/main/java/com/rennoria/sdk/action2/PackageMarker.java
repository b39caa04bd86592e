/*
 * Declares an empty package-private class with no members.
 */
package com.rennoria.sdk.action2;

final class PackageMarker {
}
