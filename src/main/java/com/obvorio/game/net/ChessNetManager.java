/*
 * Wraps each game server call. The public methods put their arguments into a small JSON object and
 * hand it to httpRequest with a path name from ChessNetConst. getSendJson wraps that payload in an
 * envelope with client and version fields, a Base64 copy of the payload and an MD5 signature.
 * httpRequest posts the envelope asynchronously and reports the outcome through ChessNetListener.
 * Data is set only when the server's errorCode is "0".
 */
package com.obvorio.game.net;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.net.NetJavaImpl;
import com.obvorio.frame.Frame;
import com.obvorio.frame.PlatFormEventManager;
import com.obvorio.frame.Record;
import com.obvorio.frame.util.Base64;
import com.obvorio.frame.util.Md5;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChessNetManager {
    /**
     * Request timeout in milliseconds, passed to setTimeOut; 20000 is 20 seconds.
     */
    private final static int TimeOut = 20000;

    /**
     * 进入闯关模式
     *
     */
    public static void enterChallengeLevel(String levelId, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        // A failed put is only printed, and the request is still sent with whatever fields were
        // set.
        try {
            json.put("levelId", levelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_ENTERCHALLENGELEVEL, "POST", json, listener);
    }

    /**
     * 上传关卡数据
     *
     * @param levelModeId
     *            关卡模式id
     */
    public static void uploadLevelData(String clientname, String mapname, String levelData, int levelModeId,
                                       ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("clientName", clientname);
            json.put("mapName", mapname);
            // gameMode is sent as a string, so 3 becomes "3".
            json.put("gameMode", levelModeId + "");
            // The level text is UTF-8 encoded and then Base64 encoded so it travels as one plain
            // string field. A null levelData throws here; the exception is caught and the request
            // goes out without a levelData field.
            String base64data = Base64.encode(levelData.getBytes("UTF-8"));
            json.put("levelData", base64data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_UPLOADGAMERANK, "POST", json, listener);

    }

    /**
     * 提交关卡评分
     *
     * @param mapId
     * @param score
     * @param playerResult
     * @param listener
     */
    public static void submitLevelScore(String mapId, int score, int playerResult, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("mapId", mapId);
            json.put("score", score);
            json.put("playerResult", playerResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_SUBMITLEVELSCORE, "POST", json, listener);
    }

    /**
     * 获取关卡列表
     *
     * @param type
     * @param listener
     */
    public static void getLevelList(int type, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // Adds the client version name from the platform events alongside the numeric type.
            json.put("version", Frame.event.getVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_GETCUSTOMLEVELLIST, "POST", json, listener);
    }

    /**
     * 获取关卡数据
     *
     * @param mapId
     * @param listener
     */
    public static void getCustomLevelData(String mapId, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("mapId", mapId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_GETCUSTOMLEVELDATA, "POST", json, listener);
    }

    /*
     * 向服务器获取更新的关卡数据
     * @param mapId
     * @param listener
     */
    public static void getUpdateMapData(int mapId, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            // The mapId argument is sent under the key curMaxMapId.
            json.put("curMaxMapId", mapId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_GETUPDATEMAPDATA, "POST", json, listener);
    }

    /**
     * 更新用户名
     *
     * @param userName
     * @param listener
     */
    public static void updateUserName(String userName, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_UPDATEUSERNAME, "POST", json, listener);
    }

    public static void submitLevelSys(String mapId, int levelModeId, int result, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("sysMapId", mapId);
            // levelMode goes out as a string, while playerResult stays a number.
            json.put("levelMode", levelModeId + "");
            json.put("playerResult", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_SUBMITLEVELSYS, "POST", json, listener);
    }

    public static void init(JSONArray levelCompleted, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            // The array is nested as is, so it is Base64 encoded along with the rest of the
            // payload in getSendJson.
            json.put("levelCompleted", levelCompleted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_INIT, "POST", json, listener);
    }

    /**
     * 获取排行榜数据
     *
     * @param type
     * @param listener
     */
    public static void getCustomUserList(int type, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            // type is sent as a string here, but as a number in getLevelList.
            json.put("type", type + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_GETCUSTOMUSERLIST, "POST", json, listener);
    }

    /**
     * 获取各关卡胜率数据
     *
     * @param levelMode
     * @param listener
     */
    public static void getCustomLevelWinrate(int levelMode, ChessNetListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("levelMode", levelMode + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequest(ChessNetConst.URL_GETCUSTOMLEVELWINRATE, "POST", json, listener);
    }

    /**
     * Builds the envelope posted for every request and returns null if any step throws.
     */
    public static JSONObject getSendJson(JSONObject json) {
        JSONObject newJson = null;
        try {
            newJson = new JSONObject();
            // The client id, the saved notMySelf flag (default false), the mySelf value and the
            // version and extra fields go in plain JSON beside the encoded payload.
            newJson.put("clientId", PlatFormEventManager.getInstance().getPlatFormEvent().getUserId());
            newJson.put("appKey", "CHESS_APP_KEY");
            newJson.put("notMySelf",Record.getInstance().readBoolean("notMySelf",false));
            newJson.put("mySelf", PlatFormEventManager.getInstance().getPlatFormEvent().getMySelf());
            newJson.put("versionName", PlatFormEventManager.getInstance().getPlatFormEvent().getVersionName());
            newJson.put("versionCode", PlatFormEventManager.getInstance().getPlatFormEvent().getVersionCode());
            newJson.put("otherInfo", PlatFormEventManager.getInstance().getPlatFormEvent().getOtherInfo());
            // 数据以Base64编码，并用MD5签名
            String base64data = Base64.encode(json.toString().getBytes("UTF-8"));
            newJson.put("data", base64data);
            // The sign is the MD5 of the constant prefix string followed by the Base64 text, so
            // any change to the payload text changes the sign value.
            newJson.put("sign", Md5.md5(("CHESS_APP_SECRET" + base64data)));
            return newJson;
        } catch (Exception e) {
            e.printStackTrace();
            newJson = null;
        }
        return newJson;
    }

    /**
     * Creates a new NetJavaImpl for each call and targets the server address plus the given path
     * name.
     */
    private static void httpRequest(final String url, String httpMethod, JSONObject postData,
                                    final ChessNetListener listener) {
        NetJavaImpl net = new NetJavaImpl();
        Net.HttpRequest mRequest = new Net.HttpRequest("POST");
        mRequest.setUrl(ChessNetConst.getServerUrl() + url);
        // Replaces the raw payload with the signed envelope before it becomes the request body.
        postData = getSendJson(postData);
        mRequest.setContent(postData.toString());
        mRequest.setTimeOut(TimeOut);
        // Each of the three callbacks below checks listener for null before reporting.
        net.sendHttpRequest(mRequest, new Net.HttpResponseListener() {

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String msg = "";
                HttpStatus status = httpResponse.getStatus();
                // Only HTTP 200 is parsed; any other status reports failure with an empty message
                // and null data.
                if (status.getStatusCode() == 200) {
                    boolean isSuc = false;
                    String data = null;
                    String result = httpResponse.getResultAsString();
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // Success requires errorCode to equal the string "0"; data is then the
                            // nested data object turned back into JSON text. A missing errorCode
                            // throws, and the exception is printed with isSuc left false.
                            if (json.getString("errorCode").equals("0")) {
                                isSuc = true;
                                data = json.getJSONObject("data").toString();
                            }
                            // optString yields an empty string when errorCode1 is absent, and the
                            // message is read on both success and failure.
                            msg = json.optString("errorCode1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (listener != null) {
                        listener.onResult(isSuc, false, msg, data);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(false, false, msg, null);
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                if (listener != null) {
                    listener.onResult(false, false, "", null);
                }
            }

            @Override
            public void cancelled() {
                if (listener != null) {
                    listener.onResult(false, true, "", null);
                }
            }
        });
    }

}
