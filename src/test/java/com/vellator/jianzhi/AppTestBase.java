package com.vellator.jianzhi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpServer;
import com.vellator.jianzhi.app.AppConfig;
import com.vellator.jianzhi.app.DatabaseHelper;
import com.vellator.jianzhi.util.BitmapUtil;
import com.vellator.jianzhi.util.StorageUtils;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/**
 * Starts the replacement server from stubs/ and points the JVM's proxy at it. Between tests it
 * clears the singletons (the app's and FileProvider's path cache), as a new process would.
 */
public abstract class AppTestBase {
	static StubServer server;
	static HttpServer replyServer;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(0, new File("stubs/server/data")).start();
		useProxy(server.getPort());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	static void useProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Points the proxy at a server that answers every request with this body. */
	static void reply(final String body) throws Exception {
		stopReply();
		replyServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		replyServer.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		replyServer.start();
		useProxy(replyServer.getAddress().getPort());
	}

	static void stopReply() {
		if (replyServer != null) {
			replyServer.stop(0);
			replyServer = null;
		}
	}

	/** A port on this machine where nothing listens. */
	static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@After
	public void resetProcess() throws Exception {
		stopReply();
		useProxy(server.getPort());
		setStatic(AppConfig.class, "appConfig", null);
		setStatic(DatabaseHelper.class, "mInstance", null);
		setStatic(BitmapUtil.class, "bitmapUtil", null);
		Field paths = FileProvider.class.getDeclaredField("sCache");
		paths.setAccessible(true);
		((Map<?, ?>) paths.get(null)).clear();
		StorageUtils.APP_ROOT = null;
		StorageUtils.isCreateDirError = false;
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
