/*
 * Keeps recently used recharge contacts as one JSON array in app-private SharedPreferences.
 * getContacts decodes the whole list on each call, and saveContact rewrites it with the given
 * contact at the front, so the list runs newest first.
 */
package com.norsavio.touchlibrary.bills.topup.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavio.touchlibrary.bills.models.Contact;

import java.util.ArrayList;
import java.util.List;

public class MobileRechargeManager {
    private static final String PREFS = "mobile_recharge_contacts";
    private static final String KEY = "contacts";
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public MobileRechargeManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public List<Contact> getContacts() {
        // A missing key reads as "[]"; a stored JSON null makes Gson return null, which also
        // becomes an empty list.
        List<Contact> list = gson.fromJson(prefs.getString(KEY, "[]"), new TypeToken<List<Contact>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void saveContact(Contact contact) {
        if (contact == null) return;
        List<Contact> list = getContacts();
        // Walks backwards so removing index i does not skip the next element; every entry with
        // equal mobile numbers is dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getMobileNumbers().equals(contact.getMobileNumbers())) list.remove(i);
        }
        list.add(0, contact);
        prefs.edit().putString(KEY, gson.toJson(list)).apply();
    }
}
