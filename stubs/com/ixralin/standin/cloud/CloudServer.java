// 替身：代替厂商的云服务器（账号、会话、设备、分享、版本、天气、意见、推送令牌），不是厂商的代码。
// Stand-in for the vendor's cloud server: JDK HttpServer on 127.0.0.1, state in memory, every answer computed from the requests.
// A device's online state is what the device stand-in last reported (online once configured, offline when stopped).
package com.ixralin.standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * POST /mobileCall（表单 url=十六进制的“路径?查询”，data=十六进制的报文），应答为十六进制的 XML；
 * GET /device/online?sn=&type=&brand=&model=&name=（设备替身报告上线），GET /device/offline?sn=（报告下线），
 * 设备列表的 status 据此为 "1" 或 "0"；GET /files/名称（版本目录里的下载文件）；
 * GET /code?to=手机号或邮箱（没有短信、邮件网关：读它本该发出的验证码）。
 */
public class CloudServer {
	private static final String CATALOGUE = "stubs/com/ixralin/standin/cloud/versions.properties";
	private static final String ERROR_HEAD = "<?xml version='1.0' encoding='utf-8'?>";
	private static final SecureRandom RANDOM = new SecureRandom();

	private final HttpServer server;
	private final String appId;
	private final String appKey;
	private final Properties catalogue = new Properties();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final List<Share> shares = new ArrayList<Share>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<Map<String, String>> opinions = new ArrayList<Map<String, String>>();
	private int nextId = 1;

	static class User {
		String id, name, password, mobile = "", email = "", realName = "", age = "", pushToken;
		byte[] avatar;
	}

	static class Session {
		String id, dataKey;
		User user;
	}

	static class Device {
		String sn, type, brand, model, name;
		User owner;
		boolean online;
	}

	static class Share {
		String id, devSN, subSN, shareType, startDate, endDate;
		User owner, dest;
	}

	/** 一次请求：路径、查询参数、报文（及其参数，报文不是 XML 时为空）与会话 */
	static class Call {
		String path, funName, queryFunName, host;
		Map<String, String> query = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();
		byte[] data;
		Session session;
		User user;

		String p(String key) {
			return params.getOrDefault(key, "");
		}
	}

	/** 应答错误码 */
	static class Fail extends Exception {
		final int code;

		Fail(int code) {
			this.code = code;
		}
	}

	private CloudServer(int port, String appId, String appKey) throws IOException {
		this.appId = appId;
		this.appKey = appKey;
		File file = new File(CATALOGUE);
		try (InputStream in = file.isFile() ? Files.newInputStream(file.toPath())
				: CloudServer.class.getResourceAsStream("versions.properties")) {
			if (in != null)
				catalogue.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::exchange);
	}

	public static CloudServer start(int port, String appId, String appKey) throws IOException {
		CloudServer cloud = new CloudServer(port, appId, appKey);
		cloud.server.start();
		return cloud;
	}

	public void stop() {
		server.stop(0);
	}

	/** 最近发给该手机号、邮箱（或图形码的 corpID）的验证码；没有网关，测试和试用从这里读 */
	public synchronized String lastCode(String mobileOrEmail) {
		return codes.get(mobileOrEmail);
	}

	/** 用户（用户名、手机号或邮箱）登记的推送令牌 */
	public synchronized String pushToken(String user) {
		User u = find(user);
		return u == null ? null : u.pushToken;
	}

	/** 收到的意见反馈 */
	public synchronized List<Map<String, String>> opinions() {
		return new ArrayList<Map<String, String>>(opinions);
	}

	/** 参数：appId appKey [端口，默认 8188] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 8188;
		start(port, args[0], args[1]);
		System.out.println("cloud stand-in on 127.0.0.1:" + port);
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String sent;
			int status = 200;
			if (path.equals("/mobileCall") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String reply = mobileCall(form, ex.getRequestHeaders().getFirst("Host"));
				body = hex(reply.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/device/online")) {
				deviceOnline(query(ex.getRequestURI().getRawQuery()));
				body = "0".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/device/offline")) {
				deviceOffline(query(ex.getRequestURI().getRawQuery()).get("sn"));
				body = "0".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/code") && (sent = lastCode(query(ex.getRequestURI().getRawQuery()).get("to"))) != null) {
				body = sent.getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/files/") && (body = download(path.substring(7))) != null) {
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private synchronized void deviceOnline(Map<String, String> q) {
		String sn = q.get("sn");
		if (sn == null || sn.length() == 0)
			return;
		Device d = devices.get(sn);
		if (d == null) {
			d = new Device();
			d.sn = sn;
			devices.put(sn, d);
		}
		d.type = q.getOrDefault("type", "0");
		d.brand = q.getOrDefault("brand", "");
		d.model = q.getOrDefault("model", "");
		if (d.name == null)
			d.name = q.getOrDefault("name", sn);
		d.online = true;
	}

	private synchronized void deviceOffline(String sn) {
		Device d = devices.get(sn);
		if (d != null)
			d.online = false;
	}

	/** 解出请求，按 路径+funName 处理，出错时应答 errCode */
	private synchronized String mobileCall(Map<String, String> form, String host) {
		try {
			Call c = new Call();
			c.host = host;
			String url = new String(unhex(form.getOrDefault("url", "")), StandardCharsets.UTF_8);
			int q = url.indexOf('?');
			c.path = q < 0 ? url : url.substring(0, q);
			if (q >= 0)
				c.query = query(url.substring(q + 1));
			if (!appId.equals(c.query.get("appId")))
				throw new Fail(1009);
			c.queryFunName = c.query.getOrDefault("funName", "");
			c.session = sessions.get(c.query.get("sessionId"));
			c.user = c.session == null ? null : c.session.user;
			c.data = unhex(form.getOrDefault("data", ""));
			if ("1".equals(c.query.get("isEncrypt")))
				c.data = aes(Cipher.DECRYPT_MODE, c.session != null ? c.session.dataKey : md5(appKey).substring(0, 16), c.data);
			c.funName = c.queryFunName.split(":")[0];
			parseRequest(c);
			return handle(c);
		} catch (Fail f) {
			return ERROR_HEAD + "<response errCode=\"" + f.code + "\"/>";
		}
	}

	/** 报文是 &lt;request funName&gt;&lt;params .../&gt;&lt;/request&gt; 时取出 funName 和参数 */
	private static void parseRequest(Call c) {
		if (c.data.length == 0 || c.data[0] != '<')
			return;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(c.data)).getDocumentElement();
			if (!root.getTagName().equals("request"))
				return;
			c.funName = root.getAttribute("funName");
			NodeList list = root.getElementsByTagName("params");
			NamedNodeMap attrs = list.getLength() > 0 ? list.item(0).getAttributes() : null;
			for (int i = 0; attrs != null && i < attrs.getLength(); i++)
				c.params.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		} catch (Exception e) {
			// 不是 XML 的报文按原样交给处理（控制指令、头像）
		}
	}

	private String handle(Call c) throws Fail {
		if (c.path.equals("/v2/code/imgCode")) {
			codes.put(c.queryFunName.split(":")[0], code());
			return ok("");
		}
		switch (c.path + " " + c.funName) {
		case "/v2/pub/register register":
			return register(c);
		case "/v2/user/login login":
			return login(c);
		case "/v2/code/smsCode getVerifyCode":
			return verifyCode(c);
		case "/v2/pub/resetPassword resetPasswordByMobile":
			return resetByMobile(c);
		case "/v2/pub/resetPaswordByEmail resetPaswordByEmail":
		case "/v2/pub/resetPaswordByEmail reActiveByEmail":
		case "/v2/pub/reActiveByEmail reActiveByEmail":
			return byEmail(c);
		case "/v2/code/validateAuthcode validateAuthcode":
			checkCode(c.p("mobile"), c.p("authCode"));
			return ok("");
		case "/v2/qualitytest networkCheck":
			return ok("");
		case "/app/version getAppVer":
			return appVersion(c);
		}
		if (c.user == null)
			throw new Fail(3004);
		User u = c.user;
		switch (c.path + " " + c.funName) {
		case "/v2/user/logout logout":
			c.session.user = null;
			return ok("");
		case "/v2/user/info queryUserBasic":
			return ok("<result><items><item" + attrs("name", u.name, "real_name", u.realName, "mobile", u.mobile,
					"email", u.email) + "/></items></result>");
		case "/v2/user/info modUserInfo":
			return modUserInfo(c, u);
		case "/v2/user/info updateMobile":
			if (!c.p("username").equals("") && find(c.p("username")) != u)
				throw new Fail(1008);
			checkPassword(u, c.p("password"));
			checkCode(c.p("newMobile"), c.p("authCode"));
			u.mobile = free(c.p("newMobile"), u, 1005);
			return ok("");
		case "/v2/user/info modiPassword":
			if (!c.p("username").equals("") && find(c.p("username")) != u)
				throw new Fail(1008);
			if (!u.password.equals(c.p("oldPassword")))
				throw new Fail(1004);
			u.password = need(c.p("newPassword"));
			return ok("");
		case "/v2/user/info modiImageName":
			u.avatar = c.data;
			return ok("");
		case "/v2/user/push registerPush":
			u.pushToken = c.p("token");
			return ok("");
		case "/service/general/advise submitOpinion":
			need(c.p("content"));
			opinions.add(new LinkedHashMap<String, String>(c.params));
			return ok("");
		case "/v2/user/application queryWeather":
			return ok("<result><item" + attrs("privce", c.p("province"), "city", c.p("city"), "district",
					c.p("district"), "ts", String.valueOf(System.currentTimeMillis() / 1000)) + "/></result>");
		case "/v2/user/devicelist lstSmartDeivce":
			return deviceList(u);
		case "/v2/user/info bindDev":
			return bind(c, u);
		case "/v2/user/info unBindDev": {
			Device d = device(c.p("GMAC"));
			if (d.owner != u)
				throw new Fail(5004);
			d.owner = null;
			shares.removeIf(s -> s.devSN.equals(d.sn));
			return ok("");
		}
		case "/v2/dev/control_local modifyDeviceName": {
			Device d = device(c.query.get("externData"));
			if (d.owner != u)
				throw new Fail(5004);
			d.name = need(c.p("deviceName"));
			return ok("");
		}
		case "/v2/dev/control control": {
			Map<String, String> target = query(c.query.getOrDefault("externData", ""));
			if (!mayUse(device(target.get("devSN")), u))
				throw new Fail(5004);
			return ok("");
		}
		case "/v2/dev/info getMineShareApc": {
			StringBuilder sb = new StringBuilder();
			for (Share s : shares)
				if (s.owner == u && s.devSN.equals(c.p("GMAC")) && s.subSN.equals(c.p("APCMAC")))
					sb.append("<shareApc").append(attrs("sid", s.id, "destUser", s.dest.name, "shareType", s.shareType,
							"startDate", s.startDate, "endDate", s.endDate)).append("/>");
			return ok("<result><items>" + sb + "</items></result>");
		}
		case "/v2/dev/info shareContorlApcList": {
			StringBuilder sb = new StringBuilder();
			for (Share s : shares) {
				Device d = devices.get(s.devSN);
				if (s.dest == u)
					sb.append("<shareApc").append(attrs("sId", s.id, "adminUser", s.owner.name, "devSN", s.devSN, "subSN",
							s.subSN, "devName", d.name, "acpType", d.type, "apcName", d.name, "brand", d.brand, "model",
							d.model, "shareType", s.shareType, "startDate", s.startDate, "endDate", s.endDate)).append("/>");
			}
			return ok("<result><items>" + sb + "</items></result>");
		}
		case "/v2/dev/info shareApc":
			return share(c, u);
		case "/v2/dev/info cancelShareApc":
			if (!shares.removeIf(s -> s.id.equals(c.p("shareId")) && s.owner == u))
				throw new Fail(1009);
			return ok("");
		default:
			throw new Fail(1009);
		}
	}

	private String register(Call c) throws Fail {
		User u = new User();
		u.password = need(c.p("password"));
		if (!c.p("username").equals("")) {
			if (find(c.p("username")) != null)
				throw new Fail(1002);
			u.name = c.p("username");
		} else if (!c.p("mobile").equals("")) {
			u.mobile = free(c.p("mobile"), null, 1005);
			checkCode(u.mobile, c.p("authCode"));
			u.name = u.mobile;
		} else if (!c.p("email").equals("")) {
			u.email = free(c.p("email"), null, 1006);
			u.name = u.email;
		} else {
			throw new Fail(1009);
		}
		u.id = String.valueOf(nextId++);
		users.put(u.id, u);
		return ok("");
	}

	/** 登录：会话密钥用 MD5(用户名 + appKey + MD5(密码)) 前 16 位加密后作为 accessToken */
	private String login(Call c) throws Fail {
		String name = c.p("username");
		User u = find(name);
		if (u == null || !u.password.equals(c.p("password")))
			throw new Fail(1001);
		Session s = new Session();
		s.id = md5(code() + System.nanoTime());
		s.user = u;
		StringBuilder key = new StringBuilder();
		String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i = 0; i < 32; i++)
			key.append(chars.charAt(RANDOM.nextInt(chars.length())));
		StringBuilder dataKey = new StringBuilder();
		for (int i = 0; i < 32; i += 2)
			dataKey.append(key.charAt(i));
		s.dataKey = dataKey.toString();
		sessions.put(s.id, s);
		String token = hex(aes(Cipher.ENCRYPT_MODE, md5(name + appKey + u.password).substring(0, 16),
				key.toString().getBytes(StandardCharsets.UTF_8)));
		return ok("<result" + attrs("sessionId", s.id, "accessToken", token) + "><userInfo"
				+ attrs("id", u.id, "name", u.name, "mobile", u.mobile, "email", u.email) + "/></result>");
	}

	/** 短信验证码：1 注册，2 找回密码，3 修改手机号，4 完善资料 */
	private String verifyCode(Call c) throws Fail {
		String mobile = need(c.p("mobile"));
		String operType = c.queryFunName.split(":")[0];
		User owner = find(mobile);
		if (operType.equals("2") ? owner == null : owner != null && owner != c.user)
			throw new Fail(operType.equals("2") ? 1007 : 1005);
		codes.put(mobile, code());
		return ok("");
	}

	private String resetByMobile(Call c) throws Fail {
		User u = find(need(c.p("mobile")));
		if (u == null || !u.mobile.equals(c.p("mobile")))
			throw new Fail(1007);
		if (!c.p("username").equals("") && find(c.p("username")) != u)
			throw new Fail(1008);
		String[] parts = c.queryFunName.split(":", 2);
		checkCode(u.mobile, parts.length > 1 ? parts[1] : "");
		u.password = need(c.p("newPassword"));
		return ok("");
	}

	/** 找回密码 / 重发激活：会发到邮箱的码留在 lastCode(邮箱) */
	private String byEmail(Call c) throws Fail {
		User u = find(need(c.p("email")));
		if (u == null || !u.email.equals(c.p("email")))
			throw new Fail(1007);
		if (!c.p("username").equals("") && find(c.p("username")) != u)
			throw new Fail(1008);
		codes.put(u.email, code());
		return ok("");
	}

	private String modUserInfo(Call c, User u) throws Fail {
		if (!c.p("password").equals(""))
			checkPassword(u, c.p("password"));
		String mobile = c.p("mobile");
		if (!mobile.equals("") && !mobile.equals(u.mobile)) {
			free(mobile, u, 1005);
			checkCode(mobile, c.p("authCode"));
		}
		String email = c.p("email");
		if (!email.equals(""))
			free(email, u, 1006);
		if (!mobile.equals(""))
			u.mobile = mobile;
		if (!email.equals(""))
			u.email = email;
		if (c.params.containsKey("realName"))
			u.realName = c.p("realName");
		if (c.params.containsKey("age"))
			u.age = c.p("age");
		return ok("");
	}

	/** 版本目录：按包名（checkAppVersion），或按 品牌.类型.应用类型，再 品牌.*.应用类型、*.*.应用类型 */
	private String appVersion(Call c) {
		String entry = null;
		if (!c.p("packageName").equals("")) {
			for (String key : catalogue.stringPropertyNames())
				if (catalogue.getProperty(key).split("\\|")[2].equals(c.p("packageName")))
					entry = catalogue.getProperty(key);
		} else {
			String app = "." + c.p("sAppType");
			entry = catalogue.getProperty(c.p("sBrandID") + "." + c.p("sDevType") + app,
					catalogue.getProperty(c.p("sBrandID") + ".*" + app, catalogue.getProperty("*.*" + app)));
		}
		if (entry == null)
			return ok("<result><items/></result>");
		String[] v = entry.split("\\|");
		return ok("<result><items><item" + attrs("verCode", v[0], "verName", v[1], "packageName", v[2], "downURL",
				"http://" + c.host + "/files/" + new File(v[3]).getName(), "des", v[4], "publishDate", v[5])
				+ "/></items></result>");
	}

	/** 目录里名为 name 的文件：项目目录下有该文件时发它，否则发一个占位的 zip 包 */
	private synchronized byte[] download(String name) throws IOException {
		for (String key : catalogue.stringPropertyNames()) {
			File file = new File(catalogue.getProperty(key).split("\\|")[3]);
			if (!file.getName().equals(name))
				continue;
			if (file.isFile())
				return Files.readAllBytes(file.toPath());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("placeholder.txt"));
				zip.write(("placeholder offered by the cloud stand-in: " + name).getBytes(StandardCharsets.UTF_8));
			}
			return bytes.toByteArray();
		}
		return null;
	}

	private String deviceList(User u) {
		StringBuilder sb = new StringBuilder("<result><smartDeviceList>");
		for (Device d : devices.values()) {
			String belong = d.owner == u ? "0" : mayUse(d, u) ? "1" : null;
			if (belong == null)
				continue;
			String model = d.model.matches("\\d+") ? d.model : "0";
			sb.append("<smartDevice").append(attrs("sn", d.sn, "ver", "", "devType", d.type, "status", d.online ? "1" : "0", "pv", "",
					"sv", "", "hw", "", "belong", belong, "name", d.name)).append("><applianceList><appliance")
					.append(attrs("sn", d.sn, "ver", "", "typeId", d.type, "apc_model", model, "pv", "", "name", d.name,
							"brand", d.brand, "model", d.model, "apc_ver", ""))
					.append("/></applianceList></smartDevice>");
		}
		return ok(sb + "</smartDeviceList></result>");
	}

	/** 绑定：设备须已上线（5003），不能已属于别人（5002），名称为用户起的名字 */
	private String bind(Call c, User u) throws Fail {
		Device d = devices.get(c.p("GMAC"));
		if (d == null)
			throw new Fail(5003);
		if (d.owner != null && d.owner != u)
			throw new Fail(5002);
		d.owner = u;
		if (!c.p("name").equals(""))
			d.name = c.p("name");
		return ok("");
	}

	/** 分享：用户不存在 1007，分享给自己 3005，设备不是自己的 5004，重复 3006 */
	private String share(Call c, User u) throws Fail {
		User dest = find(c.p("toUser"));
		if (dest == null)
			throw new Fail(1007);
		if (dest == u)
			throw new Fail(3005);
		if (device(c.p("GMAC")).owner != u)
			throw new Fail(5004);
		for (Share s : shares)
			if (s.dest == dest && s.devSN.equals(c.p("GMAC")) && s.subSN.equals(c.p("APCMAC")))
				throw new Fail(3006);
		Share s = new Share();
		s.id = String.valueOf(nextId++);
		s.owner = u;
		s.dest = dest;
		s.devSN = c.p("GMAC");
		s.subSN = c.p("APCMAC");
		s.shareType = c.p("shareType");
		s.startDate = c.p("beginTime");
		s.endDate = c.p("endTime");
		shares.add(s);
		return ok("");
	}

	private boolean mayUse(Device d, User u) {
		if (d.owner == u)
			return true;
		for (Share s : shares)
			if (s.dest == u && s.owner == d.owner && s.devSN.equals(d.sn))
				return true;
		return false;
	}

	private Device device(String sn) throws Fail {
		Device d = sn == null ? null : devices.get(sn);
		if (d == null)
			throw new Fail(5001);
		return d;
	}

	/** 按用户名、手机号或邮箱找用户 */
	private User find(String name) {
		if (name == null || name.length() == 0)
			return null;
		for (User u : users.values())
			if (name.equals(u.name) || name.equals(u.mobile) || name.equals(u.email))
				return u;
		return null;
	}

	/** value 未被 self 以外的用户占用时返回 value，否则以 code 失败 */
	private String free(String value, User self, int code) throws Fail {
		User other = find(value);
		if (other != null && other != self)
			throw new Fail(code);
		return value;
	}

	private void checkCode(String number, String code) throws Fail {
		if (code.length() == 0 || !code.equals(codes.get(number)))
			throw new Fail(1003);
	}

	private static void checkPassword(User u, String password) throws Fail {
		if (!u.password.equals(password))
			throw new Fail(1001);
	}

	private static String need(String value) throws Fail {
		if (value.length() == 0)
			throw new Fail(1009);
		return value;
	}

	private static String code() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	private static String ok(String content) {
		return "<response errCode=\"0\">" + content + "</response>";
	}

	/** 名称, 值, ... 拼成 XML 属性（值转义） */
	private static String attrs(String... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			String v = kv[i + 1] == null ? "" : kv[i + 1];
			v = v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
			sb.append(' ').append(kv[i]).append("=\"").append(v).append('"');
		}
		return sb.toString();
	}

	private static Map<String, String> query(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null)
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0)
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] aes(int mode, String key, byte[] data) throws Fail {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new Fail(1009);
		}
	}

	private static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static byte[] unhex(String hex) throws Fail {
		try {
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			return bytes;
		} catch (NumberFormatException e) {
			throw new Fail(1009);
		}
	}
}
