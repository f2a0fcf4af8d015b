// Stand-in of the company's server (its SOAP service, file downloads and meeting photo upload); see the class comment.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in of the company's server that the app talks to (every name in stubs/hosts), on 127.0.0.1:9100.
 * Its data is data.json beside this folder, its pictures, pages, videos and update package are under files/;
 * what the calls change (passwords, terms, devices, fetched/read/deleted messages, uploads) is kept in memory
 * until reset().
 *   GET /            200 (the app's network check)
 *   GET other paths  the file under files/, Range: bytes=a-b gives 206; 404 when there is none
 *   POST /mobile/ywuploadhyimage.php                  multipart hyid + files, "0" when stored
 *   POST /mobilewebservice/mobileservice (SOAP 1.1)   ywcpicservice(jsonstr = Base64 of {"mtdName","mtdAvg"})
 */
public class AppServer {
	static final Path DIR = Paths.get("stubs", "server");
	static final Path FILES = DIR.resolve("files");
	static final String NS = "http://enter.service.example/";
	private static AppServer running;

	private JSONObject data;
	private final Map<String, JSONObject> devices = new HashMap<>();
	private final Map<String, Map<String, String>> msgStates = new HashMap<>();
	private final Map<String, List<byte[]>> uploads = new HashMap<>();

	/** Starts the server once (later calls return the running one). */
	public static synchronized AppServer start() {
		if (running == null) {
			try {
				AppServer s = new AppServer();
				s.reset();
				// Each Robolectric sandbox loads this class anew, but the port is bound once per JVM: the JDK's
				// HttpServer is kept in the system properties and handed to this loader's server.
				synchronized (System.getProperties()) {
					HttpServer http = (HttpServer) System.getProperties().get(AppServer.class.getName());
					if (http == null) {
						// the address that stubs/hosts gives the server names: 127.0.0.1
						http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app.service.example"), 9100), 0);
						http.setExecutor(Executors.newCachedThreadPool());
						http.start();
						System.getProperties().put(AppServer.class.getName(), http);
					} else {
						http.removeContext("/");
					}
					http.createContext("/", s::handle);
				}
				running = s;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	/** Reloads data.json and forgets what earlier calls changed. */
	public synchronized void reset() {
		try {
			data = new JSONObject(Files.readString(DIR.resolve("data.json")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		devices.clear();
		msgStates.clear();
		uploads.clear();
	}

	/** The data as it is now (version, package, users, ...); a change stays until reset(). */
	public synchronized JSONObject data() {
		return data;
	}

	/** The user's record as it is now (password, terms, pwdchanged, ...), null for an unknown user. */
	public synchronized JSONObject user(String username) {
		return users().optJSONObject(username);
	}

	/** The device recorded under uuid (username and the devicemsg fields sent), null when none was. */
	public synchronized JSONObject device(String uuid) {
		return devices.get(uuid);
	}

	/** msgid -> fetched, read or deleted, for the device uuid. */
	public synchronized Map<String, String> msgState(String uuid) {
		return new HashMap<>(msgStates.getOrDefault(uuid, Map.of()));
	}

	/** The pictures uploaded for the meeting hyid. */
	public synchronized List<byte[]> uploads(String hyid) {
		return new ArrayList<>(uploads.getOrDefault(hyid, List.of()));
	}

	/** The bytes served for path (e.g. "/lunyu/ly01.mp4"), null when there is no such file. */
	public byte[] file(String path) throws IOException {
		Path f = FILES.resolve(path.replaceFirst("^/+", "")).normalize();
		return f.startsWith(FILES) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean post = ex.getRequestMethod().equals("POST");
			if (post && path.equals("/mobilewebservice/mobileservice")) {
				soap(ex);
			} else if (post && path.equals("/mobile/ywuploadhyimage.php")) {
				send(ex, 200, "text/plain; charset=utf-8", upload(ex).getBytes(UTF_8));
			} else if (path.equals("/")) {
				send(ex, 200, "text/plain", "OK".getBytes(UTF_8));
			} else {
				serve(ex, path);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean none = body.length == 0 || ex.getRequestMethod().equals("HEAD");
		if (ex.getRequestMethod().equals("HEAD")) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		ex.sendResponseHeaders(code, none ? -1 : body.length);
		if (!none) ex.getResponseBody().write(body);
	}

	private void serve(HttpExchange ex, String path) throws IOException {
		byte[] bytes = file(path);
		if (bytes == null) {
			send(ex, 404, "text/plain", "Not Found".getBytes(UTF_8));
			return;
		}
		int code = 200, from = 0, to = bytes.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			from = Integer.parseInt(r[0].trim());
			if (!r[1].isBlank()) to = Math.min(Integer.parseInt(r[1].trim()), to);
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String type = URLConnection.guessContentTypeFromName(path);
		send(ex, code, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(bytes, from, to + 1));
	}

	// multipart/form-data: the field hyid and the files; "0" once they are stored under hyid
	private String upload(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		String hyid = "";
		List<byte[]> files = new ArrayList<>();
		int b = type.indexOf("boundary=");
		if (b >= 0) {
			byte[] delim = ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length + 2;
				int next = indexOf(body, delim, start);
				if (next < 0) break;
				int head = indexOf(body, blank, start);
				if (head >= 0 && head < next) {
					String headers = new String(body, start, head - start, UTF_8);
					byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
					if (headers.contains("filename=")) files.add(content);
					else if (headers.contains("name=\"hyid\"")) hyid = new String(content, UTF_8);
				}
				pos = next;
			}
		}
		if (hyid.isEmpty() || files.isEmpty()) return "1";
		synchronized (this) {
			uploads.computeIfAbsent(hyid, k -> new ArrayList<>()).addAll(files);
		}
		return "0";
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	private void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
		NodeList calls = doc.getElementsByTagNameNS(NS, "ywcpicservice");
		NodeList args = doc.getElementsByTagNameNS("*", "jsonstr");
		int code = 200;
		String body;
		try {
			if (calls.getLength() == 0 || args.getLength() == 0) throw new IllegalArgumentException("no ywcpicservice with jsonstr in the request");
			String json = new String(Base64.getMimeDecoder().decode(args.item(0).getTextContent().trim()), UTF_8);
			body = "<ns2:ywcpicserviceResponse xmlns:ns2=\"" + NS + "\"><return>" + escape(call(new JSONObject(json)))
					+ "</return></ns2:ywcpicserviceResponse>";
		} catch (Exception e) {
			code = 500;
			body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		send(ex, code, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String encode(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
	}

	private synchronized String call(JSONObject req) throws Exception {
		String mtd = req.getString("mtdName");
		JSONObject avg = req.getJSONObject("mtdAvg");
		switch (mtd) {
		case "checkAppUpdate":
			return encode(newer(data.getString("version"), avg.getString("versionname")) ? "1@" + data.getString("package") : "0");
		case "checkUser":
			return checkUser(avg);
		case "changeTkFlag": {
			JSONObject u = user(avg.getString("username"));
			if (u == null) return "0";
			u.put("terms", true);
			return "1";
		}
		case "updatePasswd": {
			JSONObject u = user(avg.getString("username"));
			if (u == null) return "0";
			u.put("password", avg.getString("passwd"));
			u.put("pwdchanged", true);
			return "1";
		}
		case "updateDeviceMsg":
			record(avg.getString("username"), avg.getJSONObject("devicemsg"));
			return "1";
		case "userLogout": {
			JSONObject d = devices.get(avg.getString("uuid"));
			if (d == null) return "E001";
			d.put("logout", "1");
			return "S000";
		}
		case "getwelshow": {
			JSONObject u = user(avg.getString("empno"));
			JSONArray guides = u == null ? null : u.optJSONArray("guides");
			if (guides == null || guides.length() == 0) return "0";
			JSONArray show = new JSONArray();
			for (int i = 0; i < guides.length(); i++) show.put(new JSONObject().put("http", guides.getString(i)));
			u.put("guides", new JSONArray());// 只显示一次
			return encode(new JSONObject().put("showurl", show).toString());
		}
		case "GetWelMsg":
			return field(avg.getString("username"), "welcome");
		case "GetUserPic":
			return field(avg.getString("userid"), "headpic");
		case "getcdnum":
			return field(avg.getString("empno"), "cdnum");
		case "getsaleattr":
			return field(avg.getString("empno"), "saleattr");
		case "getqdqx":
			return field(avg.getString("empno"), "qdqx");
		case "getReport":
			return encode(report(avg.getString("reporttype")));
		case "GetMsg":
			return encode(getMsg(avg));
		case "UpdateMsg":
			return updateMsg(avg);
		default:
			throw new IllegalArgumentException("unknown method " + mtd);
		}
	}

	private JSONObject users() {
		return data.optJSONObject("users");
	}

	private String field(String username, String key) {
		JSONObject u = user(username);
		return u == null ? "" : u.optString(key);
	}

	private static boolean newer(String server, String app) {
		String[] s = server.split("\\."), a = app.split("\\.");
		for (int i = 0; i < Math.max(s.length, a.length); i++) {
			int x = i < s.length ? Integer.parseInt(s[i]) : 0, y = i < a.length ? Integer.parseInt(a[i]) : 0;
			if (x != y) return x > y;
		}
		return false;
	}

	private void record(String username, JSONObject devicemsg) throws Exception {
		JSONObject d = devices.computeIfAbsent(devicemsg.optString("uuid"), k -> new JSONObject());
		d.put("username", username);
		for (Iterator<String> k = devicemsg.keys(); k.hasNext();) {
			String key = k.next();
			d.put(key, devicemsg.get(key));
		}
	}

	private String checkUser(JSONObject avg) throws Exception {
		String name = avg.getString("username");
		JSONObject dev = avg.getJSONObject("devicemsg");
		record(name, dev);
		JSONObject u = user(name);
		if (u == null) return "0@用户名不存在";
		if (!u.getString("password").equals(avg.getString("pwd"))) return "0@密码错误";
		if (!u.getBoolean("pwdchanged")) {// 仍是初始密码(身份证号后六位):核对手机号及身份证号
			String phone = dev.optString("phone"), pid = dev.optString("pid");
			if (phone.isEmpty() || pid.isEmpty()) return "3@请输入手机号及身份证号";
			if (!phone.equals(u.getString("phone")) || !pid.equals(u.getString("pid"))) return "0@手机号或身份证号与系统预留信息不一致";
		}
		if (!u.getBoolean("terms")) return "5@请阅读并同意使用协议";
		if (!u.getBoolean("pwdchanged")) return "4@请修改初始密码";
		String yzm = u.optString("yzm");
		if (!yzm.isEmpty() && !yzm.equals(dev.optString("yzm"))) return "2@请输入验证码";
		return "1@登录成功";
	}

	private String report(String type) throws Exception {
		if (type.equals("lunyu")) {
			JSONObject lunyu = data.getJSONObject("lunyu");
			JSONArray videos = lunyu.getJSONArray("videos"), rows = new JSONArray();
			for (int i = 0; i < videos.length(); i++) {
				JSONObject v = videos.getJSONObject(i);
				int size = file(URI.create(v.getString("videohttp")).getPath()).length;
				rows.put(new JSONObject().put("videoname", v.getString("videoname")).put("videohttp", v.getString("videohttp"))
						.put("videosize", String.format(Locale.ROOT, "%.2f", size / 1048576.0)));
			}
			return new JSONObject().put("lunyu", rows).put("nrinfo", lunyu.getString("nrinfo")).toString();
		}
		JSONArray rows = data.getJSONObject("reports").optJSONArray(type);
		return new JSONObject().put(type, rows == null ? new JSONArray() : rows).toString();
	}

	private String getMsg(JSONObject avg) throws Exception {
		Map<String, String> state = msgStates.computeIfAbsent(avg.getString("uuid"), k -> new HashMap<>());
		JSONArray msgs = data.getJSONArray("messages"), senders = data.getJSONArray("senders");
		String type = avg.getString("getmsgtype");
		if (type.equals("getmsguser")) {// 每个发送者一行: 最新一条的标题和时间, 本设备未取过的条数
			JSONArray rows = new JSONArray();
			for (int s = 0; s < senders.length(); s++) {
				JSONObject sender = senders.getJSONObject(s), newest = null;
				int count = 0;
				for (int i = 0; i < msgs.length(); i++) {
					JSONObject m = msgs.getJSONObject(i);
					if (!m.getString("sender").equals(sender.getString("senduser")) || "deleted".equals(state.get(m.getString("msgid")))) continue;
					if (newest == null || m.getString("sendtime").compareTo(newest.getString("sendtime")) > 0) newest = m;
					if (!state.containsKey(m.getString("msgid"))) count++;
				}
				if (newest != null) {
					rows.put(new JSONObject().put("title", newest.getString("title")).put("pichttp", sender.getString("pichttp"))
							.put("senduser", sender.getString("senduser")).put("showname", sender.getString("showname"))
							.put("sendtime", newest.getString("sendtime")).put("icount", String.valueOf(count)));
				}
			}
			return new JSONObject().put("getmsguser", rows).toString();
		}
		if (type.equals("getmsglist")) {// 该发送者本设备未取过的消息, 按批次(msgpcid)分组, 取过即记下
			String senduser = avg.getString("senduser"), pic = "";
			for (int s = 0; s < senders.length(); s++) {
				if (senders.getJSONObject(s).getString("senduser").equals(senduser)) pic = senders.getJSONObject(s).getString("pichttp");
			}
			Map<String, JSONArray> batches = new LinkedHashMap<>();
			for (int i = 0; i < msgs.length(); i++) {
				JSONObject m = msgs.getJSONObject(i);
				if (!m.getString("sender").equals(senduser) || state.containsKey(m.getString("msgid"))) continue;
				JSONObject row = new JSONObject(m.toString());
				row.remove("sender");
				row.put("senduserpic", pic);
				batches.computeIfAbsent(m.getString("msgpcid"), k -> new JSONArray()).put(row);
				state.put(m.getString("msgid"), "fetched");
			}
			JSONArray rows = new JSONArray();
			for (JSONArray batch : batches.values()) rows.put(new JSONObject().put("msgpc", batch));
			return new JSONObject().put("getmsglist", rows).toString();
		}
		throw new IllegalArgumentException("unknown getmsgtype " + type);
	}

	private String updateMsg(JSONObject avg) throws Exception {
		Map<String, String> state = msgStates.computeIfAbsent(avg.getString("uuid"), k -> new HashMap<>());
		String type = avg.getString("domsgtype"), key;
		if (type.equals("update")) key = "msgid";
		else if (type.equals("deleteone")) key = "msgpcid";
		else if (type.equals("deleteall")) key = "sender";
		else throw new IllegalArgumentException("unknown domsgtype " + type);
		String value = avg.getString(type.equals("deleteall") ? "senduser" : key);
		JSONArray msgs = data.getJSONArray("messages");
		int n = 0;
		for (int i = 0; i < msgs.length(); i++) {
			JSONObject m = msgs.getJSONObject(i);
			if (!m.getString(key).equals(value) || "deleted".equals(state.get(m.getString("msgid")))) continue;
			state.put(m.getString("msgid"), type.equals("update") ? "read" : "deleted");
			n++;
		}
		return n > 0 ? "1" : "0";
	}
}
