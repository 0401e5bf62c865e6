/*
 * Keeps one TCP connection to a host named in app resources and exchanges length-prefixed frames
 * over it on a worker thread. The constructor reads the host and ports. StartThread launches run,
 * which connects and then loops: each pass sends at most one frame queued by SendMsg and reads at
 * most one available frame into the receive vector. Both vectors are shared between the caller's
 * thread and the worker. Connect failures and reply timeouts move on to the next port, and the
 * callback hears of received frames and of errors.
 */
package com.xm.version;

import com.xm.aircraft.mibox.GameApplication;
import com.xm.aircraft.mibox.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

public class XmSocketClient implements Runnable{
	private static String dns ;
	/**
	 * Seconds, used both as the connect timeout and as the reply timeout in run; 5 gives 5000 ms.
	 */
	private int m_nSocketTimeOut = 5;
	/**
	 * Candidate ports tried in index order; init overwrites all three with the same resource
	 * value.
	 */
	private int[] PORT = { 8000, 5000, 8002};
	private int m_nPortIndex = 0;
	private Socket socket = null;
	private boolean m_bIsConnect = false;
	/**
	 * Number of ports run may step through on a reply timeout, so the index stays below 3 there.
	 */
	private int m_nConnect_Num = 3;
	/**
	 * Set by SendMessage after each write and cleared by run on a reply or after the final timeout
	 * is reported.
	 */
	private long m_lSendTimes = 0;
    Thread mThread;
    private Vector<Nets> sendVec;
	private Vector<Nets> recVec;
	private InputStream in = null;
    private OutputStream out = null;
    private String content = "";
    private final static int int_length = 4; 
	/**
	 * volatile so that a StopThread call from another thread is seen by the loop in run.
	 */
	private volatile boolean isRun = false ;
	public   XmSocketClient(CheckVersionCallBack callBack)
	{
		m_CallBack = callBack;
		init();
	}
	private void init()
	{
		dns =  GameApplication.getInstance().getResources().getString(R.string.dnsip);
		PORT[0] = Integer.parseInt(GameApplication.getInstance().getResources().getString(R.string.dnsport));
		PORT[1] = Integer.parseInt(GameApplication.getInstance().getResources().getString(R.string.dnsport));
		PORT[2] = Integer.parseInt(GameApplication.getInstance().getResources().getString(R.string.dnsport));
		sendVec = new Vector<Nets>();
		recVec = new Vector<Nets>();
	}
	/**
	 * Resolves the host, closes any earlier socket and connects to PORT[m_nPortIndex]. On failure
	 * it recurses with the next index, so starting from index 0 up to three ports are tried before
	 * it returns with m_bIsConnect false. The index is never reset, so later calls start from the
	 * last port reached.
	 */
	private void initSocket()
	{
		InetAddress ipv4Address;
		try {
			ipv4Address = InetAddress.getByName(dns);
			if (null != ipv4Address) {
				String ip_str = ipv4Address.getHostAddress();
				if (ip_str != null && !"".equals(ip_str)) {
					System.out.println("wg ip = " + ip_str + " and port = "
							+ PORT[m_nPortIndex]);
					if (socket != null) {
						socket.close();
					}
					socket = new Socket();
					socket.connect(new InetSocketAddress(ip_str,
							PORT[m_nPortIndex]), m_nSocketTimeOut * 1000);
					in = socket.getInputStream();
					out = socket.getOutputStream();

				} else {
					System.out.println("My Erro : wg dns parser erro");
				}
			} else {
				System.out.println("My Erro : wg dns ipv4Address2 parser erro");
			}
		} catch (IOException ex) {
			m_bIsConnect = false;
			ex.printStackTrace();
			System.out.println("login exception" + ex.getMessage());

		}
		if ((socket != null) && (socket.isConnected())) {
			// 已经连接
			m_bIsConnect = true;
			System.out.println("socket is connect true");
			socket.isOutputShutdown();
		} else {
			m_bIsConnect = false;
			System.out.println("socket is connect false");
		}
		if (m_bIsConnect == false) {
			if (m_nPortIndex < 2) {
				++m_nPortIndex;
				initSocket();
			}		
		}
	}
    /**
     * run does the connecting, so no socket exists until this thread has started.
     */
    public void StartThread()
    {
    	isRun = true ;
    	mThread = new Thread(this);
    	mThread.start();
    	System.out.println("Socket Thread is start");
    }
    /**
     * Only clears the flag: the loop ends after its current pass, and the socket stays open until
     * CloseSocket.
     */
    public void StopThread()
    {
    	isRun = false;
    }
    public void CloseSocket()
    {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    /**
     * Queues the first length bytes of sendBytes. The worker sends one queued frame per pass, in
     * queue order. The array is stored rather than copied here, so changes made to it before it is
     * sent are what go out.
     */
    public void SendMsg( byte[] sendBytes, int length )
    {
    	Nets tempNets = new Nets();
    	tempNets.data = sendBytes;
    	tempNets.length = length;
    	this.sendVec.add(tempNets);
    	
    }
	public void ShowDialog(String msg)
	{
	}
	CheckVersionCallBack m_CallBack = null;
	/**
	 * -1 to SocketErro means no port connected at start; -2 means a reply timed out with no ports
	 * left to try.
	 */
	@Override
	public void run() {
		System.out.println("Socket Thread is run");
		initSocket();
		if(! m_bIsConnect)
		{
			//Erro
			m_CallBack.SocketErro(-1);
		}
		try {
			while (isRun) {
				 if (socket.isClosed() || !socket.isConnected())
					{
					}
				 else{
					 if(!socket.isOutputShutdown())
						{
						 SendMessage();
						}		
					 if(!socket.isInputShutdown())
					{
						boolean rec =  ReceivClientMsg();
						if(rec)
						{		
							// the reply ends the wait
							m_lSendTimes = 0;
							if(m_CallBack != null)
							{
								m_CallBack.ReceivDataFinishCallBack();
							}
							
						}
						else{
							long time_now = System.currentTimeMillis();
							// The timeout is measured from the last send that waits for a reply.
							// m_lSendTimes is 0 while none waits.
							if(m_lSendTimes != 0 && (time_now - m_lSendTimes) > (m_nSocketTimeOut )* 1000 )
							{
								// no reply within the timeout: try the next port
								if (m_nPortIndex < m_nConnect_Num-1) {
									++m_nPortIndex;
									initSocket();
								}
								else
								{
									m_CallBack.SocketErro(-2);
									// reported once, the wait is over
									m_lSendTimes = 0;
								}

							}
						}
					}

				 }
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}



	}
	/**
	 * Returns false when no bytes are waiting, the header is rejected, the stream ends before the
	 * frame does or the read fails.
	 */
	private boolean ReceivClientMsg()
	{
		try {
			// available() keeps the loop from blocking when nothing has arrived; once a header is
			// seen, the rest of the frame is read with blocking reads.
			if (in.available() <= 0) {
				return false;
			}
			byte[] head = new byte[int_length];
			int head_length = in.read(head);
			// read may return fewer bytes than asked, so this loops until all 4 header bytes are
			// in or the stream ends.
			while (head_length < int_length) {
				int tempLength = in.read(head, head_length, int_length - head_length);
				if (tempLength < 0) {
					break;
				}
				head_length += tempLength;
			}
			System.out.println("head_length = " + head_length);
			if (head_length != int_length) {
				System.out.println("My Erro : dispath header lenght is erro. length = "+ head_length);
				return false;
			}
			// The big-endian length counts the 4 header bytes too, so 260 means 256 payload bytes
			// follow; a value of 4 or less leaves no payload.
			int data_length = byte2int(head);

			System.out.println("all message length = " + data_length);
			if (data_length <= int_length) {
				System.out.println("My Erro : data content  is erro.");
				return false;
			}

			Nets tempNets = new Nets();
			// The frame is copied into this Nets buffer below, so frames longer than its capacity
			// are refused.
			if (data_length > tempNets.data.length) {
				System.out.println("My Erro : data length is erro. length = " + data_length);
				return false;
			}
			
			// The header stays at the front, so each recVec entry holds the whole frame including
			// its length.
			byte[] data = new byte[data_length];
			System.arraycopy(head, 0, data, 0, int_length);
			
			int j = 0;
			// j counts payload bytes read so far; each read asks only for what remains, placed
			// after the header.
			while (j < data_length - int_length) {
				
				int tempLength_data = in.read(data, (j + int_length), data_length
						- (j + int_length));
				if (tempLength_data < 0) {
					return false;
				}
				j += tempLength_data;
			}
			System.out.println("ReceivClientMsg msg content count = " + j);

			tempNets.length = data_length;		
			for(int s = 0 ; s < data_length ; s++)
			{
				 tempNets.data[s] = data[s];
			}
			this.recVec.add(tempNets);
			System.out.println("ReceivClientMsg msg complete");
		} catch (Exception e) {
			System.out.println("My Erro : data read  erro.");
			e.printStackTrace();
			return false;
		}
		return true;
	}
    /**
     * Sends at most the oldest queued frame per call. The element is dropped and the send time
     * recorded after the write attempt, so a frame whose write threw is not sent again.
     */
    private void SendMessage()
    {
    	if(!this.sendVec.isEmpty())
    	{
    		System.out.println("sendVec is not Empty, send msg now");
    		Nets tempNets = this.sendVec.firstElement();
    		if(tempNets != null)
    		{
    			System.out.println("tempNets is not null");
    			int length = tempNets.length;
    			byte[] tempBytes = tempNets.data;
    			System.out.println("tempNets is not null");
    			if(socket.isConnected() && ! socket.isOutputShutdown())
    			{
    				System.out.println("Send data now length = "+length);
    				byte[] sendChars = new byte[length];
    				 for( int i = 0 ; i < length ; i++ )
    					sendChars[i] = tempBytes[i];
    				 try
    				 {
	    				out.write(sendChars, 0, length);
	    				out.flush();
    				 } catch (Exception e) {
    						e.printStackTrace();
    					}
    				this.sendVec.removeElement(tempNets);
    				this.m_lSendTimes = System.currentTimeMillis();
    			}
    		}
   
    		
    	}
    }
	/**
	 * Returns the live vector the worker appends to, not a copy.
	 */
	public Vector<Nets> GetRecVec() {
		return recVec;
	}
	/**
	 * Reads b[0..3] as a big-endian int; the 0xff mask stops a byte such as 0x80 from
	 * sign-extending to -128. Example: 00 00 01 04 yields 1 after three steps, then 1<<8 | 4 =
	 * 260.
	 */
	public static int byte2int(byte[] b) {
		int n = 0;
		for (int i = 0; i < int_length; i++) {
			n <<= 8;
			int temp = b[i] & 0xff;
			n |= temp;
		}
		return n;
	}
}
