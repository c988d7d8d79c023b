/*
 * Static helpers used across the game: texture filtering for atlas regions, laying out digit
 * images in a group, base conversion over a custom digit alphabet, bounded random numbers, point
 * and rectangle hit tests, sprite-sheet splitting, anchor-to-corner positioning, MD5 hex strings,
 * XML loading with optional DES decryption, and date comparison. The helpers share only the
 * class-level renderer, random generator and digit alphabet. baseNum sends any non-decimal target
 * through decimal and then baseString, and readXmlDocument depends on Des for its encrypted path.
 */
package com.obvorio.frame.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.obvorio.frame.Frame;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.element.Position;
import com.obvorio.frame.scene.SceneManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Utilize {
	/**
	 * Digit alphabet: a character's index is its digit value. baseNum reads it through indexOf and
	 * baseString writes it through charAt, so the largest usable base is this string's length.
	 */
	private static String digits = "0123456789~!c^&d@$%*(bh)-wai=jk_+rs{}t#u[]ef;op':<mv>gl?nq/";
	/** 通用shaperender */
	private static ShapeRenderer sRender = new ShapeRenderer(1000);
	/** 随机函数 */
	static Random rnd = new Random(System.currentTimeMillis());
	
	/** 获得一般shaperender */
	public static ShapeRenderer getShapeRenderer() {
		// One renderer serves every caller; it is built when the class loads, with room for 1000
		// vertices, so each caller begins and ends its own drawing on it.
		return sRender;
	}

	/** 设置region的放大缩小滤镜 */
	public static TextureRegion setRegionFilter(TextureRegion textureRegion) {
		// The filter is set on the whole texture, so every region on the same atlas page changes
		// too; the region is returned for chaining.
		textureRegion.getTexture().setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		return textureRegion;
	}

	/** 获取region的同时对其进行filter优化 */
	public static TextureRegion findRegion(TextureAtlas atlas, String name) {
		// atlas.findRegion gives null for an unknown name, which then fails on getTexture inside
		// setRegionFilter.
		return setRegionFilter(atlas.findRegion(name));
	}

	/** 获取region的同时对其进行filter优化 */
	public static Array<TextureAtlas.AtlasRegion> findRegions(TextureAtlas atlas, String name) {
		// An unknown name yields an empty array, so the loop does nothing.
		Array<TextureAtlas.AtlasRegion> regions = atlas.findRegions(name);
		for (TextureAtlas.AtlasRegion atlasRegion : regions) {
			setRegionFilter(atlasRegion);
		}
		return regions;
	}

	/** 设置texture的放大缩小滤镜 */
	public static Texture setTextureFilter(Texture texture) {
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

	/** 根据所给数字图片拆分png图片;拆分的长度就是筛选的numberRegion.getRegionWidth()/10,
	 * 行数则分别是1-9(在数字小于10的情况下) numberRegion的宽度,以保证数字的每个像素都足够的精细<br/>
	 * 假设数字5需要2位,则X坐标需要2*长度,表现同认知是逆序堆积 建议在页面创建的时候就生成所需的数字组,即addNumberImageLeft(Group
	 * group, TextureRegion numberRegion, int number, int x, int y, int
	 * deltaX)的5,split放到addNumber外面
	 * 
	 * @param group
	 *            所在的group
	 * @param numberRegion
	 *            所索引的大图
	 * @param number
	 *            数字
	 * @param x
	 *            所在x坐标
	 * @param y
	 *            所在y坐标
	 * @param deltaX
	 *            x的间隔
	 * */
	public static void addNumberImageLeft(Group group,
			TextureRegion numberRegion, int number, int x, int y, int deltaX) {
		// The strip is cut into 10 equal cells in one row, with cell d showing digit d; it is cut
		// again on every call.
		TextureRegion[][] numberRegions = numberRegion.split(numberRegion
				.getRegionWidth() / 10, numberRegion.getRegionHeight());
		char[] numberChars = String.valueOf(number).toCharArray();
		for (int i = 0; i < numberChars.length; i++) {
			// number must be non-negative: a '-' cannot be parsed as a digit index and throws
			// NumberFormatException.
			Image num = new Image(numberRegions[0][Integer.parseInt(String
					.valueOf(numberChars[i]))]);
			// Digits run left to right from x: 305 with x=100 and deltaX=20 puts 3 at 100, 0 at
			// 120 and 5 at 140.
			num.setPosition(i * deltaX + x, y);
			group.addActor(num);
		}
	}

	/** 根据所给数字图片拆分png图片;拆分的长度就是筛选的numberRegion.getRegionWidth()/10,
	 * 行数则分别是1-9(在数字小于10的情况下) numberRegion的宽度,以保证数字的每个像素都足够的精细<br/>
	 * 假设数字5需要2位,则X坐标需要2*长度,表现同认知是逆序堆积 建议在页面创建的时候就生成所需的数字组,即addNumberImageLeft(Group
	 * group, TextureRegion numberRegion, int number, int x, int y, int
	 * deltaX)的5,split放到addNumber外面
	 * 
	 * @param group
	 *            所在的group
	 * @param numberRegion
	 *            所索引的数字组
	 * @param number
	 *            数字
	 * @param x
	 *            所在x坐标
	 * @param y
	 *            所在y坐标
	 * @param deltaX
	 *            x的间隔
	 * */
	public static void addNumberImageLeft(Group group,
			TextureRegion[] numberRegion, int number, int x, int y, int deltaX) {
		char[] numberChars = String.valueOf(number).toCharArray();
		for (int i = 0; i < numberChars.length; i++) {
			// numberRegion must hold at least ten entries, with entry d drawing digit d.
			Image num = new Image(numberRegion[Integer.parseInt(String
					.valueOf(numberChars[i]))]);
			num.setPosition(i * deltaX + x, y);
			group.addActor(num);
		}
	}

	/** 根据所给数字图片拆分png图片;拆分的长度就是筛选的numberRegion.getRegionWidth()/10,
	 * 行数则分别是1-9(在数字小于10的情况下) 假设数字5需要2位,则X坐标需要2*长度,表现同认知相同 建议在页面创建的时候就生成所需的数字组,即
	 * addNumberImageRight(Group group, TextureRegion[] numberRegion, int number,
	 * int x, int y, int deltaX)的5,split放到addNumber外面
	 * 
	 * @param group
	 *            所在的group
	 * @param numberRegion
	 *            所索引的大图
	 * @param number
	 *            数字
	 * @param x
	 *            所需添加number的末端x
	 * @param y
	 *            所在y坐标
	 * @param deltaX
	 *            x的间隔
	 * */
	public static void addNumberImageRight(Group group,
			TextureRegion numberRegion, int number, int x, int y, int deltaX) {
		TextureRegion[][] numberRegions = numberRegion.split(numberRegion
				.getRegionWidth() / 10, numberRegion.getRegionHeight());
		char[] numberChars = String.valueOf(number).toCharArray();
		// Walks the digits from the last one, so the final digit sits at x and the earlier ones
		// step left.
		for (int i = numberChars.length - 1, fromRight = 0; i >= 0; i--, fromRight++) {
			Image num = new Image(numberRegions[0][Integer.parseInt(String
					.valueOf(numberChars[i]))]);
			// 305 with x=200 and deltaX=20 places 5 at 200, 0 at 180 and 3 at 160.
			num.setPosition(x - fromRight * deltaX, y);
			group.addActor(num);
		}
	}

	/** 根据所给数字图片拆分png图片;拆分的长度就是筛选的numberRegion.getRegionWidth()/10,
	 * 行数则分别是1-9(在数字小于10的情况下) 假设数字5需要2位,则X坐标需要2*长度,表现同认知相同 建议在页面创建的时候就生成所需的数字组,即
	 * addNumberImageRight(Group group, TextureRegion[] numberRegion, int number,
	 * int x, int y, int deltaX)的5,split放到addNumber外面
	 * 
	 * @param group
	 *            所在的group
	 * @param numberRegion
	 *            所索引的数字组
	 * @param number
	 *            数字
	 * @param x
	 *            所需添加number的末端x
	 * @param y
	 *            所在y坐标
	 * @param deltaX
	 *            x的间隔
	 * */
	public static void addNumberImageRight(Group group,
			TextureRegion[] numberRegion, int number, int x, int y, int deltaX) {
		char[] numberChars = String.valueOf(number).toCharArray();
		for (int i = numberChars.length - 1, fromRight = 0; i >= 0; i--, fromRight++) {
			// Same right-aligned layout, using pre-split regions indexed by digit value.
			Image num = new Image(numberRegion[Integer.parseInt(String
					.valueOf(numberChars[i]))]);
			num.setPosition(x - fromRight * deltaX, y);
			group.addActor(num);
		}
	}

	/** 将num从srcBase进制转换为destBase进制<br/>
	 * */
	public static String baseNum(String num, int srcBase, int destBase) {
		// Equal bases return num unchanged.
		if (srcBase != destBase) {// 如果srcBase和destBase不同,发生转化,不进行转化则无需便利一遍
			char[] chars = num.toCharArray();// 获得char数组方便转换
			int len = chars.length;
			if (destBase != 10) {// 目标不是10进制时,先转为10进制再转为目标进制
				// Decodes to decimal text, parses that as an int, then re-encodes it; a value
				// beyond int range makes Integer.valueOf throw.
				num = baseString(Integer.valueOf(baseNum(num, srcBase, 10)), destBase);
			} else {
				int n = 0;
				for (int i = len - 1; i >= 0; i--) {
					// Sums index × srcBase^position, with the rightmost character at position 0;
					// += casts the double from Math.pow back to int. For "101" in base 2: 1×4 +
					// 0×2 + 1×1 = 5. A character missing from digits counts as -1.
					n += digits.indexOf(chars[i]) * Math.pow(srcBase, len - i - 1);
				}
				num = n + "";
			}
		}
		return num;
	}

	/** 将10进制转换为其他进制,仅仅使用与baseNum */
	private static String baseString(int num, int base) {
		// The loop never runs for zero, which is written as "0".
		StringBuffer result = new StringBuffer("");
		Stack<Character> digitStack = new Stack<Character>();
		while (num != 0) {
			// num must be non-negative, since a negative remainder is an invalid charAt index. For
			// 5 in base 2 the loop pushes 1, 0, 1, least significant first, and popping reverses
			// them to "101".
			digitStack.push(digits.charAt(num % base));
			num /= base;
		}
		while (!digitStack.isEmpty()) {
			result.append(digitStack.pop());
		}
		return result.length() == 0 ? "0" : result.toString();
	}

	/** 生成从n-m包含n,m的随机数 */
	public static int nextInt(int n, int m) {
		// Bounds may come in either order; the random generator is seeded once, at class load.
		if (n != m) {
			if (n > m) {
				int temp = n;
				n = m;
				m = temp;
			}
			// After the swap the result lies in [n, m] inclusive: nextInt(7, 3) becomes 3 + r % 5,
			// which gives 3 to 7.
			n += Math.abs(rnd.nextInt()) % (m - n + 1);
		} else {
			return n;
		}
		return n;
	}

	/** 生成从0-n包含0,n的随机数 */
	public static int nextInt(int n) {
		// n must be at least 0; with n = -1 the modulus is zero and ArithmeticException is thrown.
		return Math.abs(rnd.nextInt()) % (n + 1);
	}
	
	/**
	 * 判断点 (x, y)是否在区域 (area[0], area[1]) - (area[0] + area[2],area[1] +
	 * area[3]) 之内
	 * 
	 * @param x
	 *            被测点的x坐标
	 * @param y
	 *            被测点的y坐标
	 * */
	public static boolean inRectArea(float x, float y, float[] area) {
		// area is {x, y, width, height}. The comparisons are strict, so border points count as
		// outside: (10, 5) in {10, 0, 20, 20} gives false.
		return x > area[0] && x < area[0] + area[2] && y > area[1]
				&& y < area[1] + area[3];
	}

	/**
	 * 矩形是否相交
	 * 
	 * @param r1
	 *            矩形1
	 * @param r2
	 *            矩形2
	 * */
	public static boolean crossRect(Rectangle r1, Rectangle r2) {

		// The rectangles intersect when, on each axis, their centers are closer than half their
		// summed sizes, so touching edges fail. r1 (0,0,10,10) and r2 (10,0,10,10) have centers 10
		// apart, equal to half their summed widths, so the result is false.
		return Math.abs((r1.x + r1.width / 2) - (r2.x + r2.width / 2)) < (r1.width + r2.width) / 2
				&& Math.abs((r1.y + r1.height / 2) - (r2.y + r2.height / 2)) < (r1.height + r2.height) / 2;
	}

	/** 拆分大图成小矩阵数组,长宽自适应,注意,按照行排序 */
	public static TextureRegion[] split(TextureRegion region, int columnNum,
			int rowNum, int num) {
		// Integer division drops leftover pixels.
		int w = region.getRegionWidth() / columnNum;
		int h = region.getRegionHeight() / rowNum;

		TextureRegion[][] cells = region.split(w, h);
		TextureRegion[] regions = new TextureRegion[num];

		// Copies cells row by row until num are taken. A 100×60 region with 4 columns, 3 rows and
		// num 10 gives 25×20 cells and keeps all of rows 0 and 1 plus the first two cells of row
		// 2. If num exceeds the cell count, the remaining entries stay null.
		for (int i = 0, j = 0; i < cells.length; i++) {
			for (int k = 0; k < cells[i].length && j <= num - 1; k++) {
				regions[j++] = cells[i][k];
			}
		}
		return regions;
	}

	/**
	 * Keeps one copy of each character, in the HashSet's iteration order rather than the input
	 * order; an empty string returns "" and a null one throws.
	 */
	public static String deleteRepetitiveChar(String str) {
		char[] cs = str.toCharArray();
		Set<Character> set = new HashSet<Character>();
		for (int i = 0; i < cs.length; i++) {
			set.add(cs[i]);
		}
		String result = "";
		for (char a : set) {
			result += a;
		}
		return result;
	}

	public static Drawable getDrawable(NinePatch patch) {
		// The Image is built only to wrap the patch in a drawable, which is then returned.
		return new Image(patch).getDrawable();
	}

	/** 根据Position 和所指定的xml中的xy的值获得图片左下角的位置 */
	public static Vector2 getPosition(Position positionData,float width,float height) {
		// Turns an anchor point and align flags into the bottom-left corner. Right alignment
		// subtracts the full width and top alignment the full height. CENTER alone halves both;
		// combined with LEFT or RIGHT it centers vertically, and with TOP or BOTOM horizontally.
		// For example, RIGHT|TOP at (300, 200) with size 50×40 gives (250, 160).
		float x = positionData.getX();
		float y = positionData.getY();
		int align = positionData.getAlign();
		Vector2 pos = new Vector2(x, y);
		switch (align) {
		case ConstParam.ALIGN_RIGHT:
			pos.x = x - width;
			break;
		case ConstParam.ALIGN_TOP:
		// TOP combined with BOTOM is handled like TOP alone.
		case ConstParam.ALIGN_TOP | ConstParam.ALIGN_BOTOM:
			pos.y = y - height;
			break;
		case ConstParam.ALIGN_LEFT | ConstParam.ALIGN_TOP:
			pos.y = y - height;
			break;
		case ConstParam.ALIGN_RIGHT | ConstParam.ALIGN_TOP:
			pos.y = y - height;
			pos.x = x - width;
			break;
		case ConstParam.ALIGN_RIGHT | ConstParam.ALIGN_BOTOM:
			pos.x = x - width;
			break;
		case ConstParam.ALIGN_CENTER:
			pos.x = x - width / 2;
			pos.y = y - height / 2;
			break;
		case ConstParam.ALIGN_CENTER | ConstParam.ALIGN_LEFT:
			pos.y = y - height / 2;
			break;
		case ConstParam.ALIGN_CENTER | ConstParam.ALIGN_RIGHT:
			pos.x = x - width;
			pos.y = y - height / 2;
			break;
		case ConstParam.ALIGN_CENTER | ConstParam.ALIGN_TOP:
			pos.x = x - width / 2;
			pos.y = y - height;
			break;
		case ConstParam.ALIGN_CENTER | ConstParam.ALIGN_BOTOM:
			pos.x = x - width / 2;
			break;
		// Any value not listed leaves (x, y) as the corner.
		default:
			break;
		}
		return pos;
	}

	/** 把字符串(汉字或者英文)转换成MD5 (32位小写)
	 * @param string 要转化成MD5的字符串
	 * @return 转化成MD5的字符串(32位小写)
	 */
	public static String stringToMD5(String string) {
		byte[] hash;
		String result = null;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return result;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return result;
		}
		// Each byte becomes two lowercase hex digits, with a leading 0 below 0x10 (byte 0x0a gives
		// "0a"), so the 16-byte digest yields 32 characters.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		result = hex.toString();
		return result;
	}
	
	/** 读取内部路径的xml, useDes为true时先解密 */
	public static Document readXmlDocument(boolean useDes,String path) {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// 不加载外部实体
			docBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			InputStream inputStream;
			if(useDes){
				// Type 1 selects Des's second key. The decrypted text has its line breaks removed
				// and is re-encoded as UTF-8 for the parser; if decrypt returns null, getBytes
				// throws and the catch returns null.
				String content = Des.getInstance().decrypt(path,1);
				byte[] buffer = content.getBytes("UTF-8");
				inputStream = new ByteArrayInputStream(buffer);
			}else{
				inputStream = Gdx.files.internal(path).read();
			}
			return docBuilder.parse(inputStream);
		} catch (Exception e) {
			// Any failure, whether from parsing, decryption or a missing file, is printed and
			// gives null, so callers check the result for null.
			e.printStackTrace();
			return null;
		}
	}
	
	/** 获得当前画面视口的Y轴偏移 */
	public static float getScreenY(){
		// Reads the current scene's stage viewport offset and divides it by
		// Frame.GAME_WIDTH_PERCENT.
		return SceneManager.getInstance().getCurrentState().getGameStage().getViewport().getScreenY()/Frame.GAME_WIDTH_PERCENT;
	}
	
	/**
	 * 获取2个数据时间的差
	 * 返回data1-data2 大于0 返回1
	 * 等于0 返回0
	 * 小于0 返回-1
	 */
	public static int compare_date(String data1, String data2) {
		int result = 0;
		// Both strings must match yyyy-MM-dd; a parse failure is printed and returns 0, the same
		// result as equal dates.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(data1);
			Date dt2 = df.parse(data2);
			if (dt1.getTime() > dt2.getTime()) {
				result = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				result = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}
}
