/*
 * Upload request interface with no members, so any class can implement it.
 */
package com.rennoria.sdk.agent.business.entity.transfer;

public interface UploadReq {
}
