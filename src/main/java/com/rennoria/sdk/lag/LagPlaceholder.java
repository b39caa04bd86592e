/*
 * Declares an empty package-private final class with no members of its own.
 */
package com.rennoria.sdk.lag;

final class LagPlaceholder {
}
