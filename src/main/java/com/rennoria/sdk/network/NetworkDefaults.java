/*
 * Declares a package-private final class with no members.
 */
package com.rennoria.sdk.network;

final class NetworkDefaults {
}
