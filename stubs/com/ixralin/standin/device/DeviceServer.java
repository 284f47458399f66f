// 替身：代替局域网上一台家电的Wi-Fi模块（DeviceConfig 一键配置和扫描的对端），不是厂商的代码。
// Stand-in for an appliance's Wi-Fi module on the LAN: UDP on 127.0.0.1, answers DeviceConfig's scan and configuration packets.
// It reports itself to the cloud stand-in online once configured and offline when stopped.
package com.ixralin.standin.device;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * 收 &lt;request cmd="scan" .../&gt; 或 &lt;request cmd="config" ssid=".." password=".." extra=".."/&gt;（值为URL编码），
 * 回 &lt;response sn=".." cmd=".."&gt;&lt;body&gt;&lt;device serial name(URL编码) apc_type brand smart_cfg/&gt;&lt;/body&gt;&lt;/response&gt;，
 * smart_cfg 在收到网络设置后为 "1"，之前为 "0"。收到新的网络设置时先向云替身报告上线
 * （GET 云地址/device/online?sn=&amp;type=&amp;brand=&amp;model=&amp;name=，设了 setCloud 时），再回复；
 * 停止时报告下线（GET 云地址/device/offline?sn=）。
 */
public class DeviceServer {
	private final DatagramSocket socket;
	private final String serial, name, brand;
	private final int type;
	private volatile String cloud;
	private volatile String ssid, password;

	private DeviceServer(int port, String serial, String name, int type, String brand) throws Exception {
		this.socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
		this.serial = serial;
		this.name = name;
		this.type = type;
		this.brand = brand;
	}

	public static DeviceServer start(int port, String serial, String name, int type, String brand) throws Exception {
		final DeviceServer device = new DeviceServer(port, serial, name, type, brand);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				device.serve();
			}
		}, "DeviceServer-" + serial);
		thread.setDaemon(true);
		thread.start();
		return device;
	}

	/** 云替身的地址，如 http://127.0.0.1:8188；配置好后向它报告上线，停止时报告下线 */
	public void setCloud(String baseUrl) {
		cloud = baseUrl;
	}

	/** 收到的网络名称，未配置时为 null */
	public String ssid() {
		return ssid;
	}

	/** 收到的网络密码，未配置时为 null */
	public String password() {
		return password;
	}

	public void stop() {
		socket.close();
		try {
			report("/device/offline?sn=" + encode(serial));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void serve() {
		byte[] buffer = new byte[4096];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(packet.getData(), 0, packet.getLength())).getDocumentElement();
				String cmd = request.getAttribute("cmd");
				if (cmd.equals("config")) {
					String newSsid = URLDecoder.decode(request.getAttribute("ssid"), StandardCharsets.UTF_8);
					String newPassword = URLDecoder.decode(request.getAttribute("password"), StandardCharsets.UTF_8);
					if (!(newSsid.equals(ssid) && newPassword.equals(password))) {
						ssid = newSsid;
						password = newPassword;
						goOnline();
					}
				} else if (!cmd.equals("scan")) {
					continue;
				}
				String reply = "<response sn=\"" + serial + "\" cmd=\"" + cmd + "\"><body><device serial=\"" + serial
						+ "\" name=\"" + encode(name) + "\" apc_type=\"" + type + "\" brand=\"" + brand
						+ "\" smart_cfg=\"" + (ssid == null ? "0" : "1") + "\"/></body></response>";
				byte[] data = reply.getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
			} catch (Exception e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	// 模块连上网络后向云报告自己在线
	private void goOnline() throws Exception {
		report("/device/online?sn=" + encode(serial) + "&type=" + type + "&brand=" + encode(brand) + "&model=&name="
				+ encode(name));
	}

	private void report(String pathAndQuery) throws Exception {
		if (cloud == null) {
			return;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(cloud + pathAndQuery).openConnection();
		connection.getResponseCode();
		connection.disconnect();
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
