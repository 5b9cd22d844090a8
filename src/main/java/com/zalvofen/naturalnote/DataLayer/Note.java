package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@Entity
public class Note {
    public long id;
    private String text;
    private Date date;

    public Date getDate() {
        return date;
    }

    public String getFormattedDate() {
        // A null date gives an empty string. Otherwise the result is a two-digit day and month and
        // a four-digit year, separated by slashes, in the default time zone.
        return date == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    public Date getRawDate(){
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Bound to this note through Note_.tags, so the list can be filled from the store once
     * __boxStore is set.
     */
    private List<Tag> tags = new ToMany<>(this, Note_.tags);
    public List<Tag> getTags(){
        return this.tags;
    }

    public void setTags(List<Tag> tags){
        // The relation-backed list is refilled rather than replaced, so the store saves the tags.
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    transient BoxStore __boxStore;  //lets ObjectBox resolve the list of tags if Note loaded from box store

}
