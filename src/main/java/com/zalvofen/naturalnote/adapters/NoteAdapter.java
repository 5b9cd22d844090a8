/*
 * Shows notes newest first with styled Markdown previews, dates and tag labels, and mixes
 * affiliate adverts into some rows. The constructor sorts the given list in place, loads the
 * affiliates and reads the ad interval from the app config. On each bind, shouldShowAd decides
 * from the position, the list size, the interval and the premium state whether that row's advert
 * layout is visible. Each such position is given an affiliate once, cycling through the list, and
 * the choice is kept in affiliateByPosition. Note text is cut to 500 characters, styled by
 * MarkdownStyler and stripped of its syntax. Taps, long presses and edit taps go to three separate
 * listeners.
 */
package com.zalvofen.naturalnote.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvofen.naturalnote.Application.MyApplication;
import com.zalvofen.naturalnote.Config.AdvertHelper;
import com.zalvofen.naturalnote.Config.Affiliate;
import com.zalvofen.naturalnote.CustomControls.AdvertLayout;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.Tag;
import com.zalvofen.naturalnote.Markdown.MarkdownStyler;
import com.zalvofen.writer.R;
import com.dpizarro.autolabel.library.AutoLabelUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {
    private MarkdownStyler markdownFormatter = new MarkdownStyler();
    private ArrayList<Note> notes;
    private ArrayList<Affiliate> affiliates = new ArrayList<>();
    /**
     * Keys are adapter positions. Once a position has an affiliate it keeps it across rebinds,
     * since nothing here removes entries.
     */
    private HashMap<Integer, Affiliate> affiliateByPosition = new HashMap<>();
    private ItemClickListener clickListener, editClickListener;
    private ItemLongPressListener longPressListener;
    /**
     * Index into affiliates for the next position that needs one; AdvertHelper.getNextIndexCycle
     * advances it.
     */
    private int nextAffiliateIndex = 0;
    /**
     * Left at Integer.MAX_VALUE when there is no app config. Then position % adInterval is 0 only
     * for position 0, so at most the first row can carry an advert.
     */
    private int adInterval = Integer.MAX_VALUE;

    public NoteAdapter(ArrayList<Note> notes, ItemClickListener clickListener, ItemLongPressListener longPressListener, ItemClickListener editClickListener) {
        this.notes = notes;
        this.clickListener = clickListener;
        this.longPressListener = longPressListener;
        this.editClickListener = editClickListener;
        this.affiliates = AdvertHelper.getListAffiliates();

        if (MyApplication.getAppConfig() != null) {
            this.adInterval = MyApplication.getAppConfig().getListAdAfterEveryXItem();
        }

        // Sorts the caller's list itself, so the caller sees the new order too.
        sortNotesByDate();
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public EditText textEditor;
        public Button editButton;
        public AutoLabelUI tagLabels;
        public TextView dateText;
        public AdvertLayout adLayout;

        public NoteViewHolder(View itemView) {
            super(itemView);

            textEditor = itemView.findViewById(R.id.edittextNote);
            editButton = itemView.findViewById(R.id.buttonEditNote);
            tagLabels = itemView.findViewById(R.id.autolabelUINItemNote);
            dateText = itemView.findViewById(R.id.textviewDate);
            adLayout = itemView.findViewById(R.id.advertlayoutListItem);

            // When isNaturalNoteApp is true, previews use 20 sp and show the edit button;
            // otherwise they use 16 sp. When isWriterApp is true, previews stop at 8 lines and the
            // date is hidden.
            textEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP, MyApplication.isNaturalNoteApp() ? 20 : 16);

            if (MyApplication.isWriterApp()) {
                textEditor.setMaxLines(8);
            }

            // Starts hidden; bindNote shows it only on rows chosen for an advert.
            adLayout.setVisibility(View.GONE);
            textEditor.setTypeface(MyApplication.getNexaLightTypeface());
            editButton.setVisibility(MyApplication.isNaturalNoteApp() ? View.VISIBLE : View.GONE);
            dateText.setVisibility(MyApplication.isWriterApp() ? View.GONE : View.VISIBLE);

            // Registering on the text editor as well makes taps on the note text reach the same
            // click and long-press handlers as taps on the rest of the row.
            textEditor.setOnClickListener(this);
            textEditor.setOnLongClickListener(this);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the adapter position here; the long-press handler reads getPosition instead.
            clickListener.listItemClicked(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            longPressListener.listItemLongPress(view, getPosition());
            return true;
        }
    }

    private void sortNotesByDate() {
        // Newest first; notes without a date follow the dated ones, ordered by id
        Collections.sort(notes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareNotes((Note) o1, (Note) o2);
            }

            public int compareNotes(Note o1, Note o2) {
                if (o2.getRawDate() == null || o1.getRawDate() == null) {
                    // A dated note comes first. Between two undated notes the higher id comes
                    // first: ids 7 and 3 put 7 before 3.
                    if (o1.getRawDate() != null || o2.getRawDate() != null) {
                        return o1.getRawDate() != null ? -1 : 1;
                    }
                    return  (o2.id < o1.id ) ? -1 : (o2.id == o1.id ) ? 0 : 1;
                }

                // Arguments are swapped so that later dates sort first.
                return o2.getRawDate().compareTo(o1.getRawDate());
            }
        });
    }

    /**
     * With an interval of 3 and 10 notes, positions 0, 3 and 6 qualify, while 9 is the last row
     * and is left out. An interval of 0 turns adverts off before the modulo can divide by zero. An
     * empty affiliate list or a premium upgrade turns them off entirely.
     */
    private boolean shouldShowAd(int position) {
        boolean hasAffiliateToDisplay = affiliates.size() > 0;
        boolean hasMultipleItems = !(position == 0 && notes.size() <= 1);

        boolean isEvenlyAdsFriendlyPosition = adInterval != 0 && position % adInterval == 0;
        boolean isNotLastItem = position != notes.size() - 1;
        boolean shouldShowAdLayouts = !MyApplication.isPremiumUpgraded();

        return hasAffiliateToDisplay && hasMultipleItems && isEvenlyAdsFriendlyPosition && isNotLastItem && shouldShowAdLayouts;
    }

    private boolean hasAffiliateAt(int position) {
        // Boxing to Integer lets the map match keys by value.
        return affiliateByPosition.containsKey(new Integer(position));
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return inflateViewHolder(parent, position);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        bindNote(holder, position);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public void bindNote(NoteViewHolder holder, final int position) {
        if (shouldShowAd(position)) {
            holder.adLayout.setVisibility(View.VISIBLE);

            Affiliate affiliate;

            // Each ad position keeps the affiliate it was first given
            if (!hasAffiliateAt(position)) {
                // affiliates is non-empty here because shouldShowAd checked it, so this index
                // lookup has at least one entry to read.
                affiliate = affiliates.get(nextAffiliateIndex);
                affiliateByPosition.put(new Integer(position), affiliate);
                nextAffiliateIndex = AdvertHelper.getNextIndexCycle(nextAffiliateIndex, affiliates);
            }

            // New and reused positions are both read back from the map, so both take the same
            // path.
            affiliate = affiliateByPosition.get(new Integer(position));
            holder.adLayout.bindAffiliate(affiliate);
        } else {
            holder.adLayout.setVisibility(View.GONE);
        }

        // Without an app config the ad markers are left as they were on the recycled holder.
        if (MyApplication.getAppConfig() != null) {
            holder.adLayout.setAdMarkerEnabled(MyApplication.getAppConfig().shouldShowAdMarkers());
        }

        // A 1200-character note previews its first 500 characters; shorter notes are kept whole.
        String itemText = notes.get(position).getText().substring(0, Math.min(500, notes.get(position).getText().length()));

        SpannableStringBuilder spannable = new SpannableStringBuilder(itemText);
        // Styles are applied while the Markdown syntax is still in the text, and the syntax is
        // removed afterwards.
        spannable = markdownFormatter.applyStyles(spannable);
        spannable = markdownFormatter.removeMarkdownSyntax(spannable);

        holder.textEditor.setText(spannable);
        holder.dateText.setText(notes.get(position).getFormattedDate());
        // The edit button goes to editClickListener with the position captured at bind time.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editClickListener.listItemClicked(view, position);
            }
        });

        holder.tagLabels.setSettings(MyApplication.getAutoLabelSettings());
        // Cleared before adding, so a recycled row drops the previous note's labels.
        holder.tagLabels.clear();

        for (Tag tag : notes.get(position).getTags()) {
            holder.tagLabels.addLabel(tag.getText());
        }
    }

    public Note getNote(int position) {
        return notes.get(position);
    }

    public NoteViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);

        NoteViewHolder noteViewHolder = new NoteViewHolder(v);

        return noteViewHolder;
    }
}
