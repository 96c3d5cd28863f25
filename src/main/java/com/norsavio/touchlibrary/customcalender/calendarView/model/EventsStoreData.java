/*
 * Plain holder for an event's topic, id, details, start and end strings.
 */
package com.norsavio.touchlibrary.customcalender.calendarView.model;

public class EventsStoreData {
    public String eventTopic, eventId, eventDetails, eventStartDt, eventEndDt;
}
