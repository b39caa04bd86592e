/*
 * Declares an empty package-private final class with no members.
 */
package com.rennoria.sdk.util;

final class Helpers {
}
