/*
 * Runs two independent UDP loops on background threads: one for one-key Wi-Fi configuration and
 * one for LAN device scanning. link_start and scan_start each stop their previous task, build the
 * XML request, and start a Task thread. That thread opens a broadcast socket, resends the request
 * every interval and listens between sends. Each new reply text is parsed into a SmartDevice and
 * passed to the subclass's found through the shared main-thread Handler. Stopping clears the
 * running flag and closes the socket, which ends the worker's blocking receive.
 */
package com.ixralin.BasicSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixralin.DeLanSDK.ConfigResponseDevice;
import com.ixralin.DeLanSDK.DataConstant;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ScanningResponseDevice;
import com.ixralin.bean.SmartDevice;
import com.ixralin.xml.parser.SDKFunctions;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 一键配置（把当前Wi-Fi的名称和密码发给设备）和局域网设备扫描。
 * 请求用UDP发到系统属性 ixralin.device.address（默认广播地址 255.255.255.255）的
 * ixralin.device.port 端口（默认 48899），在停止前定时重发：
 * 配置 &lt;request cmd="config" ssid=".." password=".." extra=".."/&gt;（值为UTF-8的URL编码），
 * 扫描 &lt;request cmd="scan" type=".." subType=".."/&gt;。
 * 设备回复 SDKFunctions.parseDevice 读的XML：
 * &lt;response sn=".."&gt;&lt;body&gt;&lt;device serial name apc_type brand smart_cfg/&gt;&lt;/body&gt;&lt;/response&gt;。
 * 所有回调都在主线程，停止后不再回调。
 */
public class DeviceConfig {

	private static final int SCAN_INTERVAL = 2000;// 扫描请求重发间隔（毫秒）

	private Context context;
	/**
	 * Bound to the main looper, so posted results and found calls run on the UI thread, not the
	 * worker.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * At most one task of each kind exists. Starting a new one stops the old one first.
	 */
	private Task linkTask;
	private Task scanTask;

	public DeviceConfig(Context context) {
		this.context = context;
	}

	/**
	 * 开始一键配置：每 interval 秒发一次网络设置，已配置好（smart_cfg="1"）的设备回复时，
	 * 每台设备通过 onConfiging 报告一次
	 */
	public void link_start(String ssid, String password, String extra, int interval,
			ResponseMethod<Object> method, final ConfigResponseDevice configResponse) {
		// Passing null stops any earlier config task without reporting its result.
		link_stop(null);
		String request;
		try {
			// A null ssid, password or extra makes URLEncoder.encode throw. That is reported as
			// BSDK_ERROR_PARAMS_EXCEPTION and no thread starts.
			request = "<request cmd=\"config\" ssid=\"" + URLEncoder.encode(ssid, "UTF-8")
					+ "\" password=\"" + URLEncoder.encode(password, "UTF-8") + "\" extra=\""
					+ URLEncoder.encode(extra, "UTF-8") + "\"/>";
		} catch (Exception e) {
			post(method, DataConstant.BSDK_ERROR_PARAMS_EXCEPTION, null);
			return;
		}
		// interval is in seconds. For example, 3 becomes a 3000 ms resend period.
		linkTask = new Task(request, interval * 1000, method) {
			@Override
			void found(SmartDevice device) {
				// String.valueOf lets a missing or non-string smart_cfg be compared safely. A
				// missing value becomes "null" and is not reported.
				if ("1".equals(String.valueOf(device.devOthersParams.get("smart_cfg")))) {
					configResponse.onConfiging(device);
				}
			}
		};
		new Thread(linkTask, "DeviceConfig-link").start();
	}

	public void link_stop(ResponseMethod<Object> method) {
		if (linkTask != null) {
			linkTask.stop();
			linkTask = null;
		}
		post(method, DataConstant.BSDK_ERROR_SUCCESS, null);
	}

	/**
	 * 开始扫描：定时广播扫描请求，每台回复的设备通过 onScanning 报告（回复内容变了会再报告）
	 */
	public void scan_start(String type, String subType, ResponseMethod<Object> method,
			final ScanningResponseDevice scanningResponse) {
		scan_stop(null);
		scanTask = new Task("<request cmd=\"scan\" type=\"" + type + "\" subType=\"" + subType + "\"/>",
				SCAN_INTERVAL, method) {
			@Override
			void found(SmartDevice device) {
				scanningResponse.onScanning(device);
			}
		};
		new Thread(scanTask, "DeviceConfig-scan").start();
	}

	public void scan_stop(ResponseMethod<Object> method) {
		if (scanTask != null) {
			scanTask.stop();
			scanTask = null;
		}
		post(method, DataConstant.BSDK_ERROR_SUCCESS, null);
	}

	// 在主线程上回调结果码；method 为 null 时不回调，task 已停止时也不回调
	private void post(final ResponseMethod<Object> method, final int code, final Task task) {
		if (method == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A task stopped before this runnable runs reports nothing, so a late start result
				// cannot follow a stop.
				if (task != null && !task.running) {
					return;
				}
				if (code == DataConstant.BSDK_ERROR_SUCCESS) {
					method.success(code, null);
				} else {
					method.failure(code);
				}
			}
		});
	}

	/**
	 * 一次配置或扫描：重发请求、收回复、解析后交给 found（主线程）
	 */
	private abstract class Task implements Runnable {
		private byte[] request;
		private int interval;
		private ResponseMethod<Object> method;
		/**
		 * Both fields are written from the main thread in stop and read on the worker, so volatile
		 * makes the change visible to the loop.
		 */
		private volatile boolean running = true;
		private volatile DatagramSocket socket;
		/**
		 * Touched only on the worker thread. It holds every reply text seen, so an identical
		 * reply, even one that failed to parse, is not handled again.
		 */
		private HashSet<String> replies = new HashSet<String>();// 已报告过的回复

		Task(String request, int interval, ResponseMethod<Object> method) {
			this.request = request.getBytes();
			this.interval = interval;
			this.method = method;
		}

		abstract void found(SmartDevice device);

		void stop() {
			// Closing the socket makes a blocked receive throw. That ends the loop at once instead
			// of waiting out the timeout.
			running = false;
			if (socket != null) {
				socket.close();
			}
		}

		@Override
		public void run() {
			InetAddress address;
			int port = Integer.getInteger("ixralin.device.port", 48899);
			try {
				address = InetAddress.getByName(System.getProperty("ixralin.device.address", "255.255.255.255"));
				socket = new DatagramSocket();
				// Broadcast must be enabled before sending to a broadcast address such as the
				// default one.
				socket.setBroadcast(true);
			} catch (IOException e) {
				post(method, DataConstant.BSDK_ERROR_NETWORK_EXCEPTION, this);
				return;
			}
			// Success is reported only after the socket opened; a failure to open is reported
			// instead as a network error.
			post(method, DataConstant.BSDK_ERROR_SUCCESS, this);
			byte[] buffer = new byte[4096];
			try {
				while (running) {
					socket.send(new DatagramPacket(request, request.length, address, port));
					// Each round sends once, then listens until this deadline before sending
					// again.
					long end = System.currentTimeMillis() + interval;
					long wait;
					// The loop condition keeps wait above zero. setSoTimeout(0) would mean waiting
					// forever.
					while (running && (wait = end - System.currentTimeMillis()) > 0) {
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.setSoTimeout((int) wait);
						try {
							socket.receive(packet);
						} catch (SocketTimeoutException e) {
							break;
						}
						// The buffer is reused for every packet, so only the received bytes are
						// copied out. A reply longer than 4096 bytes is cut to that length.
						byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
						if (replies.add(new String(data, "UTF-8"))) {
							final SmartDevice device = new SmartDevice();
							try {
								SDKFunctions.parseDevice(data, device, packet.getAddress().getHostAddress());
							} catch (Exception e) {
								continue;// 不是设备描述
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									// running is checked again on the main thread, so a device
									// found just before stop is dropped.
									if (running) {
										found(device);
									}
								}
							});
						}
					}
				}
			} catch (IOException e) {
				// 停止时关闭了socket，或网络出错
			} finally {
				// Closes the socket on every exit path, whether stop closed it first or a network
				// error ended the loop.
				socket.close();
			}
		}
	}
}
