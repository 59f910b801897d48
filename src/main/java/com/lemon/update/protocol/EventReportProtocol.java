package com.lemon.update.protocol;

/**
 * Body of an update event report. Gson writes it as JSON, so the field names are the JSON keys.
 */
public class EventReportProtocol {

    public enum EventType {
        DOWNLOAD_START, DOWNLOAD_COMPLETE, NOTIFICATION_SHOW, INSTALL_START
    }

    public enum EventStatus {
        OK, ERROR_DOWNLOAD
    }

    public String udid;

    public String appName;

    public String versionName;

    public int versionCode;

    public String source;

    public String rom;

    public String romVersion;

    public EventType eventType;

    public EventStatus eventStatus;

    public long eventDateTime;

    public long downloadTimeMS;

    public String errorType;

    public String errorInfo;
}
