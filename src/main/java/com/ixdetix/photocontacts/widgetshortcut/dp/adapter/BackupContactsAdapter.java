package com.ixdetix.photocontacts.widgetshortcut.dp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.photocontacts.widgetshortcut.dp.R;
import com.ixdetix.photocontacts.widgetshortcut.dp.SelectContactsActivity;
import com.ixdetix.photocontacts.widgetshortcut.dp.cache.MasterContactList;
import com.ixdetix.photocontacts.widgetshortcut.dp.model.ContactItem;
import com.ixdetix.photocontacts.widgetshortcut.dp.utility.RandomColorsUtility;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row per contact: initial letter on a coloured circle, name, number and a check box bound to
 * CHOICE. The context must be the SelectContactsActivity, which supplies the name and number and
 * recounts the choice.
 */
public class BackupContactsAdapter extends RecyclerView.Adapter<BackupContactsAdapter.ViewHolder> {

    Context context;
    ArrayList<ContactItem> contact_list;
    RandomColorsUtility random_colors = new RandomColorsUtility();

    public BackupContactsAdapter(Context context, ArrayList<ContactItem> contact_list) {
        this.context = context;
        this.contact_list = contact_list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false));
        // The colour belongs to the row view, so it does not change when the row is bound again.
        int tint = random_colors.getColor();
        holder.contact_letter.setBackgroundTintList(ColorStateList.valueOf(tint));
        // The letter takes whichever of the two colours stands out more on this tint.
        int dark = ContextCompat.getColor(context, R.color.main_color);
        int light = ContextCompat.getColor(context, R.color.white);
        holder.contact_letter.setTextColor(ColorUtils.calculateContrast(light, tint) > ColorUtils.calculateContrast(dark, tint) ? light : dark);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ContactItem item = contact_list.get(position);
        ArrayList<String> name_num = ((SelectContactsActivity) context).get_name_num(item.VCARD);
        String name = name_num.get(0);
        holder.contact_name.setText(name);
        holder.contact_number.setText(name_num.get(1));
        holder.contact_letter.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));

        // The listener is cleared first so binding a recycled row does not report a user change.
        holder.contact_check.setOnCheckedChangeListener(null);
        holder.contact_check.setChecked(item.CHOICE);
        holder.contact_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.CHOICE = isChecked;
                updateChoiceOnMasterList(item.ID_, isChecked);
                ((SelectContactsActivity) context).checkSelectAllStatus();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.contact_check.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return contact_list.size();
    }

    /**
     * Sets CHOICE on the master-list entry with this ID_, so a choice made in a filtered list
     * survives a new search.
     */
    public static void updateChoiceOnMasterList(int ID_, boolean choice) {
        for (ContactItem contact : MasterContactList.instance().contacts) {
            if (contact.ID_ == ID_) {
                contact.CHOICE = choice;
                break;
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contact_letter, contact_name, contact_number;
        CheckBox contact_check;

        public ViewHolder(View itemView) {
            super(itemView);
            contact_letter = itemView.findViewById(R.id.contact_letter);
            contact_name = itemView.findViewById(R.id.contact_name);
            contact_number = itemView.findViewById(R.id.contact_number);
            contact_check = itemView.findViewById(R.id.contact_check);
        }
    }
}
