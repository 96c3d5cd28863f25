/*
 * Lists calendar events in a RecyclerView and lets each row be edited or deleted through the
 * server. A row shows the topic, details and id; its delete button sends the delete request and
 * drops the row at once, and its edit button opens a prefilled dialog whose save sends an update.
 * The update reply comes back to onFetchDataUpdate, which copies the saved topic and details into
 * each row with the same id. The list is the caller's own object, not a copy, so updateEvents and
 * delete change the caller's list too.
 */
package com.norsavio.touchlibrary.customcalender.calendarView.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AddMoney.Listeners.OnFetchDataListener;
import com.norsavio.touchlibrary.customcalender.calendarView.model.AddUpdateEventResponse;
import com.norsavio.touchlibrary.customcalender.calendarView.model.EventsResponse;
import com.norsavio.touchlibrary.customcalender.calendarView.model.EventsStoreData;
import com.norsavio.touchlibrary.customcalender.old.viewold.customold.OnFetchUpdateListener;
import com.norsavio.touchlibrary.models.APIStatus;
import com.norsavio.touchlibrary.profile.Business.RetrofitUserAccManager;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder>
        implements OnFetchDataListener<String>, OnFetchUpdateListener<AddUpdateEventResponse> {

    private Context context;
    /**
     * The list the caller passed in; every change here acts on that same object.
     */
    private List<EventsResponse> eventsList;
    RetrofitUserAccManager userAccManager;
    UserSettings userSettings;
    String accessToken = "";
    /**
     * The edit dialog opened last; its save and close handlers dismiss it.
     */
    AlertDialog alertDialog;
    String eventTypeID;

    public EventListAdapter(Context context, List<EventsResponse> eventsList , String eventTypeID) {
        this.context = context;
        this.eventsList = eventsList;
        this.eventTypeID =eventTypeID;
    }


    /**
     * Replaces the contents in place; filteredList must not be the same object as eventsList, or
     * clearing first would leave both empty.
     */
    public void updateEvents(List<EventsResponse> filteredList) {
        eventsList.clear();
        eventsList.addAll(filteredList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EventListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event , parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventListAdapter.ViewHolder holder, int position) {
        // Rebuilt on every bind from the current user settings; editEvent and deleteCalenderEvent
        // use whatever manager and token the latest bind set.
        userAccManager = new RetrofitUserAccManager(context, AppBaseController.get().getUserSettings());
        userSettings = AppBaseController.get().getUserSettings();
        accessToken = userSettings.access_token;

        final EventsResponse event = eventsList.get(position);


        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventID = event.getEventId();
                // position is the index at bind time; after a removal notifyDataSetChanged rebinds
                // every row, so the handlers get current indexes.
                deleteCalenderEvent(eventID, position);

            }
        });



        holder.edtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builderAddEvents = new AlertDialog.Builder(context);
                builderAddEvents.setCancelable(true);


                LayoutInflater inflaterAddEvent = LayoutInflater.from(context);
                View viewAddEvent = inflaterAddEvent.inflate(R.layout.add_update_event_layout, null);

                EditText addEvent = viewAddEvent.findViewById(R.id.eventsName);
                EditText addEventDesc = viewAddEvent.findViewById(R.id.eventsDetails);
                ImageButton closeButton = viewAddEvent.findViewById(R.id.closeButton);
                Button saveButton = viewAddEvent.findViewById(R.id.addEvent);

                // The dialog starts with the row's current topic and details.
                addEvent.setText(event.getEventTopic());
                addEventDesc.setText(event.getEventDetails());

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String eventID = event.getEventId();
                        String event_name = addEvent.getText().toString();
                        String event_details = addEventDesc.getText().toString();
                        String eventDt = event.getEventStartDt() ;

                        // Parsing runs before the name and details checks, so a stored date that
                        // does not fit yyyy-MM-dd'T'HH:mm:ss stops the save with its own message.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                        Date date = null;
                        try {
                            // Parse the stored start date
                            date = inputFormat.parse(eventDt);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            didError("Event Date is Invalid");
                            return;
                        }

                        // Format the date to "yyyy-MM-dd"
                        String formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);

                        Log.d("dt",eventDt);

                        if (event_name.isEmpty()){
                            didError("Event Name is Required");
                        } else  if (event_details.isEmpty()){
                            didError("Event Details is Required");

                        }else {
                            // Sends only the date part as both start and end: a stored start of
                            // yyyy-MM-dd followed by T10:30:00 goes out as yyyy-MM-dd.
                            editEvent(eventID,  event_name, event_details , formattedDate);
                            alertDialog.dismiss();
                        }
                    }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });


                builderAddEvents.setView(viewAddEvent);

                alertDialog = builderAddEvents.create();
                alertDialog.show();

            }
        });



              // Fills the row's three fields from the event at this position.
              holder.bind(eventsList.get(position));
    }
    /**
     * Sets no event type id; start and end are both the date-only string, and passing this sends
     * the reply to onFetchDataUpdate.
     */
    private void editEvent (String eventID, String eventTopic, String eventDetails , String dt){
        EventsStoreData eventsStoreData = new EventsStoreData();
        eventsStoreData.eventId = eventID;
        eventsStoreData.eventTopic = eventTopic;
        eventsStoreData.eventDetails = eventDetails;
        eventsStoreData.eventStartDt = dt;
        eventsStoreData.eventEndDt = dt;

        userAccManager.updateCalendarEvents("Bearer "+accessToken, eventsStoreData, this);
    }



    @Override
    public void onFetchDataUpdate(AddUpdateEventResponse response, APIStatus status, String message) {
        Log.d("d", response.toString());
        // Shows the message string whatever the status is, and the edited row shows the saved
        // name and details.
        for (EventsResponse e : eventsList) {
            // Each row with a matching id takes the saved values, so duplicates are all updated
            // before the single refresh below.
            if (e.eventId.equals(response.eventId)) {
                e.eventTopic = response.eventTopic;
                e.eventDetails = response.eventDetails;
            }
        }
        notifyDataSetChanged();
        AlertMessage.show(context, message, true);
    }


    @Override
    public int getItemCount() {
        // Follows the shared list, so the count changes whenever updateEvents or a delete changes
        // it.
        return eventsList.size();
    }

    /**
     * Row views are looked up once when the holder is created and reused on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * EditText fields serve as the row's display of topic, details and id.
         */
        private EditText eventNameTextView;
        private EditText eventDetailsTextView;
        private EditText eventID;

        Button deleteBtn, edtBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            eventNameTextView = itemView.findViewById(R.id.eventNameTextView);
            eventDetailsTextView = itemView.findViewById(R.id.eventDetailsTextView);
            eventID = itemView.findViewById(R.id.eventID);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            edtBtn = itemView.findViewById(R.id.edtBtn);
        }
        public void bind(EventsResponse event) {

            eventNameTextView.setText(event.getEventTopic());
            eventDetailsTextView.setText(event.getEventDetails());
            eventID.setText(event.getEventId());
        }
    }


    /**
     * The OnFetchDataListener<String> callback; shows the reply message with true as the flag.
     */
    @Override
    public void onFetchData(String result, APIStatus status, String message) {
        AlertMessage.show(context, message, true);

    }

    @Override
    public void didError(String message) {
        AlertMessage.show(context, message, false);

    }


    /**
     * The row leaves the shared list right after the request is sent, without waiting for the
     * reply, and the whole list is refreshed.
     */
    private void deleteCalenderEvent (String id, int pos){
        userAccManager.deleteCalenderEvents("Bearer "+ accessToken, id, this);
        eventsList.remove(pos);
        notifyDataSetChanged();

    }

}
