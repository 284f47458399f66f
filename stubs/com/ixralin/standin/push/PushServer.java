// 替身：代替厂商的推送服务器（push-server.example:13121，ServerPushService 的 MessageThread 一直连着它），不是厂商的代码。
// Stand-in for the vendor's push server: TCP on 127.0.0.1, messages queued per token until that token's client is connected.
package com.ixralin.standin.push;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 协议：TCP，UTF-8 文本，一行一条，值为URL编码（UTF-8）。
 * 客户端 → 服务器：每个应用一行 "REGISTER token=..&amp;appId=..&amp;corpId=..&amp;secret=..&amp;package=.."。
 * 服务器 → 客户端：每条消息一行 "MESSAGE msgId=..&amp;appId=..&amp;corpId=..&amp;title=..&amp;content=..&amp;passThrough=.."，
 * appId/corpId 取自该连接的第一次登记；passThrough 是通知点开后 PushActivity 读的 JSON，
 * {"t":"1","c":"文字"} 或 {"t":"2","c":"网址"}。
 * 消息按 token 排队，写给该 token 最近登记的连接后出队；没有连接时一直留着。
 */
public class PushServer {
	private final ServerSocket server;
	private final Map<String, List<String[]>> queues = new HashMap<String, List<String[]>>();
	private final List<Client> clients = new ArrayList<Client>();
	private int nextId = 1;

	/** 一个连着的客户端，登记后有 token */
	private class Client {
		final Socket socket;
		final Writer out;
		String token, appId, corpId;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}
	}

	private PushServer(int port) throws IOException {
		server = new ServerSocket();
		server.bind(new InetSocketAddress("127.0.0.1", port));
	}

	public static PushServer start(int port) throws IOException {
		final PushServer push = new PushServer(port);
		daemon(new Runnable() {
			@Override
			public void run() {
				push.accept();
			}
		}, "PushServer");
		return push;
	}

	public synchronized void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Client c : clients)
			close(c);
		clients.clear();
	}

	/** 给 token 排一条消息，该 token 的客户端连着就立刻送出 */
	public synchronized void queue(String token, String title, String content, String passThrough) {
		List<String[]> queue = queues.get(token);
		if (queue == null) {
			queue = new ArrayList<String[]>();
			queues.put(token, queue);
		}
		queue.add(new String[] { String.valueOf(nextId++), title, content, passThrough });
		deliver(token);
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Client c = new Client(server.accept());
				synchronized (this) {
					clients.add(c);
				}
				daemon(new Runnable() {
					@Override
					public void run() {
						read(c);
					}
				}, "PushServer-client");
			} catch (IOException e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	private void read(Client c) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("REGISTER ")) {
					Map<String, String> form = form(line.substring(9));
					synchronized (this) {
						if (c.token == null) {
							c.token = form.get("token");
							c.appId = form.get("appId");
							c.corpId = form.get("corpId");
							clients.remove(c);
							clients.add(c);
							deliver(c.token);
						}
					}
				}
			}
		} catch (IOException e) {
			// 连接断了
		}
		synchronized (this) {
			clients.remove(c);
		}
		close(c);
	}

	// 把 token 排着的消息写给它最近登记的连接，写出的出队
	private void deliver(String token) {
		List<String[]> queue = queues.get(token);
		if (queue == null || queue.isEmpty())
			return;
		for (int i = clients.size() - 1; i >= 0; i--) {
			Client c = clients.get(i);
			if (!token.equals(c.token))
				continue;
			try {
				for (Iterator<String[]> it = queue.iterator(); it.hasNext();) {
					String[] m = it.next();
					c.out.write("MESSAGE msgId=" + encode(m[0]) + "&appId=" + encode(c.appId) + "&corpId="
							+ encode(c.corpId) + "&title=" + encode(m[1]) + "&content=" + encode(m[2])
							+ "&passThrough=" + encode(m[3]) + "\n");
					c.out.flush();
					it.remove();
				}
				return;
			} catch (IOException e) {
				clients.remove(i);
				close(c);
			}
		}
	}

	private static void close(Client c) {
		try {
			c.socket.close();
		} catch (IOException e) {
		}
	}

	private static void daemon(Runnable r, String name) {
		Thread thread = new Thread(r, name);
		thread.setDaemon(true);
		thread.start();
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String form) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}
}
