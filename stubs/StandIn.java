/*
 * Stand-in HTTP server for the outside hosts that the demos call, which no machine here reaches.
 * It is not part of the map library: it answers, by the request's Host header, for
 *   - tile.openstreetmap.org and [a,b,c].tile.openstreetmap.org (OSM tiles): /{zoom}/{x}/{y}.{ext}
 *     gives a 256x256 PNG with the zoom, x and y drawn on it;
 *   - upload.wikimedia.org (overlay images): a drawn smiley, as SVG for a .svg path, else as PNG;
 *   - labs.metacarta.com (WMS-C server): /wms-c/Basic.py answers GetCapabilities with a WMS 1.1.1
 *     capabilities document and GetMap with an image of the requested BBOX; anything else gets a
 *     ServiceExceptionReport;
 *   - maps-proxy.example (the proxy WmsDemo asks): /proxy.php?mode=native&url=U answers with what
 *     U answers here, readable by a page from another origin;
 *   - any other host, such as localhost: the files of the built web folder, and tiles as above.
 * Run it with JDK 17 as: java stubs/StandIn.java [port, default 8080] [web folder, default target/www]
 * It answers plain HTTP and, with a certificate it makes itself, HTTPS on that one port: Chromium
 * upgrades some of these hosts to HTTPS (they are on its HSTS preload list), so run-demo.sh starts
 * Chromium with --ignore-certificate-errors.
 */

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StandIn {

	/** An answer: status, content type and body. */
	record Answer(int status, String type, byte[] body) {
		static Answer text(int status, String type, String text) {
			return new Answer(status, type, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final Pattern TILE_PATH = Pattern.compile("/(\\d+)/(-?\\d+)/(-?\\d+)\\.(\\w+)");

	/** The resolutions of the WMS-C tile set "base", in degrees per pixel, one per zoom level. */
	private static final int WMS_ZOOM_LEVELS = 16;

	private static Path webFolder;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		webFolder = Paths.get(args.length > 1 ? args[1] : "target/www").toAbsolutePath();
		SSLSocketFactory tls = selfSignedContext().getSocketFactory();

		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Stand-in listening on 127.0.0.1:" + port + " (HTTP and HTTPS), serving " + webFolder);
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> serve(socket, tls)).start();
			}
		}
	}

	/** Serves one connection, plain or TLS by its first byte, one request after another. */
	private static void serve(Socket socket, SSLSocketFactory tls) {
		try (Socket plain = socket) {
			BufferedInputStream peek = new BufferedInputStream(plain.getInputStream());
			peek.mark(1);
			boolean isTls = peek.read() == 0x16;
			peek.reset();
			Socket connection = plain;
			if (isTls) {
				SSLSocket sslSocket = (SSLSocket) tls.createSocket(plain, peek, true);
				sslSocket.setUseClientMode(false);
				connection = sslSocket;
				peek = new BufferedInputStream(sslSocket.getInputStream());
			}
			OutputStream out = new BufferedOutputStream(connection.getOutputStream());
			String requestLine;
			while ((requestLine = readLine(peek)) != null && !requestLine.isEmpty()) {
				String host = "";
				String line;
				while ((line = readLine(peek)) != null && !line.isEmpty()) {
					if (line.regionMatches(true, 0, "Host:", 0, 5))
						host = line.substring(5).trim().replaceFirst(":\\d+$", "");
				}
				Answer answer;
				try {
					answer = answer(host, URI.create(requestLine.split(" ")[1]));
				} catch (RuntimeException e) {
					answer = Answer.text(500, "text/plain", String.valueOf(e));
				}
				out.write(("HTTP/1.1 " + answer.status() + " " + (answer.status() == 200 ? "OK" : "Error") + "\r\n"
					+ "Content-Type: " + answer.type() + "\r\nContent-Length: " + answer.body().length + "\r\n"
					+ "Access-Control-Allow-Origin: *\r\nCache-Control: no-store\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(answer.body());
				out.flush();
			}
		} catch (IOException e) {
			// The browser closed the connection.
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				line.append((char) c);
		return c == -1 && line.length() == 0 ? null : line.toString();
	}

	/** An SSL context with a self-signed certificate, made by the JDK's keytool. */
	private static SSLContext selfSignedContext() throws Exception {
		Path keyStore = Files.createTempDirectory("standin").resolve("standin.p12");
		char[] password = "standin".toCharArray();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
			"-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-alias", "standin",
			"-dname", "CN=stand-in", "-keystore", keyStore.toString(), "-storetype", "PKCS12",
			"-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0)
			throw new IOException("keytool failed");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
			store.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	/** Answers a request for the given URI on the given host. */
	static Answer answer(String host, URI uri) throws IOException {
		String path = uri.getPath();
		Map<String, String> query = parseQuery(uri.getRawQuery());

		if (host.equals("tile.openstreetmap.org") || host.matches("[abc]\\.tile\\.openstreetmap\\.org"))
			return osmTile(path);
		if (host.equals("upload.wikimedia.org"))
			return path.endsWith(".svg") ? Answer.text(200, "image/svg+xml", smileySvg()) : image(smiley(), "png");
		if (host.equals("labs.metacarta.com"))
			return path.equals("/wms-c/Basic.py") ? wms(query) : notFound(path);
		if (host.equals("maps-proxy.example"))
			return proxy(path, query);
		// Its own address serves tiles too, so that a tile URL pattern may point straight at it.
		return TILE_PATH.matcher(path).matches() ? osmTile(path) : file(path);
	}

	// ---- OSM tiles

	private static Answer osmTile(String path) throws IOException {
		Matcher m = TILE_PATH.matcher(path);
		if (!m.matches())
			return notFound(path);
		int zoom = Integer.parseInt(m.group(1));
		long x = Long.parseLong(m.group(2)), y = Long.parseLong(m.group(3));
		long count = 1L << Math.min(zoom, 40);
		if (x < 0 || y < 0 || x >= count || y >= count)
			return notFound(path);

		BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = graphics(tile);
		g.setColor(new Color(0xe8, 0xf0, 0xd8));
		g.fillRect(0, 0, 256, 256);
		g.setColor(new Color(0x60, 0x80, 0x60));
		g.drawRect(0, 0, 255, 255);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
		g.drawString("zoom " + zoom, 20, 90);
		g.drawString("x " + x, 20, 130);
		g.drawString("y " + y, 20, 170);
		g.dispose();
		return image(tile, m.group(4));
	}

	// ---- Smiley

	private static BufferedImage smiley() {
		BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(image);
		g.setColor(Color.YELLOW);
		g.fillOval(1, 1, 47, 47);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(2));
		g.drawOval(1, 1, 47, 47);
		g.fillOval(15, 14, 6, 8);
		g.fillOval(29, 14, 6, 8);
		g.drawArc(12, 16, 26, 22, 200, 140);
		g.dispose();
		return image;
	}

	private static String smileySvg() {
		return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"50\" height=\"50\" viewBox=\"0 0 50 50\">"
			+ "<circle cx=\"25\" cy=\"25\" r=\"23\" fill=\"yellow\" stroke=\"black\" stroke-width=\"2\"/>"
			+ "<ellipse cx=\"18\" cy=\"18\" rx=\"3\" ry=\"4\"/><ellipse cx=\"32\" cy=\"18\" rx=\"3\" ry=\"4\"/>"
			+ "<path d=\"M14 30 Q25 42 36 30\" fill=\"none\" stroke=\"black\" stroke-width=\"2\"/></svg>";
	}

	// ---- WMS-C

	private static Answer wms(Map<String, String> query) throws IOException {
		String request = query.getOrDefault("request", "");
		if (request.equalsIgnoreCase("GetCapabilities"))
			return Answer.text(200, "application/vnd.ogc.wms_xml", capabilities());
		if (request.equalsIgnoreCase("GetMap"))
			return getMap(query);
		return serviceException("Unknown request: " + request);
	}

	/** The capabilities of layer "base", EPSG:4326, whose tile set halves its resolution per level. */
	private static String capabilities() {
		String url = "http://labs.metacarta.com/wms-c/Basic.py?";
		StringBuilder resolutions = new StringBuilder();
		for (int i = 0; i < WMS_ZOOM_LEVELS; i++)
			resolutions.append(i == 0 ? "" : " ").append(0.703125 / (1 << i));
		String boundingBox = "<BoundingBox SRS=\"EPSG:4326\" minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\"/>";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<WMT_MS_Capabilities version=\"1.1.1\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">\n"
			+ "<Service><Name>OGC:WMS</Name><Title>Stand-in WMS-C</Title>"
			+ "<OnlineResource xlink:href=\"" + url + "\"/></Service>\n"
			+ "<Capability>\n<Request>\n"
			+ "<GetCapabilities><Format>application/vnd.ogc.wms_xml</Format>" + dcpType(url) + "</GetCapabilities>\n"
			+ "<GetMap><Format>image/png</Format><Format>image/jpeg</Format>" + dcpType(url) + "</GetMap>\n"
			+ "</Request>\n"
			+ "<Exception><Format>application/vnd.ogc.se_xml</Format></Exception>\n"
			+ "<VendorSpecificCapabilities>\n"
			+ "<TileSet><SRS>EPSG:4326</SRS>" + boundingBox + "<Resolutions>" + resolutions + "</Resolutions>"
			+ "<Width>256</Width><Height>256</Height><Format>image/png</Format><Layers>base</Layers><Styles></Styles></TileSet>\n"
			+ "</VendorSpecificCapabilities>\n"
			+ "<Layer><Title>Stand-in layers</Title><SRS>EPSG:4326</SRS>"
			+ "<LatLonBoundingBox minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\"/>\n"
			+ "<Layer queryable=\"0\"><Name>base</Name><Title>Base</Title><SRS>EPSG:4326</SRS>"
			+ "<LatLonBoundingBox minx=\"-180\" miny=\"-90\" maxx=\"180\" maxy=\"90\"/>" + boundingBox + "</Layer>\n"
			+ "</Layer>\n</Capability>\n</WMT_MS_Capabilities>\n";
	}

	private static String dcpType(String url) {
		return "<DCPType><HTTP><Get><OnlineResource xlink:href=\"" + url + "\"/></Get></HTTP></DCPType>";
	}

	private static Answer getMap(Map<String, String> query) throws IOException {
		String[] bbox = query.getOrDefault("bbox", "").split(",");
		String format = query.getOrDefault("format", "image/png");
		int width, height;
		try {
			width = Integer.parseInt(query.getOrDefault("width", ""));
			height = Integer.parseInt(query.getOrDefault("height", ""));
			if (bbox.length != 4)
				throw new NumberFormatException();
			for (String part : bbox)
				Double.parseDouble(part);
		} catch (NumberFormatException e) {
			return serviceException("GetMap needs BBOX=minx,miny,maxx,maxy, WIDTH and HEIGHT");
		}
		if (width <= 0 || height <= 0 || width > 2048 || height > 2048)
			return serviceException("WIDTH and HEIGHT must lie in 1..2048");
		if (!format.equals("image/png") && !format.equals("image/jpeg"))
			return serviceException("Unsupported format: " + format);

		BufferedImage map = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = graphics(map);
		g.setColor(new Color(0xd8, 0xe4, 0xf0));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0x60, 0x70, 0x90));
		g.drawRect(0, 0, width - 1, height - 1);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
		String[] labels = { "minx " + bbox[0], "miny " + bbox[1], "maxx " + bbox[2], "maxy " + bbox[3] };
		for (int i = 0; i < labels.length; i++)
			g.drawString(labels[i], 10, height / 2 - 30 + 20 * i);
		g.dispose();
		return image(map, format.substring("image/".length()));
	}

	private static Answer serviceException(String message) {
		return Answer.text(200, "application/vnd.ogc.se_xml",
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ServiceExceptionReport version=\"1.1.1\">"
				+ "<ServiceException>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</ServiceException>"
				+ "</ServiceExceptionReport>\n");
	}

	// ---- Proxy

	private static Answer proxy(String path, Map<String, String> query) throws IOException {
		String url = query.get("url");
		if (!path.equals("/proxy.php") || url == null)
			return Answer.text(400, "text/plain", "Expected /proxy.php?mode=native&url=...");
		URI target = URI.create(url);
		return answer(target.getHost() == null ? "" : target.getHost(), target);
	}

	// ---- Web folder

	private static Answer file(String path) throws IOException {
		Path file = webFolder.resolve(path.substring(1)).normalize();
		if (Files.isDirectory(file))
			file = file.resolve("index.html");
		if (!file.startsWith(webFolder) || !Files.isRegularFile(file))
			return notFound(path);
		String type = Files.probeContentType(file);
		if (path.endsWith(".js"))
			type = "text/javascript";
		return new Answer(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
	}

	// ---- Helpers

	private static Answer notFound(String path) {
		return Answer.text(404, "text/plain", "Not found: " + path);
	}

	private static Graphics2D graphics(BufferedImage image) {
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		return g;
	}

	private static Answer image(BufferedImage image, String format) throws IOException {
		String name = format.toLowerCase(Locale.ROOT).replace("jpg", "jpeg");
		if (!name.equals("png") && !name.equals("jpeg") && !name.equals("gif"))
			name = "png";
		if (name.equals("jpeg") && image.getType() == BufferedImage.TYPE_INT_ARGB) {
			BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = opaque.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.drawImage(image, 0, 0, null);
			g.dispose();
			image = opaque;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, name, out);
		return new Answer(200, "image/" + name, out.toByteArray());
	}

	/** Parses a query string; names are lower-cased, since WMS parameter names ignore case. */
	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery == null)
			return query;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq == -1 ? pair : pair.substring(0, eq);
			String value = eq == -1 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(name, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
				URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return query;
	}
}
