/*
 * Builds a DIY level with the EditorJobsTest helpers and wins it to reach the upload dialog. The
 * tests then fill the dialog's nickname field (11) and level-name field (12) and submit with 1:
 * one upload succeeds, some names are refused by the dialog, and some by the server. Every test
 * assigns the server field, and the @After method stops it.
 */
package com.obvorio.game.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvorio.frame.Record;
import com.obvorio.frame.scene.ChessDataEditor;
import com.obvorio.frame.scene.EditorJobsTest;
import com.obvorio.frame.scene.GameScene;
import com.obvorio.frame.scene.Menu;
import com.obvorio.frame.util.Base64;
import com.obvorio.game.net.ChessNetConst;
import com.obvorio.game.net.OtherPhone;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;
import standin.server.ChessStandInServer;

/** Uploading one's own DIY level after winning it, with the dialog's checks and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
	ChessStandInServer server;

	@After
	public void stopServer() { server.stop(); }

	/** Menu DIY, builds the test level, plays and wins it: the upload dialog shows. */
	static Device toUploadDialog() {
		// Tap 2 enters the editor; after buildLevel, tap 1 starts play, and OtherPhone.win
		// finishes the level.
		Device d = EditorJobsTest.buildLevel(Device.start().waitSeconds(2).tap("2")).tap("1").waitSeconds(1);
		OtherPhone.win(d);
		assertTrue(d.screen(), d.screen().contains("\"关卡名称\""));
		return d;
	}

	static void upload(Device d, String userName, String levelName, String toast) {
		// A null userName leaves the nickname field untouched.
		if (userName != null) d.tap("11").type(userName);
		d.tap("12").type(levelName).tap("1");
		assertTrue(d.screen(), d.screen().contains("\"" + toast + "\""));
	}

	@Test
	public void winningOwnLevelUploadsItUnderTypedNames() throws Exception {
		server = OtherPhone.server();
		Device d = toUploadDialog();
		upload(d, "棋手甲", "我的第一关", "上传成功");
		assertTrue(d.screen(), d.state() instanceof ChessDataEditor);
		assertEquals("棋手甲", Record.getInstance().getUserName());
		// uploadTimes counts the uploads left; one success takes the count from 5 to 4.
		assertEquals(4, Record.getInstance().readInteger("uploadTimes", 5));
		JSONObject list = OtherPhone.post(ChessNetConst.URL_GETCUSTOMLEVELLIST, new JSONObject().put("type", 3));
		// The server's list carries the level name Base64-encoded from UTF-8, so the test searches
		// for that form.
		assertTrue(list.toString(), list.toString().contains(Base64.encode("我的第一关".getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void dialogChecksNameLengthsAndTheDailyLimitAsMenuDoes() {
		server = OtherPhone.server();
		Device d = toUploadDialog();
		upload(d, "A", "关卡甲", "昵称长度为2到12");
		upload(d, "棋手甲", "a", "关卡名长度为2到16");
		// With no uploads left, the submit is refused before anything is sent, and the game scene
		// stays.
		Record.getInstance().saveInteger("uploadTimes", 0);
		d.tap("1");
		assertTrue(d.screen(), d.screen().contains("每天最多上传5次") && d.state() instanceof GameScene);
		// The menu's DIY upload path applies the same daily limit.
		d.tap("2").tap("3").tap("4").tap("2");
		assertTrue(d.screen(), d.screen().contains("每天最多上传5次") && d.state() instanceof Menu);
	}

	@Test
	public void serverRefusalsShowTheirToasts() throws Exception {
		server = OtherPhone.server("standin.server.sensitiveWords", "坏词");
		Device d = toUploadDialog();
		OtherPhone.uploadLevel("棋手乙", "乙的关");
		upload(d, "棋手甲", "坏词关", "含有敏感词");
		upload(d, "棋手乙", "甲的关", "昵称已被使用");
		upload(d, "棋手甲", "甲的关", "这一关已上传过");
		d.tap("2").waitSeconds(3);
		// Placing selection 0 at 8,4 changes the board, so only the clash with the level name 乙的关
		// is left.
		EditorJobsTest.cell(EditorJobsTest.select(d, 0), 8, 4).tap("1").waitSeconds(1);
		OtherPhone.win(d);
		upload(d, null, "乙的关", "关卡名已存在");
	}
}
