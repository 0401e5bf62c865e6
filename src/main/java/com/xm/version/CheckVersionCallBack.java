package com.xm.version;

/**
 * XmSocketClient's results, called on its worker thread.
 */
public interface CheckVersionCallBack {
	// -1 no connection, -2 no reply
	void SocketErro(int code);

	// a frame is in GetRecVec()
	void ReceivDataFinishCallBack();
}
