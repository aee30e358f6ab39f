package com.pelnelix.ventures.tm_discover.viewbinder;

/**
 * The title row of the recently used services: the same row as any title.
 */
public class RecordTitleViewBinder extends TitleViewBinder {
}
