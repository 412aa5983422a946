// Stand-in for the booking web service, which can't be had: a small working server that keeps its state in memory, from stubs/data.json.
package com.elletro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the .asmx methods (a POST of a JSON object, answered {"d": value}), app_utils.aspx?arg=...
 * (a GET answered with JSON) and the image folders, on a loopback port.
 */
public class BookingServer {
	private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final List<String> IMAGE_FOLDERS = Arrays.asList("ProfileImages", "ProfileThumbnail", "ServiceImages", "Images");
	private final File dir = new File("stubs");
	private final JSONObject data;
	private final List<JSONObject> accounts = new ArrayList<JSONObject>();
	private final List<JSONObject> bookings = new ArrayList<JSONObject>();
	private final List<JSONObject> favourites = new ArrayList<JSONObject>();
	private int nextId = 100;
	private final HttpServer server;

	/** Starts on the loopback port given, 0 for any free one. */
	public BookingServer(int port) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
		for (int i = 0; i < data.getJSONArray("accounts").length(); i++) {
			accounts.add(data.getJSONArray("accounts").getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			synchronized (this) {
				if (path.contains(".asmx/")) {
					JSONObject params = new JSONObject(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
					Object d = call(path.substring(path.lastIndexOf('/') + 1), params);
					body = new JSONObject().put("d", d).toString().getBytes(StandardCharsets.UTF_8);
				} else if (path.endsWith("/app_utils.aspx")) {
					body = query(params(exchange.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
				} else {
					String[] parts = path.split("/");
					File file = new File(dir, "images/" + parts[parts.length - 1]);
					if (parts.length != 3 || !IMAGE_FOLDERS.contains(parts[1]) || !file.isFile()) {
						throw new IllegalArgumentException("not found: " + path);
					}
					body = Files.readAllBytes(file.toPath());
					type = "image/png";
				}
			}
		} catch (Exception e) {
			status = e instanceof IllegalArgumentException ? 404 : 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			System.err.println("BookingServer: " + e);
		}
	}

	private Object call(String method, JSONObject p) throws Exception {
		switch (method) {
		case "check_account_exist":
			JSONObject login = account("account_login", p.getString("account_login"));
			if (login == null) {
				return -2;
			}
			return login.getString("account_password").equals(p.getString("account_password")) ? login.getInt("account_id") : -1;
		case "insert_account":
			JSONObject result = p.getJSONObject("result");
			int account_id = result.getInt("account_id");
			JSONObject account;
			if (account_id == 0) {
				account = new JSONObject().put("account_id", nextId++).put("account_fin", "").put("is_subscribe", 0);
				accounts.add(account);
			} else {
				account = account("account_id", String.valueOf(account_id));
			}
			for (Iterator<String> keys = result.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!key.equals("account_id")) {
					account.put(key, result.get(key));
				}
			}
			return account.getInt("account_id");
		case "send_forget_email":
			JSONObject forgot = account("account_login", p.getString("account_login"));
			if (forgot != null) {
				System.out.println("BookingServer: would mail " + forgot.getString("account_login")
						+ " its password, " + forgot.getString("account_password"));
			}
			return forgot != null;
		case "get_Biz_Type":
			return new JSONObject().put("biz_types", data.getJSONArray("biz_types")).toString();
		case "get_Country":
			return new JSONObject().put("countrys", data.getJSONArray("countrys")).toString();
		case "make_booking":
			JSONObject b = p.getJSONObject("booking");
			JSONObject booking = new JSONObject().put("booking_id", nextId++).put("email_trigger_duration_id", 0);
			for (String key : new String[] { "profile_id", "account_id", "service_id", "object_id" }) {
				booking.put(key, b.getInt(key));
			}
			for (String key : new String[] { "booking_start", "booking_end", "booking_couponcode" }) {
				booking.put(key, b.getString(key));
			}
			booking.put("opt_sent", b.optBoolean("opt_sent"));
			bookings.add(booking);
			return booking.getInt("booking_id");
		case "delete_booking":
			return bookings.remove(find(bookings, "booking_id", p.getInt("booking_id")));
		case "modify_email_trigger_duration":
			find(bookings, "booking_id", p.getInt("booking_id")).put("email_trigger_duration_id", p.getInt("email_trigger_duration_id"));
			return true;
		case "insert_fav":
			return favourite(p.getInt("account_id"), p.getInt("profile_id"));
		case "delete_fav":
			return favourites.remove(find(favourites, "account_fav_id", Integer.parseInt(p.get("account_fav_id").toString())));
		default:
			throw new IllegalArgumentException("no method " + method);
		}
	}

	private JSONObject query(Map<String, String> q) throws Exception {
		String arg = q.get("arg");
		JSONArray rows = new JSONArray();
		switch (arg) {
		case "get_accountbyid":
			return new JSONObject().put("account", account("account_id", q.get("account_id")));
		case "get_location":
			JSONArray locations = data.getJSONArray("locations");
			for (int i = 0; i < locations.length(); i++) {
				JSONObject location = locations.getJSONObject(i);
				if (!profiles(q.get("biz_type_id"), String.valueOf(location.getInt("Location_id")), null).isEmpty()) {
					rows.put(location);
				}
			}
			return new JSONObject().put("locations", rows);
		case "get_search_list":
		case "get_search_list_byname":
			for (JSONObject profile : profiles(q.get("biz_type_id"), q.get("location_id"), q.get("name"))) {
				rows.put(row(profile));
			}
			return new JSONObject().put("profiles", rows);
		case "get_service_byprofile_id":
			JSONArray services = profile(Integer.parseInt(q.get("profile_id"))).getJSONArray("services");
			for (int i = 0; i < services.length(); i++) {
				JSONObject service = new JSONObject(services.getJSONObject(i).toString());
				service.remove("objects");
				rows.put(service.put("duration_desc", service.getInt("duration_id") + " mins"));
			}
			return new JSONObject().put("services", rows);
		case "get_object_byid":
			return new JSONObject().put("objects", service(q).getJSONArray("objects"));
		case "get_datetime":
			return new JSONObject().put("datetime", freeSlots(q));
		case "add_favourite":
			int account_id = Integer.parseInt(q.get("account_id"));
			int profile_id = Integer.parseInt(q.get("profile_id"));
			for (JSONObject favourite : favourites) {
				if (favourite.getInt("account_id") == account_id && favourite.getInt("profile_id") == profile_id) {
					return favourite;
				}
			}
			favourite(account_id, profile_id);
			return favourites.get(favourites.size() - 1);
		case "get_favourite_bybiz_type_id":
			for (JSONObject favourite : favourites) {
				JSONObject profile = profile(favourite.getInt("profile_id"));
				if (String.valueOf(favourite.getInt("account_id")).equals(q.get("account_id"))
						&& String.valueOf(profile.getInt("biz_type_id")).equals(q.get("biz_type_id"))) {
					rows.put(row(profile).put("account_fav_id", favourite.getInt("account_fav_id")));
				}
			}
			return new JSONObject().put("profiles", rows);
		case "get_booking":
		case "get_history":
			Map<Integer, JSONObject> latest = new HashMap<Integer, JSONObject>();
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject booking : bookings) {
				if (String.valueOf(booking.getInt("account_id")).equals(q.get("account_id"))) {
					JSONObject last = latest.get(booking.getInt("profile_id"));
					if (last == null || last.getString("booking_start").compareTo(booking.getString("booking_start")) < 0) {
						latest.put(booking.getInt("profile_id"), booking);
					}
					mine.add(booking);
				}
			}
			if (arg.equals("get_history")) {
				mine.retainAll(latest.values());
			}
			mine.sort((x, y) -> x.optString("booking_start").compareTo(y.optString("booking_start")));
			for (JSONObject booking : mine) {
				JSONObject row = row(profile(booking.getInt("profile_id")));
				for (String key : new String[] { "booking_id", "booking_start", "booking_end", "booking_couponcode", "email_trigger_duration_id" }) {
					row.put(key, booking.get(key));
				}
				JSONObject service = service(booking.getInt("profile_id"), booking.getInt("service_id"));
				row.put("service_desc", service.getString("service_desc"));
				row.put("object_name", find(service.getJSONArray("objects"), "object_id", booking.getInt("object_id")).getString("object_name"));
				rows.put(row);
			}
			return new JSONObject().put("profiles", rows);
		default:
			throw new IllegalArgumentException("no arg " + arg);
		}
	}

	/** The slots of the service's length, in opening hours, on each day asked, that the object has free. */
	private JSONArray freeSlots(Map<String, String> q) throws Exception {
		JSONObject profile = profile(Integer.parseInt(q.get("profile_id")));
		int minutes = service(profile.getInt("profile_id"), Integer.parseInt(q.get("select_service"))).getInt("duration_id");
		int object_id = Integer.parseInt(q.get("selectobject"));
		LocalTime opens = LocalTime.parse(profile.getString("opens"));
		LocalTime closes = LocalTime.parse(profile.getString("closes"));
		JSONArray slots = new JSONArray();
		for (LocalDate day = LocalDate.parse(q.get("select_start_date")); !day.isAfter(LocalDate.parse(q.get("select_end_date"))); day = day.plusDays(1)) {
			for (LocalDateTime start = day.atTime(opens); !start.plusMinutes(minutes).isAfter(day.atTime(closes)); start = start.plusMinutes(minutes)) {
				String from = start.format(SLOT);
				String to = start.plusMinutes(minutes).format(SLOT);
				boolean free = true;
				for (JSONObject booking : bookings) {
					if (booking.getInt("object_id") == object_id && booking.getString("booking_start").compareTo(to) < 0
							&& from.compareTo(booking.getString("booking_end")) < 0) {
						free = false;
					}
				}
				if (free) {
					slots.put(new JSONObject().put("start_date", from).put("end_date", to));
				}
			}
		}
		return slots;
	}

	private int favourite(int account_id, int profile_id) throws Exception {
		JSONObject favourite = new JSONObject().put("account_fav_id", nextId++).put("account_id", account_id).put("profile_id", profile_id);
		favourites.add(favourite);
		return favourite.getInt("account_fav_id");
	}

	/** A business as the app reads it: its own fields with its type, place and countries spelled out. */
	private JSONObject row(JSONObject profile) throws Exception {
		JSONObject row = new JSONObject(profile.toString());
		row.remove("services");
		row.put("profile_operation_hours", "Daily " + profile.getString("opens") + " - " + profile.getString("closes"));
		row.put("biz_type_desc", find(data.getJSONArray("biz_types"), "Biz_type_id", profile.getInt("biz_type_id")).getString("Biz_type_desc"));
		row.put("location_desc", find(data.getJSONArray("locations"), "Location_id", profile.getInt("location_id")).getString("Location_desc"));
		JSONObject phone = find(data.getJSONArray("countrys"), "country_id", profile.getInt("phone_country_id"));
		row.put("phone_country_code", phone.getString("country_code"));
		row.put("phone_country_desc", phone.getString("country_desc"));
		row.put("fax_country_code", find(data.getJSONArray("countrys"), "country_id", profile.getInt("fax_country_id")).getString("country_code"));
		return row;
	}

	/** Businesses of that type and place, or whose name holds the text; a null filter passes all. */
	private List<JSONObject> profiles(String biz_type_id, String location_id, String name) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray profiles = data.getJSONArray("profiles");
		for (int i = 0; i < profiles.length(); i++) {
			JSONObject profile = profiles.getJSONObject(i);
			if ((biz_type_id == null || biz_type_id.equals(String.valueOf(profile.getInt("biz_type_id"))))
					&& (location_id == null || location_id.equals(String.valueOf(profile.getInt("location_id"))))
					&& (name == null || profile.getString("profile_name").toLowerCase().contains(name.toLowerCase()))) {
				list.add(profile);
			}
		}
		return list;
	}

	private JSONObject profile(int profile_id) throws Exception {
		return find(data.getJSONArray("profiles"), "profile_id", profile_id);
	}

	private JSONObject service(Map<String, String> q) throws Exception {
		return service(Integer.parseInt(q.get("profile_id")), Integer.parseInt(q.get("service_id")));
	}

	private JSONObject service(int profile_id, int service_id) throws Exception {
		return find(profile(profile_id).getJSONArray("services"), "service_id", service_id);
	}

	private JSONObject account(String key, String value) throws Exception {
		for (JSONObject account : accounts) {
			if (String.valueOf(account.get(key)).equalsIgnoreCase(value)) {
				return account;
			}
		}
		return null;
	}

	private static JSONObject find(JSONArray array, String key, int id) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getInt(key) == id) {
				return array.getJSONObject(i);
			}
		}
		throw new IllegalArgumentException("no " + key + " " + id);
	}

	private static JSONObject find(List<JSONObject> list, String key, int id) throws Exception {
		for (JSONObject item : list) {
			if (item.getInt(key) == id) {
				return item;
			}
		}
		throw new IllegalArgumentException("no " + key + " " + id);
	}

	private static Map<String, String> params(String rawQuery) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static byte[] read(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = is.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
