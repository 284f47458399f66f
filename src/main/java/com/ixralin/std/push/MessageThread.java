/*
 * Runs a reconnect loop on its own thread. Each pass opens a TCP socket, sends one registration
 * line per app added so far, and then reads lines until the server closes the connection or an
 * error occurs. It then closes the socket and sleeps before trying again. Each decoded message is
 * matched to an app by appId and corpId and posted to a main-looper Handler, so the service
 * callback runs on the UI thread. isStop and socket are volatile because stop is called from a
 * different thread than run.
 */
package com.ixralin.std.push;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 与推送服务器的长连接，在自己的线程里运行。
 * 连上地址（如 http://push-server.example:13121，只取主机和端口，走TCP）后，每个登记的应用发一行
 * "REGISTER token=..&amp;appId=..&amp;corpId=..&amp;secret=..&amp;package=.."，然后逐行读
 * "MESSAGE msgId=..&amp;appId=..&amp;corpId=..&amp;title=..&amp;content=..&amp;passThrough=.."
 * （值都是UTF-8的URL编码），每条消息在主线程上交给 service.NotificatioMessage。
 * 断线或没有网络时隔 RETRY_TIME 重连，直到 userStop/stop。
 */
public class MessageThread implements Runnable {
	private static final String TAG = "MessageThread";
	private static final int RETRY_TIME = 5000;// 重连间隔（毫秒）
	private static final int CONNECT_TIMEOUT = 10000;

	private ServerPushService service;
	private String host;
	private int port;
	private ArrayList<PushAppInfo> apps = new ArrayList<PushAppInfo>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private Thread thread;
	private volatile boolean isStop = false;
	private volatile Socket socket;

	public MessageThread(ServerPushService service, String address) {
		this.service = service;
		// Only host and port are kept. getPort returns -1 when the address has no explicit port,
		// so the address must include one.
		URI uri = URI.create(address);
		host = uri.getHost();
		port = uri.getPort();
	}

	public void addNotify(PushAppInfo appInfo) {
		apps.add(appInfo);
	}

	public void start() {
		thread = new Thread(this, TAG);
		thread.start();
	}

	/**
	 * 用户停止推送：当前连接断开后不再重连
	 */
	public void userStop() {
		isStop = true;
	}

	/**
	 * 立即结束：关闭连接，线程退出
	 */
	public void stop() {
		isStop = true;
		close();
		if (thread != null) {
			thread.interrupt();
		}
	}

	@Override
	public void run() {
		// The flag is only checked between connections. userStop lets a live connection keep
		// reading until it ends, while stop also closes the socket to unblock readLine.
		while (!isStop) {
			if (service.isNetworkAvailable()) {
				try {
					socket = new Socket();
					// Checked after socket is assigned, so a stop that raced with creation exits
					// here, and the finally block closes this socket before connect starts.
					if (isStop) {
						break;
					}
					socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
					Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
					// Every registration line carries the same device token with that app's own
					// ids. Values are URL-encoded, so '&', '=' or a newline inside a value cannot
					// break the line format.
					for (PushAppInfo app : apps) {
						out.write("REGISTER token=" + encode(service.sTokenId) + "&appId=" + encode(app.appId)
								+ "&corpId=" + encode(app.corpId) + "&secret=" + encode(app.md5Secret)
								+ "&package=" + encode(app.packageName) + "\n");
					}
					// OutputStreamWriter buffers, so without flush the registrations might never
					// reach the server before the read blocks.
					out.flush();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						// Lines without the "MESSAGE " prefix are ignored. substring(8) drops
						// exactly that 8-character prefix.
						if (line.startsWith("MESSAGE ") && !isStop) {
							onMessage(decode(line.substring(8)));
						}
					}
				} catch (IOException e) {
					Log.d(TAG, "push connection: " + e);
				} finally {
					close();
				}
			}
			// The sleep follows every attempt and also runs while offline, so network state is
			// polled every RETRY_TIME. An interrupt from stop cuts it short and the loop condition
			// then exits.
			try {
				Thread.sleep(RETRY_TIME);
			} catch (InterruptedException e) {
			}
		}
	}

	// 一条消息交给服务发通知
	private void onMessage(final HashMap<String, String> message) {
		// If no registered app matches, localId stays empty. With duplicate matches the last one
		// wins.
		String localId = "";
		for (PushAppInfo app : apps) {
			if (app.appId.equals(message.get("appId")) && app.corpId.equals(message.get("corpId"))) {
				localId = app.localId;
			}
		}
		final String sLocalId = localId;
		// The map is final so the Runnable can read it later on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				String title = message.get("title");
				String content = message.get("content");
				service.NotificatioMessage(sLocalId, title, content, title, message.get("corpId"),
						message.get("appId"), title, content, message.get("passThrough"), message.get("msgId"));
			}
		});
	}

	private void close() {
		// Copied to a local so a concurrent reassignment of socket cannot swap the instance
		// between the null check and close.
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	private static HashMap<String, String> decode(String form) throws IOException {
		HashMap<String, String> map = new HashMap<String, String>();
		// Pairs without '=' or with an empty key (eq == 0) are skipped, and a repeated key keeps
		// its last value. Only values are decoded, e.g. "title=a%20b" gives title -> "a b".
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
