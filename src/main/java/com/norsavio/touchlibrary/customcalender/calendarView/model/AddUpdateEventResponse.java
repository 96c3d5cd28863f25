/*
 * Plain holder of an event's id, topic, details and start date. toString prints all of these
 * except the details.
 */
package com.norsavio.touchlibrary.customcalender.calendarView.model;

public class AddUpdateEventResponse {
    public String eventId;
    public String eventTopic;
    public String eventDetails;
    public String eventStartDt;

    @Override
    public String toString() {
        return "AddUpdateEventResponse{eventId=" + eventId + ", eventTopic=" + eventTopic + ", eventStartDt=" + eventStartDt + "}";
    }
}
