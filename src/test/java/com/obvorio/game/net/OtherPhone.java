package com.obvorio.game.net;

import com.obvorio.frame.util.Base64;
import com.obvorio.game.element.chess.ChessType;
import com.obvorio.game.element.chess.ElementFactory;
import com.obvorio.game.element.chess.LyElement;
import com.obvorio.game.manager.ChessFileManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import standin.server.ChessStandInServer;
import standin.device.Device;

/** Test support: the game server stand-in for one test, a second phone on it, and a small level. */
public class OtherPhone {

	/** Starts the stand-in on 8080 with the given server settings (system properties, cleared again). */
	public static ChessStandInServer server(String... settings) {
		// Settings are name, value pairs: server("a", "1") sets a=1. The finally clears them even
		// if start throws, so they exist only while start runs.
		for (int i = 0; i < settings.length; i += 2) System.setProperty(settings[i], settings[i + 1]);
		try {
			return ChessStandInServer.start(8080);
		} finally {
			for (int i = 0; i < settings.length; i += 2) System.clearProperty(settings[i]);
		}
	}

	/** The stand-in around each test of a class: {@code @Rule public TestRule server = OtherPhone.serverRule();} */
	public static TestRule serverRule() {
		return new ExternalResource() {
			// Each test gets a fresh server without settings, and after stops the same one that
			// before started.
			ChessStandInServer server;

			@Override
			protected void before() { server = server(); }

			@Override
			protected void after() { server.stop(); }
		};
	}

	/** Sends one request as another phone (its own clientId) and returns the answer. */
	public static JSONObject post(String endpoint, JSONObject data) throws Exception {
		// put replaces any clientId that getSendJson set, which gives this request its own client
		// id.
		JSONObject envelope = ChessNetManager.getSendJson(data).put("clientId", "other-phone");
		HttpURLConnection c = (HttpURLConnection) new URL(ChessNetConst.getServerUrl() + endpoint).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(envelope.toString().getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getInputStream throws an IOException on an HTTP error status, so a failed request fails
		// the test rather than returning a body.
		try (InputStream in = c.getInputStream()) {
			for (int b; (b = in.read()) >= 0; ) out.write(b);
		}
		return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
	}

	/** The level the tests build: the red king one step beside the file of the green king, three chariots. */
	public static String levelData() {
		// Indexed [column][row], 9 by 10, and each createElement call repeats the two indices of
		// its slot.
		LyElement[][] board = new LyElement[9][10];
		board[4][0] = ElementFactory.createElement(ChessType.CHESS_TYPE_SHUAI, false, 4, 0, 3);
		board[3][9] = ElementFactory.createElement(ChessType.CHESS_TYPE_SHUAI, true, 3, 9, 3);
		board[0][5] = ElementFactory.createElement(ChessType.CHESS_TYPE_CHE, false, 0, 5, 3);
		board[8][5] = ElementFactory.createElement(ChessType.CHESS_TYPE_CHE, false, 8, 5, 3);
		board[0][4] = ElementFactory.createElement(ChessType.CHESS_TYPE_CHE, false, 0, 4, 3);
		return ChessFileManager.elementListToData(board).toString();
	}

	/** The other phone uploads that level under its name (it also takes the name). */
	public static void uploadLevel(String userName, String mapName) throws Exception {
		// The level text is sent as Base64 of its UTF-8 bytes, and the answer is ignored.
		post(ChessNetConst.URL_UPLOADGAMERANK, new JSONObject().put("clientName", userName).put("mapName", mapName)
				.put("gameMode", "0").put("levelData", Base64.encode(levelData().getBytes(StandardCharsets.UTF_8))));
	}

	/** Wins that level in GameScene: the red king steps beside the green king's file. */
	public static void win(Device d) {
		// Each tap already runs two frames and 0.5 s; the 3 s let the result of the move play out.
		d.tap(281, 220).tap(360, 220).waitSeconds(3);
	}
}
