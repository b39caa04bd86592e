/*
 * Declares the single method through which a view supplies a custom title.
 */
package com.rennoria.sdk.agent;

public interface RennoRiaViewProtocol {
    String getCustomViewTitle();
}
