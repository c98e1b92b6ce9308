/*
 * Supplies the rows of a contact list that mixes header rows with contact rows, and adds a
 * fast-scroll section index and a text filter. The constructor keeps the passed list as the
 * adapter's backing list and copies it into a master list. The filter always reads the master
 * list, then clears the backing list and refills it with the result through clear and add. The
 * section index runs either on the letters in mSections or on the supplied date strings, chosen by
 * sectionLetters. getPositionForSection searches backwards from the requested section to find a
 * row that matches.
 */
package com.gardevan.leadretrieval.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valrivia.leadretrieval.R;
import com.gardevan.leadretrieval.model.contact.Contact;
import com.gardevan.leadretrieval.model.contact.ContactInterface;
import com.gardevan.leadretrieval.model.contact.ContactListHeader;
import com.gardevan.leadretrieval.utils.CircleTransform;
import com.gardevan.leadretrieval.utils.StringMatcher;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends ArrayAdapter<ContactInterface> implements SectionIndexer {
    /**
     * Same list object handed to the base ArrayAdapter, whose clear and add change it, so getView
     * always shows the current filter result.
     */
    private final List<ContactInterface> values;
    Context ctx;
    private boolean sectionLetters = true;
    /**
     * Index 0 is '#', which stands for names starting with a digit; indexes 1 to 26 are the
     * letters.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Section labels for date mode; matched exactly against header text and against each contact's
     * scan date.
     */
    private List<String> mDates = null;

    private ModelFilter filter;
    /**
     * Separate copy made at construction, so clearing the adapter never empties it; every filter
     * pass starts from it.
     */
    private List<ContactInterface> allModelItemsArray;
    private List<ContactInterface> filteredModelItemsArray;


    public ContactListAdapter(Context ctx, int textViewResourceId, List<ContactInterface> objects, List<String> dates) {
        super(ctx, textViewResourceId, objects);
        this.ctx = ctx;
        allModelItemsArray = new ArrayList<>();
        allModelItemsArray.addAll(objects);
        filteredModelItemsArray = new ArrayList<>();
        filteredModelItemsArray.addAll(allModelItemsArray);

        this.values = objects;
        this.mDates = dates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, choosing the header or contact layout from isSection; a
        // null item yields a null row.
        ContactInterface ci = values.get(position);
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = null;
        if (ci != null) {
            if (ci.isSection()) {
                // The cast relies on every item that reports isSection being a ContactListHeader,
                // and every other item being a Contact.
                ContactListHeader si = (ContactListHeader) ci;
                rowView = inflater.inflate(R.layout.separator_list, null);
                TextView textView = (TextView) rowView.findViewById(R.id.separator);
                textView.setText(si.getText());
            } else {
                Contact contact = (Contact) ci;
                rowView = inflater.inflate(R.layout.listitem_contactlist, null);

                TextView txtName = (TextView) rowView.findViewById(R.id.lbl_contactList_contactName);
                TextView txtCompany = (TextView) rowView.findViewById(R.id.lbl_contactList_companyName);
                TextView txtPosition = (TextView) rowView.findViewById(R.id.lbl_contactList_contactPosition);

                ImageView contactImage = (ImageView) rowView.findViewById(R.id.img_contactList_contact);

                // If any of the four views is missing from the layout, the row stays blank rather
                // than failing.
                if ((txtPosition != null) && (txtCompany != null) && (txtName != null)&& (contactImage != null)) {

                    // Without a name, fall back to the locator or the id
                    if (!TextUtils.isEmpty(contact.getName())) {
                        if (!TextUtils.isEmpty(contact.getSurname())) {
                            txtName.setText(contact.getName() + " " + contact.getSurname());
                        }else
                            txtName.setText(contact.getName());
                    } else {
                        // For example, an empty name with locator "L12" shows "L12"; if the
                        // locator is also empty, the id is shown.
                        txtName.setText(!TextUtils.isEmpty(contact.getIdLocator())? contact.getIdLocator(): contact.getId() );
                    }
                    txtCompany.setText(contact.getCompany());
                    txtPosition.setText(contact.getContactPosition());

                    // The photo is loaded only for a non-empty URI; otherwise the image keeps the
                    // layout's default.
                    if (contact.getPhotoUri() != null && !contact.getPhotoUri().equals("")) {
                        // ic_camera is shown while loading and if loading fails; CircleTransform
                        // crops the loaded image.
                        Picasso.get().load(contact.getPhotoUri()).placeholder(R.drawable.ic_camera).transform(new CircleTransform()).error(R.drawable.ic_camera).into(contactImage);
                    }
                }

            }
        }
        return rowView;
    }

    @Override
    public Object[] getSections() {
        Object[] sectionList;
        // Letter mode gives 27 one-character labels "#", "A" … "Z"; date mode copies mDates in
        // order, so section i matches mDates.get(i) in getPositionForSection.
        if (sectionLetters) {
            sectionList = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++) {
                sectionList[i] = String.valueOf(mSections.charAt(i));
            }
        }
        else
        {
            sectionList=new String[mDates.size()];

            for (int i=0;i<mDates.size();i++)
            {
                sectionList[i]=mDates.get(i);
            }
        }
        return sectionList;
    }

    // start IndexedScroll
    @Override
    public int getPositionForSection(int section) {
        // Counting down from the requested section lets an empty section resolve to the nearest
        // earlier one that has rows. For example, if there are no C rows but there are B rows,
        // section 3 ('C') returns the first B row. Every row is scanned for each candidate
        // section.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                ContactInterface ci = getItem(j);
                // Section 0 takes this digit branch in both modes: a row matches when its first
                // character matches any digit from 0 to 9.
                if (i == 0) {
                    // For numeric section
                    for (int k = 0; k <= 9; k++) {
                        if (ci.isSection()) {
                            ContactListHeader si = (ContactListHeader) ci;
                            if (StringMatcher.match(String.valueOf(si.getText().toLowerCase().charAt(0)), String.valueOf(k)))
                                return j;
                        } else {
                            Contact c = (Contact)ci;
                            if (!TextUtils.isEmpty(c.getNameOrIdLocator()) && StringMatcher.match(String.valueOf(c.getNameOrIdLocator().toLowerCase().charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    }
                } else {
                    if (ci.isSection()) {
                        ContactListHeader si = (ContactListHeader) ci;
                        if (sectionLetters) {
                            // The header's first character is lowercased and compared with the
                            // lowercased section letter.
                            char sectionChar = mSections.charAt(i);
                            if (StringMatcher.match(String.valueOf(si.getText().toLowerCase().charAt(0)), String.valueOf(sectionChar).toLowerCase()))
                                return j;
                        } else {
                            if (si.getText().equals(mDates.get(i)))
                                return j;
                        }
                    } else {
                        Contact c = (Contact) ci;
                        if(sectionLetters){
                            // The contact's key is the lowercased first letter of its name;
                            // without a name it is the locator's first character, not lowercased;
                            // with neither it stays a space.
                            char sectionChar = ' ';
                            if (c != null && c.getName() != null && c.getName().length() > 0)
                                sectionChar =c.getName().toLowerCase().charAt(0);
                            else if (!TextUtils.isEmpty(c.getIdLocator()))
                                sectionChar = c.getIdLocator().charAt(0);
                            if (StringMatcher.match(String.valueOf(sectionChar), String.valueOf(mSections.charAt(i)).toLowerCase()))
                                return j;
                        }else{
                            // In date mode a contact matches when its scan date equals the
                            // section's date string exactly.
                            if (c.getScanDate().equals(mDates.get(i)))
                                return j;
                        }
                    }
                }
            }
        }
        // Reached when no section from the requested one down to 0 has a matching row, so the list
        // jumps to the top.
        return 0;
    }


    @Override
    public int getSectionForPosition(int i) {
        // Gives 0 for every position, so the index does not report which section a scrolled row
        // belongs to.
        return 0;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused on later calls.
        if (filter == null) {
            filter = new ModelFilter();
        }
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public boolean isSectionLetters() {
        return sectionLetters;
    }

    /**
     * Choose letter or date sections; the choice is read on each getSections and
     * getPositionForSection call, and date mode needs a non-null mDates.
     */
    public void setSectionLetters(boolean sectionLetters) {
        this.sectionLetters = sectionLetters;
    }

    /**
     * Keeps contacts whose name (or locator, for one without a name) contains the constraint,
     * ignoring case. Headers are always kept, even when none of their contacts match.
     */
    private class ModelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty constraint returns the master list itself, so every row comes back.
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ContactInterface> filteredItems = new ArrayList<ContactInterface>();

                for (int i = 0, l = allModelItemsArray.size(); i < l; i++) {

                    ContactInterface m = allModelItemsArray.get(i);
                    if (m.isSection()) {
                        filteredItems.add(allModelItemsArray.get(i));
                    } else if (!TextUtils.isEmpty(((Contact) m).getNameOrIdLocator()) && ((Contact) m).getNameOrIdLocator().toLowerCase().contains(constraint))
                        filteredItems.add(m);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    result.values = allModelItemsArray;
                    result.count = allModelItemsArray.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Filter calls this on the UI thread. clear empties only the adapter's backing list,
            // so even when the result is the master list itself, the copy survives and the items
            // are added back one by one.
            filteredModelItemsArray = (ArrayList<ContactInterface>) results.values;
            notifyDataSetChanged();
            clear();
            if (filteredModelItemsArray != null) {
                for (int i = 0, l = filteredModelItemsArray.size(); i < l; i++)
                    add(filteredModelItemsArray.get(i));
            }
            // Invalidating after the refill makes the list rebuild every row from the new
            // contents.
            notifyDataSetInvalidated();
        }
    }
}
