/*
 * Serializable event record with public fields and matching getters, so it can ride in Bundles or
 * Intents and be read either way. CalendarGridViewAdapter counts events by eventStartDt.
 */
package com.norsavio.touchlibrary.customcalender.calendarView.model;

import java.io.Serializable;

public class EventsResponse implements Serializable {
    public String eventId, eventTopic, eventDetails, eventStartDt, eventEndDt, eventTypeId, eventTypeNM, eventTypeColor;

    /**
     * All eight arguments are Strings assigned in the declared order, so swapped arguments still
     * compile and store the wrong values without any error.
     */
    public EventsResponse(String eventId, String eventTopic, String eventDetails, String eventStartDt, String eventEndDt,
                          String eventTypeId, String eventTypeNM, String eventTypeColor) {
        this.eventId = eventId;
        this.eventTopic = eventTopic;
        this.eventDetails = eventDetails;
        this.eventStartDt = eventStartDt;
        this.eventEndDt = eventEndDt;
        this.eventTypeId = eventTypeId;
        this.eventTypeNM = eventTypeNM;
        this.eventTypeColor = eventTypeColor;
    }

    public String getEventId() { return eventId; }
    public String getEventTopic() { return eventTopic; }
    public String getEventDetails() { return eventDetails; }
    public String getEventStartDt() { return eventStartDt; }
    public String getEventEndDt() { return eventEndDt; }
    public String getEventTypeId() { return eventTypeId; }
    public String getEventTypeNM() { return eventTypeNM; }
    public String getEventTypeColor() { return eventTypeColor; }
}
