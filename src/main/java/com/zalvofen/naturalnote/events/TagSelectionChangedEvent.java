package com.zalvofen.naturalnote.events;

/**
 * Posted whenever a tag is selected or deselected. It carries nothing; subscribers read the
 * selection from the adapter.
 */
public class TagSelectionChangedEvent {
}
