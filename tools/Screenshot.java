/*
 * Takes a screenshot of the page open in a Chromium started with --remote-debugging-port, through
 * the DevTools protocol, after the page has had the given time to load its tiles. (Chromium's own
 * --screenshot flag shoots before the map's tile images are drawn.) JDK only; run-demo.sh uses it:
 *   java tools/Screenshot.java <debugging port> <wait ms> <out.png>
 */

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Screenshot {

	public static void main(String[] args) throws Exception {
		String port = args[0];
		long waitMs = Long.parseLong(args[1]);
		HttpClient client = HttpClient.newHttpClient();

		String pageSocket = null;
		for (int i = 0; i < 100 && pageSocket == null; i++) {
			try {
				String list = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/json/list")).build(),
					HttpResponse.BodyHandlers.ofString()).body();
				Matcher m = Pattern.compile("\"type\": \"page\",\\s*\"url\": \"[^\"]*\",\\s*\"webSocketDebuggerUrl\": \"([^\"]+)\"").matcher(list);
				if (m.find())
					pageSocket = m.group(1);
			} catch (java.io.IOException e) {
				// Chromium isn't listening yet.
			}
			if (pageSocket == null)
				Thread.sleep(100);
		}
		if (pageSocket == null)
			throw new IllegalStateException("No page found on the debugging port " + port);
		Thread.sleep(waitMs);

		CompletableFuture<String> reply = new CompletableFuture<>();
		StringBuilder text = new StringBuilder();
		WebSocket socket = client.newWebSocketBuilder().buildAsync(URI.create(pageSocket), new WebSocket.Listener() {
			public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
				text.append(data);
				if (last) {
					if (text.indexOf("\"id\":1") != -1)
						reply.complete(text.toString());
					text.setLength(0);
				}
				webSocket.request(1);
				return null;
			}
		}).join();
		socket.sendText("{\"id\":1,\"method\":\"Page.captureScreenshot\",\"params\":{\"format\":\"png\"}}", true);
		Matcher data = Pattern.compile("\"data\":\"([^\"]+)\"").matcher(reply.get(30, TimeUnit.SECONDS));
		if (!data.find())
			throw new IllegalStateException("No screenshot in the answer");
		Files.write(Paths.get(args[2]), Base64.getDecoder().decode(data.group(1)));
		socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
		System.out.println("Screenshot written to " + args[2]);
	}
}
