/*
 * Stand-in for the TravelBMS backend server, which cannot be had here. A small working
 * replacement on the JDK's HTTP server: it is seeded with the operator's data from
 * stubs/data/seed.json and keeps what the app writes in memory for its life.
 */
package travelbms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelBmsServer {
	private final HttpServer server;
	private final Path uploads;
	private final JSONObject seed;
	private final Random random = new Random();
	private int nextId = 1;

	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> verifCodes = new HashMap<String, String>();
	private final List<JSONObject> notes = new ArrayList<JSONObject>();
	private final List<JSONObject> knowledge = new ArrayList<JSONObject>();
	private final List<JSONObject> marks = new ArrayList<JSONObject>();
	private final List<JSONObject> helps = new ArrayList<JSONObject>();
	private final List<JSONObject> follows = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> pictures = new HashMap<String, JSONObject>();
	/** The SMS gateway is a device it cannot reach: the last text each phone would have received. */
	private static final Map<String, String> SMS = new HashMap<String, String>();

	/** Starts on 127.0.0.1 at the port given (0: a free one), serving under /TravelBMS/. */
	public TravelBmsServer(int port) throws IOException, JSONException {
		seed = new JSONObject(new String(read(getClass().getResourceAsStream("/travelbms/seed.json")), "UTF-8"));
		uploads = Files.createTempDirectory("travelbms-uploads");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/TravelBMS/", this::handle);
		server.start();
	}

	/** The last verification code sent to that phone, as its owner would read it. */
	public static String lastCode(String mobile) {
		synchronized (SMS) {
			return SMS.get(mobile);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/TravelBMS/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		TravelBmsServer s = new TravelBmsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("TravelBMS stand-in at " + s.baseUrl());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/TravelBMS/".length());
		byte[] body = read(ex.getRequestBody());
		byte[] reply;
		String type = "application/json; charset=UTF-8";
		try {
			if (path.equals("client")) {
				Map<String, String> form = form(new String(body, "UTF-8"));
				reply = call(form.get("functionId"), new JSONObject(form.get("jsonText"))).toString().getBytes("UTF-8");
			} else if (path.equals("fileUpload")) {
				reply = upload(form(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders().getFirst("Content-Type"), body)
						.toString().getBytes("UTF-8");
			} else {
				reply = picture(path);
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = null;
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, reply.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply);
		out.close();
	}

	// ---- calls ----

	JSONObject call(String fn, JSONObject in) throws JSONException {
		String s = fn.substring(fn.indexOf('.') + 1);
		switch (s) {
		case "getAdList":
			return ok().put("adList", seed.getJSONArray("ads"));
		case "getAdInfo":
			return ok().put("adInfo", one(find(seed.getJSONArray("ads"), "adId", in.optString("adId"))));
		case "getAdActivityInfo": {
			JSONObject ad = find(seed.getJSONArray("ads"), "adId", in.optString("adId"));
			return ok().put("adActInfo", ad == null ? new JSONArray() : one(ad.getJSONObject("activity")));
		}
		case "getProvinceList":
			return ok().put("provinceList", seed.getJSONArray("provinces"));
		case "getCityList": {
			JSONArray out = new JSONArray();
			for (JSONObject c : each(seed.getJSONArray("cities"))) {
				if ("ALL".equals(in.optString("fatherId")) || c.getString("provinceId").equals(in.optString("fatherId"))) {
					out.put(c);
				}
			}
			return ok().put("cityList", out);
		}
		case "getScenicList":
		case "searchScenicAll":
		case "getScenicByFilterConditionList":
			return ok().put("scenicList", scenics(in));
		case "getScenicInfo": {
			JSONObject sc = scenic(in.optString("scenicId"));
			if (sc == null) {
				return fail("scenic area not found");
			}
			int knowledgeNum = 0;
			for (JSONObject k : knowledge) {
				knowledgeNum += k.getString("scenicId").equals(sc.getString("scenicId")) ? 1 : 0;
			}
			return ok().put("scenicInfo", one(scenicView(sc).put("knowledgeNum", String.valueOf(knowledgeNum))));
		}
		case "getScenicViewpointList": {
			JSONObject sc = scenic(in.optString("scenicId"));
			return ok().put("viewpointList", sc == null ? new JSONArray() : sc.getJSONArray("viewpoints"));
		}
		case "getScenicViewpointInfo":
			for (JSONObject sc : each(seed.getJSONArray("scenics"))) {
				JSONObject vp = find(sc.getJSONArray("viewpoints"), "viewpointId", in.optString("viewpointId"));
				if (vp != null) {
					return ok().put("viewpointInfo", one(new JSONObject(vp.toString()).put("scenicId", sc.getString("scenicId"))));
				}
			}
			return fail("viewpoint not found");
		case "addScenicViewpointSign":
			if (user(in) == null || scenic(in.optString("scenicId")) == null) {
				return fail("unknown user or scenic area");
			}
			marks.add(in);
			return ok();
		case "addKnowledge":
			if (user(in) == null) {
				return fail("unknown user");
			}
			knowledge.add(new JSONObject().put("userId", in.getString("userId")).put("content", in.optString("content"))
					.put("scenicId", in.optString("scenicId")).put("viewpointId", in.optString("viewpointId")).put("picList", in.optString("picList"))
					.put("createDate", now()).put("praiseNum", "0").put("commentNum", "0"));
			return ok();
		case "getMyKnowledgeList": {
			JSONArray out = new JSONArray();
			for (JSONObject k : knowledge) {
				if (k.getString("userId").equals(in.optString("userId"))) {
					out.put(new JSONObject(k.toString()).put("userName", users.get(k.getString("userId")).getString("userName")));
				}
			}
			return ok().put("knowList", out);
		}
		case "getTravelNoteList":
		case "getMyTravelNoteList":
			return ok().put("travelList", notes(s.equals("getMyTravelNoteList") ? in.optString("userId") : null,
					"1".equals(in.optString("hotFlag")), in.optString("num")));
		case "getTravelNoteInfo":
			return noteInfo(in.optString("travelId"));
		case "addTravelNote":
			return addNote(in);
		case "addTravelPraiseInfo":
		case "addTravelCommentInfo": {
			JSONObject note = find(notes, "travelId", in.optString("travelId"));
			if (note == null || user(in) == null) {
				return fail("unknown note or user");
			}
			note.getJSONArray(s.equals("addTravelPraiseInfo") ? "praises" : "comments")
					.put(new JSONObject().put("userId", in.getString("userId")).put("content", in.optString("content")).put("createDate", now()));
			return ok();
		}
		case "getHelpList":
		case "searchHelpAll":
			return ok().put("helpList", helps(in, s.equals("searchHelpAll")));
		case "getHelpInfo": {
			JSONObject help = find(helps, "helpId", in.optString("helpId"));
			return help == null ? fail("help not found") : ok().put("helpInfo", one(helpView(help, in, true)));
		}
		case "addOnlineHelp":
			if (user(in) == null) {
				return fail("unknown user");
			}
			helps.add(new JSONObject().put("helpId", id("H")).put("userId", in.getString("userId"))
					.put("rewardType", in.optString("rewardType", "R0")).put("rewardNum", in.optString("rewardNum", "0"))
					.put("incognitoFlag", in.optString("incognitoFlag", "0")).put("helpContent", in.optString("helpContent"))
					.put("latitude", in.optString("latitude")).put("longitude", in.optString("longitude"))
					.put("createDate", now()).put("answers", new JSONArray()));
			return ok();
		case "addAnswerHelpInfo": {
			JSONObject help = find(helps, "helpId", in.optString("helpId"));
			if (help == null || user(in) == null) {
				return fail("unknown help or user");
			}
			help.getJSONArray("answers").put(new JSONObject().put("id", id("AN")).put("userId", in.getString("userId"))
					.put("answerContent", in.optString("answerContent")).put("acceptFlag", "A1").put("createDate", now()));
			return ok();
		}
		case "updateAnswerHelpInfo": {
			JSONObject help = find(helps, "helpId", in.optString("helpId"));
			JSONObject answer = help == null ? null : find(each(help.getJSONArray("answers")), "id", in.optString("answerId"));
			if (answer == null) {
				return fail("unknown answer");
			}
			answer.put("acceptFlag", "A2".equals(in.optString("acceptFlag")) ? "A2" : "A1");
			return ok();
		}
		case "getVerifCode": {
			String code = String.format("%06d", random.nextInt(1000000));
			verifCodes.put(in.optString("mobile"), code);
			System.out.println("SMS to " + in.optString("mobile") + ": " + code);
			synchronized (SMS) {
				SMS.put(in.optString("mobile"), code);
			}
			return ok();
		}
		case "register":
			return register(in);
		case "login": {
			JSONObject u = byMobile(in.optString("mobile"));
			if (u == null) {
				return ok().put("errorCode", "E20001");
			}
			if (!u.getString("password").equals(in.optString("password"))) {
				return ok().put("errorCode", "E20002");
			}
			return ok().put("userInfo", one(userView(u)));
		}
		case "getUserInfo":
		case "getAttenUserInfo": {
			JSONObject u = user(in);
			return u == null ? ok().put("errorCode", "E20001") : ok().put("userInfo", one(userView(u))).put("acctList", u.getJSONArray("acctList"));
		}
		case "getUserAcctList": {
			JSONObject u = user(in);
			return u == null ? ok().put("errorCode", "E20001") : ok().put("acctList", u.getJSONArray("acctList"));
		}
		case "updateUserInfo": {
			JSONObject u = user(in);
			if (u == null) {
				return ok().put("errorCode", "E20001");
			}
			String mobile = in.optString("mobile");
			if (!mobile.isEmpty() && !mobile.equals(u.getString("mobile"))) {
				if (!in.optString("verifCode").equals(verifCodes.get(mobile))) {
					return fail("wrong verification code");
				}
				if (byMobile(mobile) != null) {
					return ok().put("errorCode", "E20004");
				}
				u.put("mobile", mobile);
			} else if (!in.optString("verifCode").isEmpty() && !in.optString("verifCode").equals(verifCodes.get(u.getString("mobile")))) {
				return fail("wrong verification code");
			}
			for (String key : new String[] { "userName", "gender", "signature", "email" }) {
				if (!in.optString(key).isEmpty()) {
					u.put(key, in.optString(key));
				}
			}
			return ok();
		}
		case "changePwd": {
			JSONObject u = user(in);
			if (u == null) {
				return ok().put("errorCode", "E20001");
			}
			if (!u.getString("password").equals(in.optString("opwd"))) {
				return ok().put("errorCode", "E20002");
			}
			u.put("password", in.optString("npwd"));
			return ok();
		}
		case "addAttenUserInfo":
		case "deleteAttenUserInfo":
		case "updateAttenUserInfo":
			return follow(s, in);
		case "getMyAttenList":
		case "getAttenUserList": {
			boolean mine = s.equals("getMyAttenList");
			JSONArray out = new JSONArray();
			for (JSONObject f : follows) {
				if ((mine ? f.getString("myUserId") : f.getString("userId")).equals(in.optString("userId"))
						&& (mine || !"0".equals(f.getString("attFlag")))) {
					JSONObject other = users.get(mine ? f.getString("userId") : f.getString("myUserId"));
					out.put(new JSONObject().put("attUserId", f.getString("userId")).put("myUserId", f.getString("myUserId"))
							.put("userName", other.getString("userName")).put("headImg", other.getString("headImg"))
							.put("attFlag", f.getString("attFlag")));
				}
			}
			return ok().put("attenList", out);
		}
		default:
			return fail("unknown call " + fn);
		}
	}

	private JSONObject register(JSONObject in) throws JSONException {
		String mobile = in.optString("mobile");
		if (byMobile(mobile) != null) {
			return ok().put("errorCode", "E20004");
		}
		if (mobile.isEmpty() || !in.optString("verifCode").equals(verifCodes.get(mobile))) {
			return fail("wrong verification code");
		}
		String userId = id("U");
		JSONObject u = new JSONObject().put("userId", userId).put("mobile", mobile).put("userName", in.optString("userName"))
				.put("password", in.optString("password")).put("mpwd", in.optString("password"))
				.put("gender", in.optString("gender")).put("email", in.optString("email")).put("signature", "")
				.put("headImg", seed.getString("defaultHeadImg"))
				.put("acctList", new JSONArray().put(new JSONObject().put("acctId", id("AC")).put("balance", "0.00")));
		users.put(userId, u);
		verifCodes.remove(mobile);
		return ok().put("userInfo", one(userView(u)));
	}

	private JSONObject follow(String s, JSONObject in) throws JSONException {
		String followed = in.optString("userId");
		String follower = in.optString("myUserId");
		if (s.equals("updateAttenUserInfo")) {
			// userId is the follower and myUserId the one followed, who answers.
			followed = in.optString("myUserId");
			follower = in.optString("userId");
		}
		if (!users.containsKey(followed) || !users.containsKey(follower) || followed.equals(follower)) {
			return fail("unknown user");
		}
		JSONObject f = null;
		for (JSONObject each : follows) {
			if (each.getString("userId").equals(followed) && each.getString("myUserId").equals(follower)) {
				f = each;
			}
		}
		if (s.equals("addAttenUserInfo")) {
			if (f == null) {
				follows.add(new JSONObject().put("userId", followed).put("myUserId", follower).put("attFlag", "2"));
			}
			return ok();
		}
		if (f == null) {
			return fail("not following");
		}
		if (s.equals("deleteAttenUserInfo")) {
			follows.remove(f);
		} else {
			f.put("attFlag", "1".equals(in.optString("attFlag")) ? "1" : "0");
		}
		return ok();
	}

	private JSONObject addNote(JSONObject in) throws JSONException {
		JSONObject u = user(in);
		if (u == null || in.optString("travelName").isEmpty()) {
			return fail("unknown user or no title");
		}
		JSONArray sections = new JSONArray();
		int order = 1;
		JSONArray details = in.optJSONArray("detailList");
		for (int i = 0; details != null && i < details.length(); i++) {
			JSONObject d = text(details.get(i));
			JSONArray pics = new JSONArray();
			JSONArray given = d.optJSONArray("picList");
			for (int j = 0; given != null && j < given.length(); j++) {
				JSONObject up = pictures.get(text(given.get(j)).optString("picId"));
				if (up != null) {
					pics.put(new JSONObject().put("picId", up.getString("picId")).put("picture", up.getString("picture"))
							.put("positionOrder", String.valueOf(order++)));
				}
			}
			sections.put(new JSONObject().put("content", d.optString("content")).put("picList", pics));
		}
		if (sections.length() == 0) {
			sections.put(new JSONObject().put("content", "").put("picList", new JSONArray()));
		}
		notes.add(new JSONObject().put("travelId", id("T")).put("userId", u.getString("userId"))
				.put("travelName", in.getString("travelName")).put("city", in.optString("city"))
				.put("createDate", now()).put("sections", sections).put("praises", new JSONArray()).put("comments", new JSONArray()));
		return ok();
	}

	private JSONArray notes(String userId, boolean hot, String num) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = notes.size() - 1; i >= 0; i--) {
			if (userId == null || notes.get(i).getString("userId").equals(userId)) {
				list.add(notes.get(i));
			}
		}
		if (hot) {
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optJSONArray("praises").length() - a.optJSONArray("praises").length();
				}
			});
		}
		JSONArray out = new JSONArray();
		int limit = num.matches("\\d+") ? Integer.parseInt(num) : Integer.MAX_VALUE;
		for (int i = 0; i < list.size() && i < limit; i++) {
			JSONObject n = list.get(i);
			JSONArray details = new JSONArray();
			JSONArray pics = new JSONArray();
			for (JSONObject sec : each(n.getJSONArray("sections"))) {
				details.put(new JSONObject().put("content", sec.getString("content")));
				for (JSONObject p : each(sec.getJSONArray("picList"))) {
					pics.put(p);
				}
			}
			out.put(noteHeader(n).put("detailList", details).put("picList", pics));
		}
		return out;
	}

	private JSONObject noteInfo(String travelId) throws JSONException {
		JSONObject n = find(notes, "travelId", travelId);
		if (n == null) {
			return fail("note not found");
		}
		JSONArray records = new JSONArray();
		for (JSONObject sec : each(n.getJSONArray("sections"))) {
			records.put(noteHeader(n).put("detailList", one(new JSONObject().put("content", sec.getString("content"))))
					.put("picList", sec.getJSONArray("picList")));
		}
		return ok().put("travelInfo", records);
	}

	private JSONObject noteHeader(JSONObject n) throws JSONException {
		JSONObject u = users.get(n.getString("userId"));
		return new JSONObject().put("travelId", n.getString("travelId")).put("travelName", n.getString("travelName"))
				.put("userId", n.getString("userId")).put("userName", u.getString("userName")).put("headImg", u.getString("headImg"))
				.put("city", n.getString("city")).put("createDate", n.getString("createDate"))
				.put("praiseNum", String.valueOf(n.getJSONArray("praises").length()))
				.put("commentNum", String.valueOf(n.getJSONArray("comments").length()));
	}

	private JSONArray scenics(JSONObject in) throws JSONException {
		JSONArray out = new JSONArray();
		String name = in.optString("name");
		for (JSONObject sc : each(seed.getJSONArray("scenics"))) {
			JSONObject city = find(seed.getJSONArray("cities"), "cityId", sc.getString("cityId"));
			if (!name.isEmpty() && !sc.getString("scenicName").contains(name)
					|| !matches(in, "cityId", sc.getString("cityId"))
					|| !matches(in, "provinceId", city.getString("provinceId"))
					|| !matches(in, "sceType", sc.getString("sceType"))
					|| !matches(in, "starLevel", sc.getString("starLevel"))
					|| !matches(in, "hotFlag", sc.getString("hotFlag"))
					|| in.optString("ticketPriceStart").matches("\\d+(\\.\\d+)?") && sc.getDouble("ticketPrice") < in.getDouble("ticketPriceStart")
					|| in.optString("ticketPriceEnd").matches("\\d+(\\.\\d+)?") && sc.getDouble("ticketPrice") > in.getDouble("ticketPriceEnd")) {
				continue;
			}
			out.put(scenicView(sc));
		}
		return out;
	}

	private JSONObject scenicView(JSONObject sc) throws JSONException {
		JSONObject view = new JSONObject(sc.toString());
		view.remove("viewpoints");
		return view.put("sceTypeName", seed.getJSONObject("sceTypes").getString(sc.getString("sceType")));
	}

	/** An empty value, "ALL", "0" for the star level, or a JSON null does not filter. */
	private static boolean matches(JSONObject in, String key, String value) {
		String want = in.isNull(key) ? "" : in.optString(key);
		return want.isEmpty() || "ALL".equals(want) || "starLevel".equals(key) && "0".equals(want) || want.equals(value);
	}

	private JSONArray helps(JSONObject in, boolean search) throws JSONException {
		JSONArray out = new JSONArray();
		String within = search ? "" : in.optString("distance");
		for (int i = helps.size() - 1; i >= 0; i--) {
			JSONObject h = helps.get(i);
			if (search && !h.getString("helpContent").contains(in.optString("name"))) {
				continue;
			}
			JSONObject view = helpView(h, in, false);
			if (!within.isEmpty() && (view.getString("distance").isEmpty() || Double.parseDouble(view.getString("distance")) > Double.parseDouble(within))) {
				continue;
			}
			out.put(view);
		}
		return out;
	}

	private JSONObject helpView(JSONObject h, JSONObject in, boolean all) throws JSONException {
		JSONObject u = users.get(h.getString("userId"));
		boolean incognito = "1".equals(h.getString("incognitoFlag"));
		List<JSONObject> answers = each(h.getJSONArray("answers"));
		if (!all) {
			// A list row shows only the accepted answer, so it comes first.
			Collections.sort(answers, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("acceptFlag").compareTo(a.optString("acceptFlag"));
				}
			});
		}
		JSONArray answerList = new JSONArray();
		for (JSONObject a : answers) {
			JSONObject who = users.get(a.getString("userId"));
			answerList.put(new JSONObject(a.toString()).put("userName", who.getString("userName")).put("headImg", who.getString("headImg")));
		}
		return new JSONObject().put("helpId", h.getString("helpId")).put("userId", h.getString("userId"))
				.put("userName", incognito ? "匿名" : u.getString("userName"))
				.put("headImg", incognito ? seed.getString("defaultHeadImg") : u.getString("headImg"))
				.put("rewardType", h.getString("rewardType")).put("rewardNum", h.getString("rewardNum"))
				.put("helpContent", h.getString("helpContent")).put("createDate", h.getString("createDate"))
				.put("distance", distance(h, in)).put("answerNum", String.valueOf(answers.size())).put("answerList", answerList);
	}

	/** Kilometres from the asker's position to the one asked from, by the haversine formula; "" when either is unknown. */
	static String distance(JSONObject h, JSONObject in) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(h.optString("latitude")));
			double lon1 = Math.toRadians(Double.parseDouble(h.optString("longitude")));
			double lat2 = Math.toRadians(Double.parseDouble(in.optString("latitude")));
			double lon2 = Math.toRadians(Double.parseDouble(in.optString("longitude")));
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			return String.format(java.util.Locale.ROOT, "%.2f", 2 * 6371.0 * Math.asin(Math.sqrt(a)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	// ---- uploads and pictures ----

	private JSONObject upload(Map<String, String> query, String contentType, byte[] body) throws Exception {
		JSONObject u = users.get(query.get("userId"));
		String boundary = contentType == null ? null : contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] file = null;
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("filename=")) {
				String data = part.substring(head + 4);
				file = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes("ISO-8859-1");
			}
		}
		if (u == null || file == null) {
			return new JSONObject().put("code", "1").put("Result", "1").put("message", "no user or no file");
		}
		String picId = id("P");
		String path = "upload/" + picId + ".jpg";
		Files.write(uploads.resolve(picId + ".jpg"), file);
		pictures.put(picId, new JSONObject().put("picId", picId).put("picture", path));
		if ("2".equals(query.get("type"))) {
			u.put("headImg", path);
		}
		return ok().put("Result", "0").put("picId", picId).put("picture", path);
	}

	private byte[] picture(String path) throws IOException {
		if (path.startsWith("upload/")) {
			Path p = uploads.resolve(path.substring("upload/".length()).replace("/", ""));
			return Files.exists(p) ? Files.readAllBytes(p) : null;
		}
		InputStream in = path.contains("..") ? null : getClass().getResourceAsStream("/travelbms/" + path);
		return in == null ? null : read(in);
	}

	// ---- helpers ----

	private JSONObject user(JSONObject in) {
		return users.get(in.optString("userId"));
	}

	private JSONObject byMobile(String mobile) throws JSONException {
		return find(new ArrayList<JSONObject>(users.values()), "mobile", mobile);
	}

	private JSONObject userView(JSONObject u) throws JSONException {
		JSONObject view = new JSONObject(u.toString());
		view.remove("password");
		view.remove("acctList");
		return view;
	}

	private JSONObject scenic(String scenicId) throws JSONException {
		return find(seed.getJSONArray("scenics"), "scenicId", scenicId);
	}

	private String id(String prefix) {
		return prefix + String.format("%05d", nextId++);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", "0");
	}

	private static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("code", "1").put("message", message);
	}

	private static JSONArray one(JSONObject o) {
		return o == null ? new JSONArray() : new JSONArray().put(o);
	}

	/** A list item the app sends as JSON text or as an object. */
	private static JSONObject text(Object item) throws JSONException {
		return item instanceof JSONObject ? (JSONObject) item : new JSONObject(item.toString());
	}

	private static List<JSONObject> each(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		return find(each(array), key, value);
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) != -1;) {
			out.write(chunk, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
