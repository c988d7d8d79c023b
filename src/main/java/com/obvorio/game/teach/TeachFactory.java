/*
 * Lazily created singleton that finds and parses per-level tutorial XML files into TeachEvent
 * objects. File paths come from a map index and a level index, and a "_star" folder is used
 * instead when ConstParam.gameMode is 1. getGuideEvent and getTeachEvent take the current indices
 * from ElementManager, while hasGuide and hasTeach take indices as arguments and only check that
 * the file exists. Parsing turns each guide element into a TeachElement and each nested ui element
 * into a TeachUiElement.
 */
package com.obvorio.game.teach;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obvorio.frame.Frame;
import com.obvorio.frame.constparam.ConstParam;
import com.obvorio.frame.util.Utilize;
import com.obvorio.game.element.chess.ElementManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 教学文件读取
 */
public class TeachFactory {

    private static TeachFactory instance;

    private TeachFactory() {
    }

    public static TeachFactory getInstance() {
        if (instance == null) {
            instance = new TeachFactory();
        }
        return instance;
    }

    public TeachEvent getGuideEvent() {
        int mapIndex = ElementManager.getMapIndex();
        int levelIndex = ElementManager.getLevelIndex();
        // For example, map 2 and level 5 give "guide/guide_2_5.xml", or "guide_star/guide_2_5.xml"
        // when gameMode is 1.
        String urlStr = "guide/guide_" + mapIndex + "_" + levelIndex + ".xml";
        if (ConstParam.gameMode == 1) {
            urlStr = "guide_star/guide_" + mapIndex + "_" + levelIndex + ".xml";
        }
        return loadTeachEvent(urlStr);
    }

    public boolean hasGuide(int mapIndex, int levelIndex) {
        String urlStr = "guide/guide_" + mapIndex + "_" + levelIndex + ".xml";
        if (ConstParam.gameMode == 1) {
            urlStr = "guide_star/guide_" + mapIndex + "_" + levelIndex + ".xml";
        }
        return isExist(urlStr);
    }

    public boolean hasTeach(int mapIndex, int levelIndex) {
        String urlStr = "teach/teach_" + mapIndex + "_" + levelIndex + ".xml";
        if (ConstParam.gameMode == 1) {
            urlStr = "teach_star/teach_" + mapIndex + "_" + levelIndex + ".xml";
        }
        return isExist(urlStr);
    }

    public TeachEvent getTeachEvent() {
        int mapIndex = ElementManager.getMapIndex();
        int levelIndex = ElementManager.getLevelIndex();
        String urlStr = "teach/teach_" + mapIndex + "_" + levelIndex + ".xml";
        if (ConstParam.gameMode == 1) {
            urlStr = "teach_star/teach_" + mapIndex + "_" + levelIndex + ".xml";
        }
        return loadTeachEvent(urlStr);
    }

    /**
     * Returns null when the file is absent, so callers of getGuideEvent and getTeachEvent must
     * handle null.
     */
    private TeachEvent loadTeachEvent(String filename) {

        boolean isExist = isExist(filename);
        TeachEvent teachEvent = null;
        if (isExist) {
            Document doc = Utilize.readXmlDocument(true, filename);

            TeachElement[] teachElements = loadData(doc);

            teachEvent = new TeachEvent(teachElements);
            // Every loaded event is positioned at (0, -170) regardless of file.
            teachEvent.setPosition(0, -170);
        }

        return teachEvent;
    }

    private TeachElement[] loadData(Document doc) {

        // getElementsByTagName searches all descendants in document order, so array order follows
        // file order.
        NodeList nodes = doc.getElementsByTagName("guide");
        int len = nodes.getLength();
        TeachElement[] teachElements = new TeachElement[len];
        for (int i = 0; i < len; i++) {
            teachElements[i] = new TeachElement();
            Element element = (Element) nodes.item(i);
            String typeStr = element.getAttribute("type");

            // The type attribute must be an integer index into TeachType. An absent attribute
            // gives "" and a NumberFormatException, and an index past the enum size throws
            // ArrayIndexOutOfBoundsException.
            int type = Integer.valueOf(typeStr);

            teachElements[i].setType(TeachEvent.TeachType.values()[type]);

            String isTip = element.getAttribute("isTip");
            // Only the exact value "1" turns the tip on; an absent attribute reads as "" and
            // leaves it unset.
            if (isTip != null && isTip.equals("1")) {
                teachElements[i].setTip(true);
            }

            String clickRect = element.getAttribute("clickRect");
            int[] clickPoint = null;
            if (!clickRect.equals("")) {
                // Only the first two comma values are used, so "120,340" or "120,340,80,80" both
                // give {120, 340}. A value with no comma throws ArrayIndexOutOfBoundsException.
                String[] rectStr = clickRect.split(",");
                clickPoint = new int[] { Integer.valueOf(rectStr[0]), Integer.valueOf(rectStr[1]) };
            }


            // 加载ui配置参数
            NodeList uiNodes = element.getElementsByTagName("ui");
            // This also counts ui elements nested deeper than direct children, since the search
            // covers all descendants.
            int uiNodesLen = uiNodes.getLength();

            TeachUiElement[] uiElements = new TeachUiElement[uiNodesLen];
            for (int j = 0; j < uiNodesLen; j++) {
                Element uiNode = (Element) uiNodes.item(j);
                TeachUiElement uiElement = TeachUiElement.toBean(uiNode);
                uiElements[j] = uiElement;
            }

            teachElements[i].setUiElements(uiElements);

        }

        return teachElements;
    }

    private boolean isExist(String filename) {
        boolean isExist = false;
        // On desktop, exists() is asked directly. Elsewhere, the file is opened and closed, and
        // any exception counts as missing.
        if (Frame.getPlatform() == Frame.Platform.Desktop) {
            FileHandle file = Gdx.files.internal(filename);
            isExist = file.exists();
        } else {
            try {
                Gdx.files.internal(filename).read().close();
                isExist = true;
            } catch (Exception e) {
                isExist = false;
            }
        }
        return isExist;
    }
}
