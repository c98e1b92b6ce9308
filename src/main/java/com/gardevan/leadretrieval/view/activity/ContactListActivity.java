/*
 * Lists the scanned contacts for the user and event ids held in DataSingleton, and lets the list
 * be reordered and filtered. onCreate merges the synced contacts from the database with the
 * pending temp contacts, shows how many are unsynced, and first shows the list in reverse
 * scan-date order. The footer buttons wired in createControls rebuild showedList from contactList
 * each time. For the alphabetic, company and position orders they add A–Z header rows, sort with
 * one of the static comparators and drop headers with no contacts under them. Search text goes to
 * the adapter's filter, and tapping a contact opens the detail screen with the record found in the
 * synced or the temp table.
 */
package com.gardevan.leadretrieval.view.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.adapters.ContactListAdapter;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.managers.LogoutManager;
import com.gardevan.leadretrieval.model.TempContact;
import com.gardevan.leadretrieval.model.TempSession;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.model.contact.ContactInterface;
import com.gardevan.leadretrieval.model.contact.ContactListHeader;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.ImageUtils;
import com.gardevan.leadretrieval.utils.IndexableListView;
import com.gardevan.leadretrieval.utils.MultiUserUtils;
import com.gardevan.leadretrieval.utils.database.DataBaseManager;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ContactListActivity extends LeadRetrievalDisableNFCActivity implements SearchView.OnQueryTextListener {

    private SearchView mSearchView;

    /**
     * Static, so it is shared by every instance of this activity; onCreate replaces it and the
     * click handlers and onQueryTextChange work on it.
     */
    static ContactListAdapter adapter;

    /**
     * Footer buttons, one per sort order; the selected one gets the submenu_selected background
     * and the others the plain submenu color.
     */
    LinearLayout layOrderAZ;
    LinearLayout layOrderCompany;
    LinearLayout layOrderScanTime;
    LinearLayout layOrderPosition;
    LinearLayout footer;

    private SearchManager searchManager;

    final ComponentName SEARCHABLE_ACTIVITY = new ComponentName("com.android.frameworks.coretests",
            "android.app.activity.SearchableActivity");

    /**
     * Triangle icons paired with the footer buttons; each order recolors all four so only the
     * active one is highlighted.
     */
    ImageView triangle_por_tiempo;
    ImageView triangle_por_az;
    ImageView triangle_por_cargo;
    ImageView triangle_por_empresa;
    /**
     * Full source list of synced plus temp contacts, with no header rows; every sort starts again
     * from this list.
     */
    ArrayList<ContactInterface> contactList;
    List<TempContact> contactListTemp;
    /**
     * The list object handed to the adapter in onCreate; the sort handlers only clear and refill
     * it, and the helpers return that same object, so the adapter's data set is never swapped.
     */
    ArrayList<ContactInterface> showedList;

    private IndexableListView mListView;

    private LeadRetrievalController lrc;

    private String userId;
    private String eventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactlist);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(getResources().getDrawable(R.drawable.pixel));

        // Both ids scope every database query below to the current user and event.
        userId = DataSingleton.getUserId();
        eventId = DataSingleton.getEventId();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);

        // The controller's database manager is the single source for contacts, temp contacts and
        // the unsynced count.
        lrc = LeadRetrievalController.getInstance(getApplicationContext());

        // Must run after setContentView because it looks up the footer views; its click handlers
        // use showedList, which is assigned later in this method, before any click can arrive.
        createControls();

        // With no user id both lists stay null, the temp loop is skipped, and contactList becomes
        // an empty list below.
        if (!TextUtils.isEmpty(userId)) {
            contactList = lrc.getDbManager().getContactList(userId, eventId);
            contactListTemp = lrc.getDbManager().getTempContactList(userId, eventId);
        }

        if (contactListTemp != null) {
            for (int i = 0; i < contactListTemp.size(); i++) {
                TempContact tc = contactListTemp.get(i);
                // "U" marks a user id, "E" an external id locator
                if (TextUtils.isEmpty(tc.getData())) {
                    // A temp contact with no JSON data becomes a bare Contact holding only its
                    // external id. For type "U" the id is passed as the first argument, for type
                    // "E" as the second, and any other type gives two empty strings.
                    contactList.add(new Contact("U".equals(tc.getType()) ? tc.getExternalId() : "",
                            "E".equals(tc.getType()) ? tc.getExternalId() : ""));
                } else {
                    // When data is present it is read as a Contact JSON, and its profile fields
                    // and scan date are copied into a new Contact built with the same id routing
                    // as above.
                    Contact contactFromString = new Gson().fromJson(tc.getData(), Contact.class);
                    contactList.add(new Contact("U".equals(tc.getType()) ? tc.getExternalId() : "", "E".equals(tc.getType()) ? tc.getExternalId() : "", contactFromString.getEmail(), contactFromString.getName(), contactFromString.getSurname(), contactFromString.getPhonenumber(), contactFromString.getMobile(), contactFromString.getCountry(), contactFromString.getCompany(), contactFromString.getPostalcode(), contactFromString.getPasstype(), contactFromString.getScanDate()));
                }
            }
        }

        if (contactList == null) {
            contactList = new ArrayList<ContactInterface>();
        }

        // Counts only the temp contacts, so the banner reports records still waiting to be synced.
        int numberUnsync = lrc.getDbManager().getCountTempContacts(userId, eventId);
        LinearLayout layoutContactSync = (LinearLayout) findViewById(R.id.layoutContactSync);
        if (numberUnsync > 0) {
            layoutContactSync.setVisibility(View.VISIBLE);
            TextView txtContactSync = (TextView) findViewById(R.id.txtContactSync);
            // The count picks the wording: 1 uses the singular contactList_contact_sync string, 3
            // uses the plural contactList_contacts_sync string, and both are followed by the
            // contactList_contact_without_sync text.
            String numberUnsyncContactString = "" + numberUnsync + " "
                    + (numberUnsync > 1 ? getResources().getString(R.string.contactList_contacts_sync)
                    : getResources().getString(R.string.contactList_contact_sync))
                    + " " +
                    getResources().getString(R.string.contactList_contact_without_sync);
            txtContactSync.setText(numberUnsyncContactString);
        } else {
            layoutContactSync.setVisibility(View.GONE);
        }

        final List<String> list = new ArrayList<String>();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        // The map serves as a set of distinct scan dates: three contacts scanned on dates x, y, x
        // leave two keys. The cast to Contact holds because no header rows exist yet.
        HashMap<String, String> dateToString = new HashMap<String, String>();
        for (int i = 0; i < contactList.size(); i++) {
            dateToString.put(((Contact) contactList.get(i)).getScanDate(), "");
        }

        for (String s : dateToString.keySet()) {
            list.add(s);
        }

        // Plain ascending string order of those dates; the sorted list is given to the adapter as
        // its fourth argument.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String sc1, String sc2) {
                return sc1.compareTo(sc2);
            }
        });


        showedList = new ArrayList<>();
        showedList.addAll(contactList);

        // Reversing the ascending comparator gives descending getScanDate string order, the same
        // order the scan-time footer button restores.
        Collections.sort(showedList, Collections.reverseOrder(ScanDateAscComparator));

        adapter = new ContactListAdapter(this, R.layout.listitem_contactlist, showedList, list);


        mListView = (IndexableListView) findViewById(R.id.list_contactList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Header rows are ignored; only real contacts open the detail screen.
                ContactInterface contactSection = (ContactInterface) parent.getAdapter().getItem(position);
                if (!contactSection.isSection()) {
                    Contact contact = (Contact) contactSection;
                    String contactId = contact.getId();
                    String contactIdLocator = contact.getIdLocator();

                    DataBaseManager dbManager = lrc.getDbManager();
                    // The synced table is tried first, by contact id; a hit sends the whole record
                    // to the detail screen as JSON under "CONTACT".
                    Contact c = dbManager.findContact(contactId, userId, eventId);
                    if (c != null) {
                        Intent i = new Intent(ContactListActivity.this, ContactDetailActivity.class);
                        i.putExtra("CONTACT", new Gson().toJson(c));
                        i.putExtra("parent", ContactListActivity.class.getSimpleName());
                        startActivity(i);
                        // Each path that opens the detail screen finishes this activity, so the
                        // list is rebuilt by onCreate when it is opened again.
                        finish();
                    } else {

                        // Not synced yet: the temp contact is looked up by its id locator when it
                        // has one, otherwise by its id. The extra's key follows the same choice,
                        // CONTACT_ID_LOCATOR or CONTACT_ID.
                        TempContact tc = dbManager.findTempContact(!TextUtils.isEmpty(contactIdLocator) ? contactIdLocator : contactId, userId, eventId);
                        if (tc != null) {
                            Intent i = new Intent(ContactListActivity.this, ContactDetailActivity.class);
                            i.putExtra("parent", ContactListActivity.class.getSimpleName());
                            i.putExtra(!TextUtils.isEmpty(contactIdLocator) ? "CONTACT_ID_LOCATOR" : "CONTACT_ID", !TextUtils.isEmpty(contactIdLocator) ? contactIdLocator : contactId);
                            // Tells the detail screen that this record comes from the temp table.
                            i.putExtra("CONTACT_SYNC", false);
                            if (!TextUtils.isEmpty(tc.getData())) {
                                i.putExtra("CONTACT", new Gson().toJson(tc.getData()));
                            }
                            startActivity(i);
                            finish();
                        } else {
                            // Reached only when the contact is in neither table.
                            Toast.makeText(lrc.getContext(), "Error: Can not retrieve contact from DB", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        });

        mListView.setAdapter(adapter);
        // Fast scroll lets the user jump through the sections that the adapter exposes.
        mListView.setFastScrollEnabled(true);


    }

    private void createControls() {

        // The order buttons and triangles are looked up inside the footer layout, not the whole
        // activity view.
        footer = (LinearLayout) findViewById(R.id.lay_footer_contactlist);

        layOrderAZ = (LinearLayout) footer.findViewById(R.id.lay_footerContactList_alphabetic);
        layOrderScanTime = (LinearLayout) footer.findViewById(R.id.lay_footerContactList_time);
        layOrderCompany = (LinearLayout) footer.findViewById(R.id.lay_footerContactList_company);
        layOrderPosition = (LinearLayout) footer.findViewById(R.id.lay_footerContactList_position);

        triangle_por_tiempo = (ImageView) footer.findViewById(R.id.triangle_por_tiempo);
        triangle_por_az = (ImageView) footer.findViewById(R.id.triangle_por_az);
        triangle_por_cargo = (ImageView) footer.findViewById(R.id.triangle_por_cargo);
        triangle_por_empresa = (ImageView) footer.findViewById(R.id.triangle_por_empresa);

        // The scan-time triangle starts highlighted to match the initial order set in onCreate.
        triangle_por_tiempo.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu_selected));

        layOrderScanTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Scan-time order adds no header rows; it rebuilds the full list and sorts it
                // descending by scan date again.
                showedList.clear();

                showedList.addAll(contactList);

                Collections.sort(showedList, Collections.reverseOrder(ScanDateAscComparator));

                adapter.notifyDataSetChanged();

                layOrderScanTime.setBackgroundColor(getResources().getColor(R.color.submenu_selected));
                layOrderAZ.setBackgroundColor(getResources().getColor(R.color.submenu));
                layOrderCompany.setBackgroundColor(getResources().getColor(R.color.submenu));
                layOrderPosition.setBackgroundColor(getResources().getColor(R.color.submenu));

                triangle_por_tiempo.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu_selected));
                triangle_por_az.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));
                triangle_por_cargo.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));
                triangle_por_empresa.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));

            }
        });

        layOrderAZ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Alphabetic order: the 26 letter headers are appended, then the sort places each
                // header just before the names that start with its letter. Any header whose next
                // row is also a header is then removed.
                showedList.clear();

                showedList.addAll(contactList);

                // The helper adds to showedList itself and returns it, so this assignment keeps
                // the same object.
                showedList = createListHeaders(showedList);

                Collections.sort(showedList, TitleAscComparator);

                showedList = deleteEmptyHeaders(showedList);

                // Turns on the adapter's letter-section mode for the header-based orders.
                adapter.setSectionLetters(true);

                adapter.notifyDataSetChanged();

                layOrderScanTime.setBackgroundColor(getResources().getColor(R.color.submenu));
                layOrderAZ.setBackgroundColor(getResources().getColor(R.color.submenu_selected));
                layOrderCompany.setBackgroundColor(getResources().getColor(R.color.submenu));
                layOrderPosition.setBackgroundColor(getResources().getColor(R.color.submenu));

                triangle_por_tiempo.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));
                triangle_por_az.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu_selected));
                triangle_por_cargo.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));
                triangle_por_empresa.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));

            }
        });


        layOrderCompany.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same header, sort and prune steps as the alphabetic order, but keyed on
                // company; contacts with no company compare as "" and sort before every header.
                showedList.clear();

                showedList.addAll(contactList);

                showedList = createListHeaders(showedList);

                Collections.sort(showedList, CompanyAscComparator);

                showedList = deleteEmptyHeaders(showedList);

                adapter.setSectionLetters(true);

                adapter.notifyDataSetChanged();

                layOrderScanTime.setBackgroundColor(getResources().getColor(R.color.submenu));
                layOrderAZ.setBackgroundColor(getResources().getColor(R.color.submenu));
                layOrderCompany.setBackgroundColor(getResources().getColor(R.color.submenu_selected));
                layOrderPosition.setBackgroundColor(getResources().getColor(R.color.submenu));

                triangle_por_tiempo.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));
                triangle_por_az.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));
                triangle_por_cargo.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));
                triangle_por_empresa.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu_selected));

            }
        });

        layOrderPosition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same steps keyed on getContactPosition; contacts with no position compare as
                // "" and land at the top, before header A.
                showedList.clear();

                showedList.addAll(contactList);

                showedList = createListHeaders(showedList);

                Collections.sort(showedList, PositionAscComparator);

                showedList = deleteEmptyHeaders(showedList);

                adapter.setSectionLetters(true);

                adapter.notifyDataSetChanged();

                layOrderScanTime.setBackgroundColor(getResources().getColor(R.color.submenu));
                layOrderAZ.setBackgroundColor(getResources().getColor(R.color.submenu));
                layOrderCompany.setBackgroundColor(getResources().getColor(R.color.submenu));
                layOrderPosition.setBackgroundColor(getResources().getColor(R.color.submenu_selected));

                triangle_por_tiempo.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));
                triangle_por_az.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));
                triangle_por_cargo.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu_selected));
                triangle_por_empresa.setImageDrawable(ImageUtils.overlayColor(getApplicationContext(), R.drawable.bottom_triangle, R.color.submenu));

            }
        });


    }

    /**
     * Appends one header per letter A–Z to the end of the given list and returns that same list;
     * the caller's sort moves each header into place.
     */
    private ArrayList<ContactInterface> createListHeaders(ArrayList<ContactInterface> contactList) {
        for (int i = 0; i < 26; i++) {
            String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            String letter = "" + abc.charAt(i);
            contactList.add(new ContactListHeader(letter));
        }
        return contactList;
    }


    private ArrayList<ContactInterface> createDateListHeaders(ArrayList<ContactInterface> contactList) {
        int year = 114, month = 1;         //year x= 1900 + 114, month x = month + 1 = 2

        Calendar calendar = Calendar.getInstance();

        int day = 24;         //24 Feb;
        calendar.setTime(new Date(year, month, day));
        contactList.add(new ContactListHeader(calendar.getTime().toGMTString(), calendar.getTimeInMillis()));

        day = 25;         //25 Feb;
        calendar.setTime(new Date(year, month, day));
        contactList.add(new ContactListHeader(calendar.getTime().toGMTString(), calendar.getTimeInMillis()));

        day = 26;         //26 Feb;
        calendar.setTime(new Date(year, month, day));
        contactList.add(new ContactListHeader(calendar.getTime().toGMTString(), calendar.getTimeInMillis()));

        day = 27;         //27 Feb;
        calendar.setTime(new Date(year, month, day));
        contactList.add(new ContactListHeader(calendar.getTime().toGMTString(), calendar.getTimeInMillis()));

        return contactList;

    }


    /**
     * Keeps every contact row, and keeps a header only when the row right after it is a contact.
     * Example: [A, Alice, B, C, Carl] becomes [A, Alice, C, Carl]. Lists with fewer than two rows
     * come back empty.
     */
    private ArrayList<ContactInterface> deleteEmptyHeaders(ArrayList<ContactInterface> contactList) {
        ArrayList<ContactInterface> returnList = new ArrayList<ContactInterface>();

        // The loop stops one short of the end because each step looks at row i+1; the else branch
        // is the final pair and also adds the last row when it is a contact.
        for (int i = 0; i < contactList.size() - 1; i++) {
            if (i < (contactList.size() - 2)) {
                if (!contactList.get(i).isSection())
                    returnList.add(contactList.get(i));
                if (contactList.get(i).isSection() && (!contactList.get(i + 1).isSection()))
                    returnList.add(contactList.get(i));
            } else {
                if (!contactList.get(i).isSection())
                    returnList.add(contactList.get(i));
                if (!contactList.get(i + 1).isSection()) {
                    if (contactList.get(i).isSection())
                        returnList.add(contactList.get(i));
                    returnList.add(contactList.get(i + 1));
                }
            }
        }

        // Writes the result back into the same list object instead of returning returnList, so
        // callers and the adapter keep one reference.
        contactList.clear();
        contactList.addAll(returnList);

        return contactList;
    }

    /**
     * Orders rows case-insensitively by display title. A contact's title is getNameOrIdLocator,
     * falling back to its id locator and then to its id when that is empty. A header's title is
     * its letter.
     */
    public static Comparator<ContactInterface> TitleAscComparator = new Comparator<ContactInterface>() {
        public int compare(ContactInterface contact1, ContactInterface contact2) {
            String title1 = "";
            String title2 = "";

            if (contact1.isSection()) {
                title1 = ((ContactListHeader) contact1).getText();
            } else {
                title1 = ((Contact) contact1).getNameOrIdLocator();
                if (TextUtils.isEmpty(title1)) {
                    if (TextUtils.isEmpty(((Contact) contact1).getIdLocator())) {
                        title1 = ((Contact) contact1).getId();
                    } else {
                        title1 = ((Contact) contact1).getIdLocator();
                    }
                }
            }

            if (contact2.isSection()) {
                title2 = ((ContactListHeader) contact2).getText();
            } else {
                title2 = ((Contact) contact2).getNameOrIdLocator();
                if (TextUtils.isEmpty(title2)) {
                    if (TextUtils.isEmpty(((Contact) contact2).getIdLocator())) {
                        title2 = ((Contact) contact2).getId();
                    } else {
                        title2 = ((Contact) contact2).getIdLocator();
                    }
                }
            }

            //ascending order
            return title1.compareToIgnoreCase(title2);
        }

    };

    public static Comparator<ContactInterface> CompanyAscComparator = new Comparator<ContactInterface>() {
        public int compare(ContactInterface contact1, ContactInterface contact2) {
            // A null or empty company becomes "", which compares lower than any header letter.
            String title1 = ((contact1.isSection()) ? ((ContactListHeader) contact1).getText() : ((((Contact) contact1).getCompany() == null) ? "" : (TextUtils.isEmpty(((Contact) contact1).getCompany()) ? "" : ((Contact) contact1).getCompany())));
            String title2 = ((contact2.isSection()) ? ((ContactListHeader) contact2).getText() : ((((Contact) contact2).getCompany() == null) ? "" : (TextUtils.isEmpty(((Contact) contact2).getCompany()) ? "" : ((Contact) contact2).getCompany())));

            //ascending order
            return title1.compareToIgnoreCase(title2);
        }

    };

    public static Comparator<ContactInterface> ScanDateAscComparator = new Comparator<ContactInterface>() {
        public int compare(ContactInterface contact1, ContactInterface contact2) {

            // A header compares by its date in milliseconds as a string and a contact by its scan
            // date string, so the order is textual, not numeric.
            String date1 = (contact1.isSection()) ? String.valueOf(((ContactListHeader) contact1).getDateInMillis()) : ((Contact) contact1).getScanDate();
            String date2 = (contact2.isSection()) ? String.valueOf(((ContactListHeader) contact2).getDateInMillis()) : ((Contact) contact2).getScanDate();

            //ascending order
            return date1.compareToIgnoreCase(date2);
        }
    };

    public static Comparator<ContactInterface> PositionAscComparator = new Comparator<ContactInterface>() {
        public int compare(ContactInterface contact1, ContactInterface contact2) {

            // Like the company comparator but on getContactPosition, with null or empty mapped to
            // "".
            String title1 = ((contact1.isSection()) ? ((ContactListHeader) contact1).getText() : ((((Contact) contact1).getContactPosition() == null) ? "" : (TextUtils.isEmpty(((Contact) contact1).getContactPosition()) ? "" : ((Contact) contact1).getContactPosition())));
            String title2 = ((contact2.isSection()) ? ((ContactListHeader) contact2).getText() : ((((Contact) contact2).getContactPosition() == null) ? "" : (TextUtils.isEmpty(((Contact) contact2).getContactPosition()) ? "" : ((Contact) contact2).getContactPosition())));

            //ascending order
            return title1.compareToIgnoreCase(title2);
        }

    };



    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves the submit to SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke refilters the adapter; returning false lets SearchView also do its
        // default work, such as showing suggestions.
        adapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.actionbar_search, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_search);

        // mSearchView must be set before the three helpers below, since each one works on it.
        mSearchView = (SearchView) menuItem.getActionView();
        setupSearchView(menuItem);

        setSearchTextColor(mSearchView);
        setSearchIcons(mSearchView);

        return true;
    }

    private void setupSearchView(MenuItem searchMenuItem) {

        // Keeps the search field expanded instead of collapsed to an icon.
        mSearchView.setIconifiedByDefault(false);

        // isAlwaysExpanded returns false here, so the item collapses into the action bar when it
        // has room; an override returning true would skip these flags.
        if (!isAlwaysExpanded()) {
            searchMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchManager.setOnDismissListener(new SearchManager.OnDismissListener() {
            public void onDismiss() {
            }
        });

        searchManager.setOnCancelListener(new SearchManager.OnCancelListener() {
            public void onCancel() {
            }
        });

        if (searchManager != null) {
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();

            // Find the searchable info that corresponds to this activity.
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());


            for (SearchableInfo inf : searchables) {
                if (inf.getSuggestAuthority() != null && inf.getSuggestAuthority().startsWith(adapter.getSections().toString())) {
                    info = inf;
                }
            }
            mSearchView.setSearchableInfo(info);

        }

        // Hooks onQueryTextChange and onQueryTextSubmit to this search field.
        mSearchView.setOnQueryTextListener(this);

    }

    private void setSearchTextColor(SearchView searchView) {

        // The field is a platform-internal view, so it is found by resource name at run time and
        // then given white text and a search action key.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchText = (EditText) searchView.findViewById(id);
        searchText.setTextColor(getResources().getColor(R.color.white));
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    private void setSearchIcons(SearchView searchView) {

        // Replaces the SearchView icons through its private fields
        try {
            // The close and hint icons are private SearchView fields, so reflection reaches them;
            // if the fields can't be found, the default icons stay.
            Field searchField = SearchView.class.getDeclaredField("mCloseButton");
            searchField.setAccessible(true);
            ImageView close = (ImageView) searchField.get(searchView);
            close.setImageResource(R.drawable.ic_menu_close_small);

            // Nested so that failing to reach the hint icon does not undo the close icon already
            // replaced.
            try {
                Field hintField = SearchView.class.getDeclaredField("mSearchHintIcon");
                hintField.setAccessible(true);
                ImageView search = (ImageView) hintField.get(searchView);
                search.setImageResource(R.drawable.ic_menu_search_small);
            } catch (Exception e) {
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }

    }

    /**
     * Protected hook for subclasses that want the search item always expanded.
     */
    protected boolean isAlwaysExpanded() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow follows the same path as the back key, to the main menu.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_logout:
                logout();
                return true;

            default:
                // Every item, known or not, is reported as handled.
                return true;
        }
    }

    private void logout() {
        ProgressDialog dialog = new ProgressDialog(ContactListActivity.this);
        // The ticket is stored under a per-user preference key built by MultiUserUtils; it
        // defaults to "" when absent.
        SharedPreferences settings = getSharedPreferences("com.gardevan.leadretireval_preferences", Context.MODE_PRIVATE);
        String ticket = settings.getString(MultiUserUtils.getPreferenceName("pref_ticket", settings), "");

        LogoutManager lm = new LogoutManager(getApplicationContext());
        // LogoutManager gets the dialog and this activity to show progress while it logs out with
        // the ticket.
        lm.performLogout(ticket, dialog, ContactListActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main menu and finishes this screen, whatever was shown before.
        Intent i = new Intent(ContactListActivity.this, MainMenuActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Inner class, so it uses this activity's application context to reach the controller.
     */
    public class LeadRetrievalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            // Keep the current session so it can be restored after the crash
            if (!TextUtils.isEmpty(DataSingleton.getTicket())) {
                LeadRetrievalController controller = LeadRetrievalController.getInstance(getApplicationContext());
                // Saves the user id, ticket and event id as a TempSession, which is skipped when
                // no ticket is held.
                TempSession session = new TempSession(DataSingleton.getUserId(), DataSingleton.getTicket(),
                        DataSingleton.getEventId());
                controller.getDbManager().insertTempSession(session);
            }
            // Logs the throwable's text at verbose level under the "EXCEPTION" tag.
            Log.v("EXCEPTION", "CAL:" + e.toString());
        }
    }

}
