package cn.ellazo.torrenix.cstore.manage.uelog;

/**
 * Analytics events with a fixed id and name.
 */
public enum EventEnum {
    /** Home title bar: notice tapped. */
    XX_01("XX_01", "home_notice");

    private final String eventId;
    private final String eventName;

    EventEnum(String eventId, String eventName) {
        this.eventId = eventId;
        this.eventName = eventName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }
}
