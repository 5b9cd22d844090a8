/*
 * Holds the data for one list row: either an entry with a type, an icon, a title and a highlight
 * flag, built by the public constructor, or a divider built by createDivider. A divider has no
 * title or icon, and its type is DIVIDER. The id stays 0 until setId is called.
 */
package com.zalvofen.naturalnote.adapters;

public class DrawerItem {
    private String title, description;
    private int iconResource;
    private boolean divider, highlighted;
    private DrawerItemType type;
    private long id;

    public enum DrawerItemType {
        SCREEN_MANAGE_TAGS, SCREEN_MANAGE_FOLDERS, SCREEN_PREVIEW, SCREEN_DEBUG, SCREEN_UPGRADE, DIVIDER, FOLDER, DIALOG_ADD_FOLDER, SCREEN_EXPORT
    }

    /**
     * Private, so a divider can only be made through createDivider.
     */
    private DrawerItem() {

    }

    public DrawerItem(DrawerItemType type, int iconResource, String title, boolean highlighted) {
        this.iconResource = iconResource;
        this.title = title;
        this.highlighted = highlighted;
        this.type = type;
    }

    public static DrawerItem createDivider() {
        DrawerItem item = new DrawerItem();
        item.initDivider();

        return item;
    }

    private void initDivider() {
        // The divider flag, not the type, is what the adapter checks when choosing the row layout.
        this.divider = true;
        this.type = DrawerItemType.DIVIDER;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DrawerItemType getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    /**
     * A null and an empty description both count as none, so the adapter hides the description
     * view in either case.
     */
    public boolean hasDescription() {
        return this.description != null && !this.description.isEmpty();
    }

    public String getDescription() {
        return description;
    }

    public boolean isDivider() {
        return this.divider;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return this.title;
    }
}
