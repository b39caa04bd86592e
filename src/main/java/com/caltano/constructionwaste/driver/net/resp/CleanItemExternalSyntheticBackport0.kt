/*
 * Declares an empty class with no members, constructor parameters or behaviour.
 */
package com.caltano.constructionwaste.driver.net.resp

class CleanItemExternalSyntheticBackport0
