/*
 * Holds one player's account and role profile and converts it to and from a JSON string. getEntry
 * reads every field as a string, then copies text fields straight into the setters. Numeric fields
 * go through Integer.parseInt, each in its own try block, so one bad value leaves only that field
 * at its default. toJson writes the same keys back, with numbers and booleans in their native JSON
 * types. The channel id is stored as an int, but it is set from text through setThirdpartyChannel,
 * which expects an object that holds a channel key.
 */
package com.drateno.sdk.adapter.entity;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.JsonUtils;

import org.json.JSONObject;

public class User {
    /**
     * Numeric fields default to 0 and stay 0 when getEntry can't parse their text.
     */
    private int age;
    private String from;
    private String gameServerId;
    private int gender;
    private boolean isLogin;
    private boolean isNewUser;
    private int level;
    private String nickName;
    private String opsToken;
    private String opsUid;
    private int partyid;
    private String partyname;
    private int partyroleid;
    private String partyrolename;
    private String playerId;
    private int power;
    private String roleCTime;
    private int thirdpartyChannel;
    private String thirdpartyToken;
    private String thirdpartyUid;
    private String type;
    private String yid;

    /**
     * An exception outside the per-field try blocks is printed, and the method then returns null
     * rather than a partly filled User.
     */
    public static User getEntry(String json) {
        try {
            JsonUtils.WrapJSONObject jsonObject = JsonUtils.toJSONObject(json);
            String playerId = jsonObject.optString("playerId");
            String opsUid = jsonObject.optString("opsUid");
            String opsToken = jsonObject.optString("opsToken");
            String thirdpartyUid = jsonObject.optString("thirdpartyUid");
            String thirdpartyToken = jsonObject.optString("thirdpartyToken");
            String thirdpartyChannel = jsonObject.optString("thirdpartyChannel");
            // A bare number is wrapped as {"channel":n}, so setThirdpartyChannel can parse it as an
            // object. For example, toJson writes 3, and this step turns it back into 3.
            if (thirdpartyChannel.matches("\\d+")) {
                // Integer.parseInt can still fail on a digit string too large for an int, such as
                // "99999999999". The text then stays as raw digits, which setThirdpartyChannel
                // can't parse as an object, so the channel stays 0.
                try {
                    JSONObject channelJson = new JSONObject();
                    channelJson.put("channel", Integer.parseInt(thirdpartyChannel));
                    thirdpartyChannel = channelJson.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String from = jsonObject.optString("from");
            String nickName = jsonObject.optString("nickName");
            String level = jsonObject.optString("level");
            String age = jsonObject.optString("age");
            String gender = jsonObject.optString("gender");
            String gameServerId = jsonObject.optString("gameServerId");
            String isLogin = jsonObject.optString("isLogin");
            String isNewUser = jsonObject.optString("isNewUser");
            String partyid = jsonObject.optString("partyid");
            String partyname = jsonObject.optString("partyname");
            String partyroleid = jsonObject.optString("partyroleid");
            String partyrolename = jsonObject.optString("partyrolename");
            String power = jsonObject.optString("power");
            String type = jsonObject.optString("type");
            String roleCTime = jsonObject.optString("roleCTime");
            String yid = jsonObject.optString("yid");
            User user = new User();
            user.setPlayerId(playerId);
            user.setOpsUid(opsUid);
            user.setOpsToken(opsToken);
            // Text that is not all digits reaches the setter unchanged. For example, "-3" fails
            // the digit match, is not a JSON object, and leaves the channel at 0.
            user.setThirdpartyChannel(thirdpartyChannel);
            user.setFrom(from);
            user.setNickName(nickName);
            user.setPartyname(partyname);
            user.setPartyrolename(partyrolename);
            user.setType(type);
            user.setRoleCTime(roleCTime);
            user.setYid(yid);
            user.setThirdpartyUid(thirdpartyUid);
            user.setThirdpartyToken(thirdpartyToken);
            // A separate try for each field means that a level of "abc" or "" makes only that
            // parseInt throw: level stays 0 while age and gender still parse.
            try {
                user.setPower(Integer.parseInt(power));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setPartyid(Integer.parseInt(partyid));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setPartyroleid(Integer.parseInt(partyroleid));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setLevel(Integer.parseInt(level));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                user.setAge(Integer.parseInt(age));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                user.setGender(Integer.parseInt(gender));
            } catch (Exception e) {
                e.printStackTrace();
            }

            user.setGameServerId(gameServerId);

            // Only the exact text "true" sets the flag; "TRUE", "1" or an empty string leave it
            // false, and isNewUser below follows the same rule.
            user.setIsLogin("true".equals(isLogin));

            user.setIsNewUser("true".equals(isNewUser));
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Android's org.json removes a key when put is given null, so null text fields are absent from
     * the output rather than written as null. The int and boolean fields are always present. The
     * method returns null if building the object throws.
     */
    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("playerId", this.playerId);
            object.put("opsUid", this.opsUid);
            object.put("opsToken",this.opsToken);
            object.put("thirdpartyChannel", this.thirdpartyChannel);
            object.put("from", this.from);
            object.put("nickName", this.nickName);
            object.put("level", this.level);
            object.put("age", this.age);
            object.put("gender", this.gender);
            object.put("gameServerId", this.gameServerId);
            object.put("isLogin", this.isLogin);
            object.put("isNewUser", this.isNewUser);
            object.put("partyid", this.partyid);
            object.put("partyname", this.partyname);
            object.put("partyroleid", this.partyroleid);
            object.put("partyrolename", this.partyrolename);
            object.put("power", this.power);
            object.put("type", this.type);
            object.put("roleCTime", this.roleCTime);
            object.put("thirdpartyUid", this.thirdpartyUid);
            object.put("thirdpartyToken", this.thirdpartyToken);
            object.put("yid", this.yid);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getPartyid() {
        return this.partyid;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return this.partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public int getPartyroleid() {
        return this.partyroleid;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public String getPartyrolename() {
        return this.partyrolename;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public int getPower() {
        return this.power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoleCTime() {
        return this.roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public boolean isNewUser() {
        return this.isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * Returns only the stored flag; Yodo1OpsUser.isLogin also treats a non-empty opsUid or yid as
     * logged in.
     */
    public boolean isLogin() {
        return this.isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getOpsUid() {
        return this.opsUid;
    }

    public void setOpsUid(String opsUid) {
        this.opsUid = opsUid;
    }

    public String getOpsToken() {
        return this.opsToken;
    }

    public void setOpsToken(String opsToken) {
        this.opsToken = opsToken;
    }

    public String getFrom() {
        return this.from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAge() {
        return this.age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGameServerId() {
        return this.gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getThirdpartyUid() {
        return this.thirdpartyUid;
    }

    public void setThirdpartyUid(String thirdpartyUid) {
        this.thirdpartyUid = thirdpartyUid;
    }

    public String getThirdpartyToken() {
        return this.thirdpartyToken;
    }

    public void setThirdpartyToken(String thirdpartyToken) {
        this.thirdpartyToken = thirdpartyToken;
    }

    public String getYid() {
        return this.yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    /**
     * Returns 0 until setThirdpartyChannel has parsed an object with a numeric channel value.
     */
    public int getThirdpartyChannel() {
        return this.thirdpartyChannel;
    }

    /**
     * Takes JSON object text and keeps its channel value. The field is left unchanged for null or
     * empty text, for text ending in newonline, and for text that isn't a JSON object. A valid
     * object without a channel key sets 0, because optInt falls back to 0.
     */
    public void setThirdpartyChannel(String channelJson) {
        if (!TextUtils.isEmpty(channelJson) && !channelJson.endsWith("newonline")) {
            try {
                this.thirdpartyChannel = new JSONObject(channelJson).optInt("channel");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("User{playerId='");
        sb.append(this.playerId);
        sb.append('\'');
        sb.append(", yid='");
        sb.append(this.yid);
        sb.append('\'');
        sb.append(", opsUid='");
        sb.append(this.opsUid);
        sb.append('\'');
        sb.append(", opsToken='");
        sb.append(this.opsToken);
        sb.append('\'');
        sb.append(", thirdpartyChannel=");
        sb.append(this.thirdpartyChannel);
        sb.append(", from='");
        sb.append(this.from);
        sb.append('\'');
        sb.append(", nickName='");
        sb.append(this.nickName);
        sb.append('\'');
        sb.append(", level=");
        sb.append(this.level);
        sb.append(", age=");
        sb.append(this.age);
        sb.append(", gender=");
        sb.append(this.gender);
        sb.append(", gameServerId='");
        sb.append(this.gameServerId);
        sb.append('\'');
        sb.append(", isLogin=");
        sb.append(this.isLogin);
        sb.append(", isNewUser=");
        sb.append(this.isNewUser);
        sb.append(", partyid=");
        sb.append(this.partyid);
        sb.append(", partyname='");
        sb.append(this.partyname);
        sb.append('\'');
        sb.append(", partyroleid=");
        sb.append(this.partyroleid);
        sb.append(", partyrolename='");
        sb.append(this.partyrolename);
        sb.append('\'');
        sb.append(", power=");
        sb.append(this.power);
        sb.append(", type='");
        sb.append(this.type);
        sb.append('\'');
        sb.append(", roleCTime='");
        sb.append(this.roleCTime);
        sb.append('\'');
        sb.append(", thirdpartyUid='");
        sb.append(this.thirdpartyUid);
        sb.append('\'');
        sb.append(", thirdpartyToken='");
        sb.append(this.thirdpartyToken);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
