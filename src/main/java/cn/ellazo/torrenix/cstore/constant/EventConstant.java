package cn.ellazo.torrenix.cstore.constant;

/**
 * Actions carried by Event on EventBus.
 */
public class EventConstant {

    /** Unread message count changed; the Event data is the Integer count. */
    public static final String EVENT_UPDATE_MSGCOUNT = "event_update_msgcount";
    /** The current store changed. */
    public static final String EVENT_UPDATE_STOREEVENT = "event_update_storeevent";
    /** The menu changed. */
    public static final String EVENT_UPDATE_MEMUEVENT = "event_update_memuevent";
}
