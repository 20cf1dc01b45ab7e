/*
 * Carries one anti-addiction notice from the helpers in this package to the game: a numeric event
 * code, a resume or end action, a title and content. The constructor and setters are protected, so
 * code outside the package and its subclasses can only read events, and copy makes a
 * field-by-field duplicate.
 */
package com.drateno.anti.helper;

public class Yodo1AntiAddictionEvent {

    /**
     * toString returns the Chinese display name, which the helpers write into log lines; value
     * gives 0 for resume and 1 for end.
     */
    public enum EventAction {

        ResumeGame("继续游戏", 0), EndGame("结束游戏", 1);

        private int value = 0;
        private String name = "";

        private EventAction(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String toString() {
            return this.name;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The codes are plain int constants, so setEventCode accepts any int. Notices that arrive from
     * a channel SDK use 50005.
     */
    public static class EventCode {

        public static final int EVENT_NOTIFY_MINOR_PLAYED_TIME = 11001;
        public static final int EVENT_NOTIFY_MINOR_FORBIDDEN_TIME = 12001;

        public static final int EVENT_NOTIFY_GUEST_PLAYED_TIME = 11011;
        public static final int EVENT_NOTIFY_GUEST_FORBIDDEN_TIME = 12011;


        public static final int EVENT_NOTIFY_THIRD_CHANNEL_UNKNOW_EVENT = 50005;

    }

    private int id = 0;
    private int eventCode;
    private EventAction action;
    private String title;
    private String content;

    protected Yodo1AntiAddictionEvent() {
    }


    /**
     * A shallow copy is enough here: the strings are immutable and the enum constants are shared,
     * so changing the copy never affects the original.
     */
    public Yodo1AntiAddictionEvent copy() {
        Yodo1AntiAddictionEvent clone = new Yodo1AntiAddictionEvent();
        clone.id = this.id;
        clone.eventCode = this.eventCode;
        clone.action = this.action;
        clone.title = this.title;
        clone.content = this.content;
        return clone;
    }

    public int getEventCode() {
        return eventCode;
    }

    protected void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public EventAction getAction() {
        return action;
    }

    protected void setAction(EventAction action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    protected void setContent(String content) {
        this.content = content;
    }

    protected int getId() {
        return id;
    }

}
