/*
 * Shows news and event titles in a plain list. onCreate asks NeweAndEventManager for page 1 with a
 * page size of 50 and passes this activity as the listener. The reply arrives later on the main
 * thread through ApiClient, so the list starts empty and is then filled with titles, or an alert
 * shows the error.
 */
package com.norsavio.touchlibrary.messagecenter;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.messagecenter.business.NeweAndEventManager;
import com.norsavio.touchlibrary.messagecenter.models.NewsEvent;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;

public class NewsAndEventsActivity extends AppCompatActivity implements NeweAndEventManager.NewsEventsListenerOn {

    private ListView newsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_and_events);
        setTitle(R.string.menu_news_events);
        newsListView = findViewById(R.id.newsListView);
        new NeweAndEventManager(this, AppBaseController.get().getUserSettings()).loadNewsEvents(this, 50, 1);
    }

    @Override
    public void didLoadNewsEvents(List<NewsEvent> newsEvents) {
        List<String> titles = new ArrayList<>();
        // Only the titles are shown; the other NewsEvent fields are dropped here.
        for (NewsEvent e : newsEvents) titles.add(e.Title);
        // A new adapter is set on each load, replacing any earlier list.
        newsListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void didError(String message) {
        AlertMessage.show(this, message, false);
    }
}
