/*
 * Declares a generic one-method callback through which an implementer receives a single value of
 * type T.
 */
package org.vallerex.xrock.listener

interface OnDataCallback<T> {
    fun onDataCallback(data: T)
}
