/*
 * Shows a six-week month grid with previous and next buttons, loads that month's events from the
 * server, and opens a dialog on any day cell to add an event and search the loaded ones. The
 * two-argument constructor inflates the layout, builds the account manager from the app's user
 * settings and draws the first month, then wires the buttons and the grid. Each draw through
 * setUpCalender clears eventsList, asks for the month's events and gives a new grid adapter that
 * same list; onEventFetchData later fills the list and refreshes the grid. A saved event comes
 * back through onFetchData, which draws the month again so the events are fetched anew.
 */
package com.norsavio.touchlibrary.customcalender.calendarView;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.AddMoney.Listeners.OnFetchDataListener;
import com.norsavio.touchlibrary.customcalender.calendarView.adapter.CalendarGridViewAdapter;
import com.norsavio.touchlibrary.customcalender.calendarView.adapter.EventListAdapter;
import com.norsavio.touchlibrary.customcalender.calendarView.model.AddUpdateEventResponse;
import com.norsavio.touchlibrary.customcalender.calendarView.model.EventsResponse;
import com.norsavio.touchlibrary.customcalender.calendarView.model.EventsStoreData;
import com.norsavio.touchlibrary.listeners.OnErrorListener;
import com.norsavio.touchlibrary.models.APIStatus;
import com.norsavio.touchlibrary.profile.Business.RetrofitUserAccManager;
import com.norsavio.touchlibrary.profile.listener.OnFetchDataListenerEvent;
import com.norsavio.touchlibrary.settings.models.UserSettings;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Listens for three kinds of reply: onFetchData for a saved event, onEventFetchData for a month's
 * events, and didError for error messages, which the save validation also calls directly.
 */
public class CustomCalenderView extends LinearLayout implements OnFetchDataListener<AddUpdateEventResponse>, OnErrorListener
        , OnFetchDataListenerEvent<List<EventsResponse>>

{
    ImageButton nextBtn, prevBtn;

    TextView currentDateTxt;

    GridView gridView;

    CalendarGridViewAdapter myGridAdapter;

    EventListAdapter eventListAdapter;

    /**
     * The 42 cell dates of the shown grid, rebuilt on every setUpCalender; a grid click position
     * indexes straight into this list.
     */
    List<Date> dates = new ArrayList<>();

    /**
     * The month's events for the grid and the add dialog; this one list object is handed to both
     * adapters, so clearing or refilling it in one place changes what each of them was given.
     */
    List<EventsResponse> eventsList = new ArrayList<>();


    /**
     * The month being shown; the arrow buttons move it one month at a time and every formatter
     * reads it.
     */
    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM | yyyy" , Locale.ENGLISH);

    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM" , Locale.ENGLISH);
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy" , Locale.ENGLISH);
    /**
     * Gives the yyyy-MM-dd form of a clicked cell, which becomes the date part of a new event's
     * start and end.
     */
    SimpleDateFormat eventDateFormat = new SimpleDateFormat("yyyy-MM-dd" , Locale.ENGLISH);

    ImageView calendarLogo;

    /**
     * Six rows of seven days, enough for any month once the grid starts on the Sunday on or before
     * the 1st: at most 6 leading days plus 31 days is 37.
     */
    private static final int MAX_CALENDER_DAYS = 42;

    Context context;
    /**
     * Holds the last received list itself, not the copies put into eventsList; filter searches
     * this list.
     */
    private List<EventsResponse> eventsResponseList = new ArrayList<>();

    AlertDialog alertDialog;

    RecyclerView eventsRecyclerView;

    /**
     * Stays empty in the shown code, so saved start and end strings end with a space after the
     * date.
     */
    String event_Time ="";
    String event_name = "";
    String event_details = "";

    private RetrofitUserAccManager userAccManager;
    private UserSettings userSettings;
    String accessToken = "";
    /**
     * Handed to the list adapter and sent as the event id of new events; it keeps its empty
     * initial value within this class.
     */
    String eventTypeID = "";
    /**
     * month, year and date are set by setUpCalender: the English month name, the four-digit year
     * and the fixed day "01" that make up the fetch key.
     */
    String month = "";
    String year = "" ;
    String date = "";
    private EventsStoreData eventResponseData;
    public CustomCalenderView(Context context) {
        super(context);
    }

    public CustomCalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be set before InitializeLayout, which uses it to get the inflater and to
        // build the account manager.
        this.context = context;
        // Runs first because it looks up prevBtn, nextBtn and gridView, which the listeners below
        // are attached to.
        InitializeLayout();

        prevBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries into the year, so going back from January shows December of
                // the year before; setUpCalender then redraws and refetches.
                calendar.add(Calendar.MONTH , -1);
                setUpCalender();
            }
        });

        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH,1);
                setUpCalender();
            }
        });

        // Any of the 42 cells opens the dialog, including the leading and trailing days of the
        // neighbouring months; position picks the cell's date from dates.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AlertDialog.Builder builderAddEvents = new AlertDialog.Builder(context);
                builderAddEvents.setCancelable(true);

                LayoutInflater inflaterAddEvent = LayoutInflater.from(parent.getContext());
                View viewAddEvent = inflaterAddEvent.inflate(R.layout.add_newevent_layout, null);

                EditText addEvent = viewAddEvent.findViewById(R.id.eventsId);
                EditText addEventDesc = viewAddEvent.findViewById(R.id.eventsDetails);
                Button saveButton = viewAddEvent.findViewById(R.id.addEvent);
                ImageButton closeButton = viewAddEvent.findViewById(R.id.closeButton);
                SearchView searchView = viewAddEvent.findViewById(R.id.searchBeneficiaryTextView);
                 eventsRecyclerView = viewAddEvent.findViewById(R.id.eventsRecyclerView);

                  // A new list adapter for each dialog over the shared eventsList, so the dialog
                  // lists every loaded event of the month, not only the clicked day's.
                  eventListAdapter = new EventListAdapter(context, eventsList
                , eventTypeID);
                eventsRecyclerView.setAdapter(eventListAdapter);
                eventsRecyclerView.setLayoutManager(new LinearLayoutManager(context));

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                return false;
            }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Each keystroke filters again; an empty query matches every event because
                        // any string starts with "".
                        filter(newText);
                        return true;
                    }
                });

                // Shadows the date field: this is the clicked cell's day as yyyy-MM-dd, fixed when
                // the dialog opens.
                final String date = eventDateFormat.format(dates.get(position));



                saveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        event_name = addEvent.getText().toString();
                        event_details = addEventDesc.getText().toString();

                        // Name is checked before details, so only one message shows, and the
                        // dialog stays open after either error.
                        if (event_name.isEmpty()){
                            didError("Event Name is Required");
                        } else  if (event_details.isEmpty()){
                            didError("Event Details is Required");

                        }
                        else {

                             // Once the save is answered, onFetchData runs setUpCalender, which
                             // clears eventsList and requests the month again, so the grid shows
                             // the saved event.
                             saveEvent(event_name, event_details , event_Time ,date);
                            alertDialog.dismiss();
                        }

                    }
                });

                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });


                builderAddEvents.setView(viewAddEvent);

                // Kept in the field so the save and close handlers, which run later, can dismiss
                // it; each click replaces it with the new dialog.
                alertDialog = builderAddEvents.create();
                alertDialog.show();
            }
        });


    }

    /**
     * Builds the request body from the dialog input: start and end both get the date, a space and
     * event_Time, so with an empty time they read yyyy-MM-dd followed by a space.
     */
    private void saveEvent(String event_name, String event_details ,String event_Time, String date) {
        eventResponseData = new EventsStoreData();
        eventResponseData.eventTopic = event_name;
        eventResponseData.eventId = eventTypeID;
        eventResponseData.eventDetails = event_details;
        eventResponseData.eventStartDt = date +" "+event_Time;
        eventResponseData.eventEndDt = date +" "+event_Time;
        System.out.println("uploadDocument: "+eventResponseData.eventTopic);
        System.out.println("uploadDocument: "+eventResponseData.eventId);
        System.out.println("uploadDocument: "+eventResponseData.eventDetails);
        System.out.println("uploadDocument: "+eventResponseData.eventStartDt);

        Log.d("dtd",eventResponseData.eventStartDt);
        Log.d("dtd",eventResponseData.eventEndDt);
        System.out.println("uploadDocument: "+eventResponseData.eventEndDt);


        // Passing this makes onFetchData handle the reply; the token is sent with the Bearer
        // prefix.
        userAccManager.addCalendarEvents("Bearer " + accessToken, eventResponseData, this);
    }


    public CustomCalenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private void InitializeLayout(){
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches calendar_layout as children of this
        // LinearLayout.
        View view = layoutInflater.inflate(R.layout.calendar_layout , this);

        calendarLogo = view.findViewById(R.id.calendarLogo);
        nextBtn = view.findViewById(R.id.nextBtn);
        prevBtn  = view.findViewById(R.id.previousBtn);
        currentDateTxt = view.findViewById(R.id.currentDate);

        gridView = view.findViewById(R.id.gridView);

        // The manager and token must exist before setUpCalender runs, because it sends the event
        // fetch with them.
        userAccManager = new RetrofitUserAccManager(context, AppBaseController.get().getUserSettings());
        userSettings = AppBaseController.get().getUserSettings();
        accessToken = userSettings.access_token;

        setUpCalender();

    }

    /**
     * eventsList is cleared and the fetch sent before the dates are filled, and the new grid
     * adapter gets the same eventsList, so the later reply fills it in place.
     */
    private void setUpCalender(){
        String currentDate = dateFormat.format(calendar.getTime());
        currentDateTxt.setText(currentDate);
        dates.clear();

        // Start the grid on the first day of the week that contains the 1st of the month
        Calendar monthCalender = (Calendar) calendar.clone();
        monthCalender.set(Calendar.DAY_OF_MONTH,1);
        // DAY_OF_WEEK counts Sunday as 1, so this is how many days the 1st falls after Sunday; if
        // the 1st is a Wednesday (4) it is 3, and the grid starts three days earlier.
        int firstDayOfTheMonth = monthCalender.get(Calendar.DAY_OF_WEEK) -1;
        monthCalender.add(Calendar.DAY_OF_MONTH,-firstDayOfTheMonth);

         month = monthFormat.format(calendar.getTime());
         year = yearFormat.format(calendar.getTime());
         // The fetch key always uses day 01 of the shown month.
         date = "01";

        System.out.println("ddtae: "+ date);

        collectEventsPerMonth(month, year , date);

        // Fills 42 days in a row from that Sunday, so a month whose 1st is a Sunday still ends
        // with days from the next month.
        while (dates.size()<MAX_CALENDER_DAYS){
            dates.add(monthCalender.getTime());
            monthCalender.add(Calendar.DAY_OF_MONTH,1);
        }

        // A new adapter on each redraw, built over the current calendar and the shared list.
        myGridAdapter = new CalendarGridViewAdapter(context, dates, calendar, eventsList);
        gridView.setAdapter(myGridAdapter);
    }

    private void collectEventsPerMonth( String month , String year, String date) {
        // Cleared here so the previous month's events leave the list before the new reply arrives.
        eventsList.clear();


        // Makes a key such as 01-March-yyyy from the day, the English month name and the year.
        String dateFetch = date + "-" + month + "-" +year;
        System.out.println("month: "+ dateFetch);
            // Passing this sends the month's events to onEventFetchData.
            userAccManager.fetchCalenderEvents("Bearer " + accessToken,  dateFetch, "", this);



    }

    /**
     * The saved event's reply: shows the message string whatever the status is, then reloads the
     * month.
     */
    @Override
    public void onFetchData(AddUpdateEventResponse result, APIStatus status, String error) {
        AlertMessage.show(context, error, true);
        setUpCalender();
    }

    @Override
    public void didError(String error) {
        // Shows the message with false as the flag, where onFetchData passes true.
        AlertMessage.show(context, error, false);
    }

    /**
     * A null or empty result leaves eventsList as cleared. Each result is copied into a new
     * EventsResponse, while eventsResponseList keeps the received list (empty for a null one) and
     * is what filter searches.
     */
    @Override
    public void onEventFetchData(List<EventsResponse> results, APIStatus status, String error) {
        eventsResponseList = results != null ? results : new ArrayList<>();

        if (eventsResponseList != null && !eventsResponseList.isEmpty()) {

            for (EventsResponse calenderEvents : eventsResponseList) {
                String eventId = calenderEvents.getEventId();
                String eventTopic = calenderEvents.getEventTopic();
                String eventDetails = calenderEvents.getEventDetails();
                String eventStartDt = calenderEvents.getEventStartDt();
                String eventEndDt = calenderEvents.getEventEndDt();
                String eventTypeId = calenderEvents.getEventTypeId();
                String eventTypeNM = calenderEvents.getEventTypeNM();
                String eventTypeColor = calenderEvents.getEventTypeColor();

                EventsResponse events = new EventsResponse(eventId,
                        eventTopic, eventDetails, eventStartDt, eventEndDt,
                        eventTypeId, eventTypeNM, eventTypeColor);

                eventsList.add(events);
                // Runs once per added event, so the grid refreshes after each item, not once at
                // the end.
                myGridAdapter.notifyDataSetChanged();
            }

        } else {
            System.out.println("No data available");
        }
    }
    /**
     * Prefix match on the topic without regard to case: typing "te" keeps "Team call" because its
     * lowercased topic starts with "te". The result goes to updateEvents, which replaces the
     * contents of the shared eventsList.
     */
    private void filter(String text) {

        List<EventsResponse> filteredEvents = new ArrayList<>();
        for (EventsResponse events : eventsResponseList) {
            // The first test compares the topic as stored with the lowered query; the second
            // lowers both, so a topic starting in uppercase still matches.
            if (events.eventTopic.startsWith(text.toLowerCase()) ||
                    (events.eventTopic + "").toLowerCase().startsWith(text.toLowerCase())) {
                filteredEvents.add(events);
            }
        }

        eventListAdapter.updateEvents(filteredEvents);
    }


}
