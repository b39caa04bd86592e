/*
 * Declares a package-private final class with no fields or methods.
 */
package com.rennoria.sdk.webevent;

final class WebEventTag {
}
