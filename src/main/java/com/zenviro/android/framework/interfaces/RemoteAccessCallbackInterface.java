/*
 * Receives the outcome of remote requests: a result object for data calls, or a storage path for
 * file requests, each tagged with its request url.
 */
package com.zenviro.android.framework.interfaces;

import com.zenviro.android.framework.domain.RemoteAccessResult;

/**
 * 远程访问回调
 */
public interface RemoteAccessCallbackInterface {
	void onRemoteAccessResult(String url, RemoteAccessResult remoteAccessResult);

	void onRemoteAccessFile(String url, String fileId, String storagePath);
}
