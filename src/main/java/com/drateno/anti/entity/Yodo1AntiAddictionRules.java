/*
 * Parses a JSON rule document into anti-addiction rules. These are a global switch, a contact
 * email, per-age-range play-time limits, forbidden play windows, spending limits, one guest-mode
 * config and rule copy text. The outer build(String) creates fresh Playtime, ForbiddenPlay,
 * Spending and GuestMode objects and lets each read its own keys from the same JSONObject, then
 * sets loaded to true; any exception sets loaded to false instead. The three age-keyed rule sets
 * share one lookup style: getCondition(age) scans the parsed list for the first "min-max" ageRange
 * containing the age. Reminds and Conditions are plain field holders filled by those builders.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1AntiAddictionRules {
    private static final String TAG = "[Yodo1AntiAddiction][Yodo1AntiAddictionRules] ";

    private boolean switchStatus;
    private String csEmail;

    public Playtime playtimeRule = new Playtime();
    public ForbiddenPlay forbiddenPlayRule = new ForbiddenPlay();
    public Spending spendingRule = new Spending();
    public GuestMode guestModeRule = new GuestMode();
    public RuleCopyWriteMode ruleCopyWriteMode = new RuleCopyWriteMode();

    /**
     * Fixed at 10 * 60 * 1000 = 600000; only a getter is shown and build never touches it.
     */
    private long earlyMinutesTrggerTime = 10 * 60 * 1000;

    public long getEarlyMinutesTrggerTime() {
        return earlyMinutesTrggerTime;
    }



    /**
     * Non-static inner class, so each instance belongs to an enclosing rules object; unlike the
     * four rule parts, the outer build reuses the same instance instead of replacing it.
     */
    public class RuleCopyWriteMode
    {
        private String describe;
        private String title;


        public void build(JSONObject jsonObject)
        {
            // When "ruleCopywriting" is absent, describe and title keep what they held before, so
            // a later build without that key leaves the earlier document's text in place; when
            // present, a missing inner key gives "" from optString.
            JSONObject ruleCopywriting = jsonObject.optJSONObject("ruleCopywriting");
            if(ruleCopywriting!=null)
            {
                this.describe = ruleCopywriting.optString("describe");
                this.title = ruleCopywriting.optString("title");
            }
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "RuleCopyWriteMode{" +
                    "describe='" + describe + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
    /**
     * Until this runs, the rule objects are the empty ones from the field initializers and loaded
     * is false. Steps run in order, so if a later step throws, earlier assignments (switchStatus,
     * csEmail, rule objects already rebuilt) keep their new values while loaded becomes false.
     */
    public void build(String jsonString) {
		/*
		 * Parsing drateno anti addiction rules
		 */
        try {
            // Malformed JSON throws here and goes straight to the catch, leaving every field as it
            // was and loaded false.
            JSONObject jsonObject = new JSONObject(jsonString);
            // optBoolean yields false and optString yields "" when the key is missing, so a
            // document without them still loads.
            switchStatus = jsonObject.optBoolean("switchStatus");
            csEmail = jsonObject.optString("csEmail");

            /*
             *	Parsing age group list : Playing time rules
             **/
            playtimeRule = new Playtime();
            playtimeRule.build(jsonObject);

            /*
             * Parsing forbidden play rules
             **/
            forbiddenPlayRule = new ForbiddenPlay();
            forbiddenPlayRule.build(jsonObject);

            /*
             * Parsing spending rules
             **/
            spendingRule = new Spending();
            spendingRule.build(jsonObject);

            guestModeRule = new GuestMode();
            guestModeRule.build(jsonObject);

            // Called on the existing instance, so it is not reset between loads.
            ruleCopyWriteMode.build(jsonObject);

            // Set last, so it is true only when every builder above returned without throwing.
            loaded = true;
        } catch (Exception e) {
            loaded = false;
            YLog.e(TAG, e);
        }
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getCsEmail() {
        return csEmail;
    }

    public void setCsEmail(String csEmail) {
        this.csEmail = csEmail;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private boolean loaded;

    /**
     * Each rule's remind holds two texts read from the "message" and "beforeMsg" keys of that
     * rule's message object: forcedOfflineMsg and earlyMinutesMsg. The four nested classes have
     * identical fields.
     */
    public static class Reminds {
        public static class PlayTimeRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }

        public static class SpendingRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }

        public static class GuestModeRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }


        public static class ForbiddenPlayRemind {
            public String forcedOfflineMsg;
            public String earlyMinutesMsg;
        }
    }

    /**
     * Data holders per rule. The age-keyed ones keep the raw "ageRange" text in ageSegmentCode,
     * which is parsed only at lookup time by getCondition.
     */
    public static class Conditions {
        public static class PlaytimeCondition {
            public String ageSegmentCode;
            public int workdayTime;
            public int holidayTime;
        }

        public static class SpendingCondition {
            public String ageSegmentCode;
            public int dayLimit;
            public int monthLimit;
        }

        public static class GuestModeCondition {
            public boolean switchStatus;
            public int playTime;
            public int effectiveDay;
        }

        public static class ForbiddenPlayCondition {
            public String ageSegmentCode;
            public ArrayList<TimeRange> timeRanges;

            /**
             * Times are stored as integers with colons removed, e.g. "21:30" becomes 2130.
             */
            public static class TimeRange {
                public int startTime;
                public int endTime;

            }
        }
    }


    @Override
    public String toString() {
        // Concatenates the global fields with each rule part's own toString, one per line,
        // printing a NULL marker for any part that was set to null.
        StringBuffer buffer = new StringBuffer("Yodo1AntidulegedRules Entry : isOpen = " + switchStatus + ", csEmail = " + csEmail +  "\n");

        if(playtimeRule != null)
            buffer.append(playtimeRule.toString() + "\n");
        else
            buffer.append("[PlayTime] : NULL\n");

        if(forbiddenPlayRule != null)
            buffer.append(forbiddenPlayRule.toString() + "\n");
        else
            buffer.append("[ForbiddenPlay] : NULL\n");

        if(spendingRule != null)
            buffer.append(spendingRule.toString() + "\n");
        else
            buffer.append("[Spending] : NULL\n");

        if(guestModeRule != null)
            buffer.append(guestModeRule.toString() + "\n");
        else
            buffer.append("[GuestMode] : NULL\n");

        if(ruleCopyWriteMode != null)
            buffer.append(ruleCopyWriteMode .toString() + "\n");
        else
            buffer.append("[ruleCopyWriteMode] : NULL\n");


        return buffer.toString();
    }

    public class Playtime {

        /**
         * Kept in document order; that order decides which range wins when ranges overlap in
         * getCondition.
         */
        private ArrayList<Conditions.PlaytimeCondition> conditions = new ArrayList<>();
        private Reminds.PlayTimeRemind remind;

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("[PlayTime] : ");
            for (Conditions.PlaytimeCondition condition : conditions) {
                buffer.append("age = " + condition.ageSegmentCode + ", workday = " + condition.workdayTime + ", holiday = " + condition.holidayTime + ", ");
            }
            buffer.append("remind: OfflineMsg = " + remind.forcedOfflineMsg + ", MinutesMsg = " + remind.earlyMinutesMsg+".");
            return buffer.toString();
        }

        void build(JSONObject jsonObject) {

            // Each element gives ageRange, regularTime (stored as workdayTime) and holidayTime;
            // optInt turns a missing number into 0. A missing or empty array leaves the list
            // empty, so getCondition returns null for every age.
            JSONArray groupPlayingTimeList = jsonObject.optJSONArray("groupPlayingTimeList");
            if (groupPlayingTimeList != null && groupPlayingTimeList.length() > 0) {
                int len = groupPlayingTimeList.length();
                for (int i = 0; i < len; i++) {
                    Conditions.PlaytimeCondition condition = new Conditions.PlaytimeCondition();
                    JSONObject jsonItem = groupPlayingTimeList.optJSONObject(i);

                    condition.ageSegmentCode = jsonItem.optString("ageRange");
                    condition.workdayTime = jsonItem.optInt("regularTime");
                    condition.holidayTime = jsonItem.optInt("holidayTime");
                    conditions.add(condition);
                }
            }
            // After build, remind is never null; when "playingTimeMsg" is absent its two texts
            // stay null.
            remind = new Reminds.PlayTimeRemind();
            JSONObject jsonObjectPlayTimeRemind = jsonObject.optJSONObject("playingTimeMsg");
            if (jsonObjectPlayTimeRemind != null) {
                remind.forcedOfflineMsg = jsonObjectPlayTimeRemind.optString("message");
                remind.earlyMinutesMsg = jsonObjectPlayTimeRemind.optString("beforeMsg");
            }
        }

        /**
         * Returns the first condition whose inclusive range contains age. For "8-15", both 8 and 15
         * match. Entries that are empty, have no "-", or have a non-numeric bound are skipped.
         * Parts after the second are ignored. Returns null when nothing matches, and list order
         * decides any overlap.
         */
        public Conditions.PlaytimeCondition getCondition(int age) {
            Conditions.PlaytimeCondition playtimeCondition = null;
            if (conditions != null && conditions.size() > 0) {
                int len = conditions.size();
                for (int i = 0; i < len; i++) {
                    // Each entry is re-checked from scratch; a skipped entry does not stop the
                    // scan of later ones.
                    playtimeCondition = conditions.get(i);
                    String ageSegmentCode = playtimeCondition.ageSegmentCode;
                    if (!TextUtils.isEmpty(ageSegmentCode)) {
                        String[] ages = ageSegmentCode.split("-");
                        if (ages != null && ages.length > 1) {
                            if (!StringUtils.isNumeric(ages[0]) || !StringUtils.isNumeric(ages[1])) {
                                continue;
                            }
                            int age1 = Integer.parseInt(ages[0]);
                            int age2 = Integer.parseInt(ages[1]);
                            if (age >= age1 && age <= age2)
                                return playtimeCondition;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Returns the live list, so changes made through it affect later getCondition lookups.
         */
        public ArrayList<Conditions.PlaytimeCondition> getConditions() {
            return conditions;
        }

        /**
         * Appends after the parsed entries, so when ranges overlap an added condition matches only
         * if no earlier entry does.
         */
        public void addConditions(Conditions.PlaytimeCondition condition) {
            this.conditions.add(condition);
        }

        public Reminds.PlayTimeRemind getRemind() {
            return remind;
        }

        public void setRemind(Reminds.PlayTimeRemind remind) {
            this.remind = remind;
        }
    }


    public class ForbiddenPlay {
        private Reminds.ForbiddenPlayRemind remind;
        private ArrayList<Conditions.ForbiddenPlayCondition> conditions = new ArrayList<>();

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("[ForbiddenPlay] : ");
            for (Conditions.ForbiddenPlayCondition condition : conditions) {
                buffer.append("age(" + condition.ageSegmentCode + ") : timeRange = ");
                for(Conditions.ForbiddenPlayCondition.TimeRange timeRange : condition.timeRanges)
                {
                    buffer.append("["+timeRange.startTime+"-"+timeRange.endTime+"] . ");
                }
            }
            buffer.append(", remind : OfflineMsg = " + remind.forcedOfflineMsg + ", MinutesMsg = " + remind.earlyMinutesMsg+".");
            return buffer.toString();
        }

        void build(JSONObject jsonObject) {
            // Each element pairs an "ageRange" with an "antiPlayingTimeRange" array of "start-end"
            // strings; elements with no such array still get a condition with an empty range list.
            JSONArray groupAntiPlayingTimeRangeList = jsonObject.optJSONArray("groupAntiPlayingTimeRangeList");
            if (groupAntiPlayingTimeRangeList != null && groupAntiPlayingTimeRangeList.length() > 0) {
                int len = groupAntiPlayingTimeRangeList.length();
                for (int i = 0; i < len; i++) {
                    Conditions.ForbiddenPlayCondition condition = new Conditions.ForbiddenPlayCondition();
                    JSONObject jsonObjectCondition = groupAntiPlayingTimeRangeList.optJSONObject(i);

                    condition.ageSegmentCode = jsonObjectCondition.optString("ageRange");
                    // Always a list, possibly empty, so toString and callers can iterate it
                    // without a null check.
                    condition.timeRanges = new ArrayList<>();
                    JSONArray timeRangeArray = jsonObjectCondition.optJSONArray("antiPlayingTimeRange");
                    if (timeRangeArray != null && timeRangeArray.length() > 0) {
                        int timeRangeLen = timeRangeArray.length();
                        for (int j = 0; j < timeRangeLen; j++) {
                            String timeRangeString = timeRangeArray.optString(j);
                            // Example: "22:00-07:30" splits into "22:00" and "07:30", colons are
                            // removed, giving 2200 and 730 (parseInt drops the leading zero). A
                            // string without "-" yields one part and is skipped; parts after the
                            // second are ignored.
                            String[] ranges = timeRangeString.split("-");
                            if (ranges != null && ranges.length > 1) {
                                String startTimeString = ranges[0].replaceAll(":", "");
                                String endTimeString = ranges[1].replaceAll(":", "");
                                Conditions.ForbiddenPlayCondition.TimeRange range = new Conditions.ForbiddenPlayCondition.TimeRange();
                                // A bound that is not an integer once colons are removed makes
                                // parseInt throw NumberFormatException; nothing here catches it,
                                // so the outer build's catch marks the rules as not loaded.
                                range.startTime = Integer.parseInt(startTimeString);
                                range.endTime = Integer.parseInt(endTimeString);
                                condition.timeRanges.add(range);
                            }
                        }
                    }

                    this.conditions.add(condition);
                }
            }

            // As with Playtime, remind is always created; its texts stay null when
            // "antiPlayingTimeMsg" is absent.
            remind = new Reminds.ForbiddenPlayRemind();
            JSONObject jsonObjectRemind = jsonObject.optJSONObject("antiPlayingTimeMsg");
            if (jsonObjectRemind != null) {
                remind.forcedOfflineMsg = jsonObjectRemind.optString("message");
                remind.earlyMinutesMsg = jsonObjectRemind.optString("beforeMsg");
            }
        }

        /**
         * Uses the same matching as Playtime.getCondition: the first inclusive "min-max" range
         * containing age wins, otherwise it returns null.
         */
        public Conditions.ForbiddenPlayCondition getCondition(int age) {
            Conditions.ForbiddenPlayCondition condition = null;
            if (conditions != null && conditions.size() > 0) {
                int len = conditions.size();
                for (int i = 0; i < len; i++) {
                    // The variable is overwritten each pass; a non-match still ends in the null
                    // return below, not the last entry.
                    condition = conditions.get(i);
                    String ageSegmentCode = condition.ageSegmentCode;
                    if (!TextUtils.isEmpty(ageSegmentCode)) {
                        String[] ages = ageSegmentCode.split("-");
                        if (ages != null && ages.length > 1) {
                            if (!StringUtils.isNumeric(ages[0]) || !StringUtils.isNumeric(ages[1])) {
                                continue;
                            }
                            int age1 = Integer.parseInt(ages[0]);
                            int age2 = Integer.parseInt(ages[1]);
                            if (age >= age1 && age <= age2)
                                return condition;
                        }
                    }
                }
            }
            return null;
        }

        public ArrayList<Conditions.ForbiddenPlayCondition> getConditions() {
            return conditions;
        }

        public void addConditions(Conditions.ForbiddenPlayCondition condition) {
            this.conditions.add(condition);
        }

        public Reminds.ForbiddenPlayRemind getRemind() {
            return remind;
        }

        public void setRemind(Reminds.ForbiddenPlayRemind remind) {
            this.remind = remind;
        }
    }

    /**
     * Carries only age-keyed limits; unlike the other rule parts it has no remind, and toString
     * prints conditions alone.
     */
    public class Spending {
        private ArrayList<Conditions.SpendingCondition> conditions = new ArrayList<>();

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("[Spending] : ");
            for (Conditions.SpendingCondition condition : conditions) {
                buffer.append("age = " + condition.ageSegmentCode + ", dayLimit = " + condition.dayLimit + ", monthLimit = " + condition.monthLimit + "\t");

            }

            return buffer.toString();
        }

        void build(JSONObject jsonObject) {
            // Each element gives ageRange, dayLimit and monthLimit; optInt stores 0 for a missing
            // limit, and that 0 is kept as-is.
            JSONArray groupMoneyLimitationList = jsonObject.optJSONArray("groupMoneyLimitationList");
            if (groupMoneyLimitationList != null && groupMoneyLimitationList.length() > 0) {
                int len = groupMoneyLimitationList.length();
                for (int i = 0; i < len; i++) {
                    Conditions.SpendingCondition condition = new Conditions.SpendingCondition();
                    JSONObject jsonObjectCondition = groupMoneyLimitationList.optJSONObject(i);

                    condition.ageSegmentCode = jsonObjectCondition.optString("ageRange");
                    condition.monthLimit = jsonObjectCondition.optInt("monthLimit");
                    condition.dayLimit = jsonObjectCondition.optInt("dayLimit");
                    conditions.add(condition);
                }
            }
        }

        /**
         * Same first-match, inclusive "min-max" lookup as Playtime.getCondition; returns null when
         * no ageRange contains age.
         */
        public Conditions.SpendingCondition getCondition(int age) {
            Conditions.SpendingCondition condition = null;
            if (conditions != null && conditions.size() > 0) {
                int len = conditions.size();
                for (int i = 0; i < len; i++) {
                    condition = conditions.get(i);
                    String ageSegmentCode = condition.ageSegmentCode;
                    if (!TextUtils.isEmpty(ageSegmentCode)) {
                        String[] ages = ageSegmentCode.split("-");
                        if (ages != null && ages.length > 1) {
                            if (!StringUtils.isNumeric(ages[0]) || !StringUtils.isNumeric(ages[1])) {
                                continue;
                            }
                            int age1 = Integer.parseInt(ages[0]);
                            int age2 = Integer.parseInt(ages[1]);
                            if (age >= age1 && age <= age2)
                                return condition;
                        }
                    }
                }
            }
            return null;
        }

        public ArrayList<Conditions.SpendingCondition> getConditions() {
            return conditions;
        }

        public void addConditions(Conditions.SpendingCondition condition) {
            this.conditions.add(condition);
        }

    }

    public class GuestMode {
        /**
         * Starts with defaults (switchStatus false, playTime 0, effectiveDay 0), so getCondition
         * returns a non-null object even when "guestModeConfig" is absent, unless
         * setCondition(null) was called.
         */
        private Conditions.GuestModeCondition condition = new Conditions.GuestModeCondition();
        private Reminds.GuestModeRemind remind;

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("[GuestMode] : ");
            buffer.append("isOpen = " + condition.switchStatus + ", PlayTimeLimit = " + condition.playTime + ", effectiveDay = " + condition.effectiveDay);

            buffer.append(", remind OfflineMsg = " + remind.forcedOfflineMsg + ", MinutesMsg = " + remind.earlyMinutesMsg);

            return buffer.toString();
        }

        void build(JSONObject jsonObject) {
            /*
             * Parsing guest mode rules
             **/
            JSONObject jsonObjectGuestMode = jsonObject.optJSONObject("guestModeConfig");
            if (jsonObjectGuestMode != null) {
                // JSON keys map to fields as playingTime to playTime, effectiveDay to effectiveDay
                // and guestMode to switchStatus.
                condition = new Conditions.GuestModeCondition();
                condition.playTime = jsonObjectGuestMode.optInt("playingTime");
                condition.effectiveDay = jsonObjectGuestMode.optInt("effectiveDay");
                condition.switchStatus = jsonObjectGuestMode.optBoolean("guestMode");
            }
            // Always replaced on build; texts stay null when "guestModeMsg" is missing.
            remind = new Reminds.GuestModeRemind();
            JSONObject jsonObjectGuestModeRemind = jsonObject.optJSONObject("guestModeMsg");
            if (jsonObjectGuestModeRemind != null) {
                remind.forcedOfflineMsg = jsonObjectGuestModeRemind.optString("message");
                remind.earlyMinutesMsg = jsonObjectGuestModeRemind.optString("beforeMsg");
            }
        }

        public Conditions.GuestModeCondition getCondition() {
            return condition;
        }

        public void setCondition(Conditions.GuestModeCondition condition) {
            this.condition = condition;
        }

        public Reminds.GuestModeRemind getRemind() {
            return remind;
        }

        public void setRemind(Reminds.GuestModeRemind remind) {
            this.remind = remind;
        }
    }

}
