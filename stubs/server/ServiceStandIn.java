/*
 * Stand-in for the two outside services the app calls over HTTP, which no registry serves:
 *   - Yahoo! Finance quotes: GET http://download.finance.yahoo.com/d/quotes.csv?f=<fields>&e=.csv&s=<FROM><TO>=X
 *     (Util.getQuote, read by CurrencyConverter.convert) answered with one CSV line whose rate is
 *     computed from rates.csv (units per US dollar); a code the table lacks gets N/A.
 *   - Yahoo! Weather: GET http://weather.yahooapis.com/forecastrss?p=<city>[&r=<region>]&u=c|f
 *     (YahooWeatherHelper.getWeather) answered with an RSS document from weather.csv (°C; °F computed
 *     when u=f); a city the table lacks gets 404.
 * It is reached as an HTTP proxy (request lines carry the absolute URI), so the app keeps its host
 * names: start it with `java stubs/server/ServiceStandIn.java <port>` and run the app's JVM with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. The data files are read from this file's folder.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceStandIn {

	// code -> units of that currency per US dollar
	static final Map<String, BigDecimal> perUsd = new HashMap<>();
	// city, region (";" for ","), code, condition, tempC, then forecast days "condition/code/lowC/highC"
	static final List<String[]> weather = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Path dir = Paths.get(ServiceStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		if (!Files.isDirectory(dir)) {
			dir = dir.getParent();
		}
		for (String[] row : read(dir.resolve("rates.csv"))) {
			perUsd.put(row[0], new BigDecimal(row[1]));
		}
		weather.addAll(read(dir.resolve("weather.csv")));

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ServiceStandIn::handle);
		server.start();
		System.out.println("ServiceStandIn (quotes + weather) listening on 127.0.0.1:" + port + " as HTTP proxy");
	}

	static List<String[]> read(Path file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				rows.add(line.trim().split("\\s*,\\s*"));
			}
		}
		return rows;
	}

	static void handle(HttpExchange ex) throws IOException {
		// With a proxy request line the URI is absolute; only its path and query matter here.
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String body = null;
		String type = "text/plain; charset=UTF-8";
		if ("/d/quotes.csv".equals(path)) {
			body = quote(query);
			type = "text/csv; charset=UTF-8";
		} else if ("/forecastrss".equals(path)) {
			body = weather(query);
			type = "text/xml; charset=UTF-8";
		}
		int status = 200;
		if (body == null) {
			status = 404;
			body = "Not found\n";
			type = "text/plain; charset=UTF-8";
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					// "s=EURUSD=X": the name ends at the first '='.
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/** One CSV line with the fields named by f (s, n, l1, d1, t1; others N/A). */
	static String quote(Map<String, String> query) {
		String symbol = query.getOrDefault("s", "");
		String fields = query.getOrDefault("f", "snl1d1t1");
		Matcher pair = Pattern.compile("([A-Za-z]{3})([A-Za-z]{3})=X").matcher(symbol);
		String from = null, to = null;
		if (pair.matches()) {
			from = pair.group(1).toUpperCase();
			to = pair.group(2).toUpperCase();
		}
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("America/New_York"));
		List<String> out = new ArrayList<>();
		Matcher field = Pattern.compile("[a-z][0-9]?").matcher(fields);
		while (field.find()) {
			switch (field.group()) {
			case "s":
				out.add("\"" + symbol + "\"");
				break;
			case "n":
				out.add(from == null ? "N/A" : "\"" + from + " to " + to + "\"");
				break;
			case "l1":
				if (from != null && perUsd.containsKey(from) && perUsd.containsKey(to)) {
					BigDecimal rate = perUsd.get(to).divide(perUsd.get(from), new MathContext(6));
					out.add(rate.toPlainString());
				} else {
					out.add("N/A");
				}
				break;
			case "d1":
				out.add("\"" + now.format(DateTimeFormatter.ofPattern("M/d/yyyy")) + "\"");
				break;
			case "t1":
				out.add("\"" + now.format(DateTimeFormatter.ofPattern("h:mma", Locale.US)).toLowerCase() + "\"");
				break;
			default:
				out.add("N/A");
			}
		}
		return String.join(",", out) + "\r\n";
	}

	/** An RSS document in Yahoo! Weather's form, or null when the city is unknown. */
	static String weather(Map<String, String> query) {
		String city = query.get("p");
		String region = query.get("r");
		String[] row = null;
		for (String[] r : weather) {
			if (r[0].equalsIgnoreCase(city) && (row == null || r[1].replace(";", ", ").equalsIgnoreCase(region))) {
				row = r;
			}
		}
		if (row == null) {
			return null;
		}
		boolean fahrenheit = "f".equalsIgnoreCase(query.get("u"));
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("UTC"));
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\">\n<channel>\n");
		xml.append("<title>Yahoo! Weather - ").append(row[0]).append(", ").append(row[1].replace(";", ", ")).append("</title>\n");
		xml.append("<yweather:location city=\"").append(row[0]).append("\" region=\"").append(row[1].replace(";", ", ")).append("\"/>\n");
		xml.append("<yweather:units temperature=\"").append(fahrenheit ? "F" : "C").append("\"/>\n<item>\n");
		xml.append("<yweather:condition text=\"").append(row[3]).append("\" code=\"").append(row[2])
				.append("\" temp=\"").append(temp(row[4], fahrenheit))
				.append("\" date=\"").append(now.format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy h:mm a", Locale.US))).append("\"/>\n");
		for (int i = 5; i < row.length; i++) {
			String[] day = row[i].split("/");
			ZonedDateTime date = now.plusDays(i - 5);
			xml.append("<yweather:forecast day=\"").append(date.format(DateTimeFormatter.ofPattern("EEE", Locale.US)))
					.append("\" date=\"").append(date.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US)))
					.append("\" low=\"").append(temp(day[2], fahrenheit))
					.append("\" high=\"").append(temp(day[3], fahrenheit))
					.append("\" text=\"").append(day[0]).append("\" code=\"").append(day[1]).append("\"/>\n");
		}
		xml.append("</item>\n</channel>\n</rss>\n");
		return xml.toString();
	}

	// 25 (°C) gives 25, or 77 when Fahrenheit is asked.
	static long temp(String celsius, boolean fahrenheit) {
		double c = Double.parseDouble(celsius);
		return Math.round(fahrenheit ? c * 9 / 5 + 32 : c);
	}
}
