package com.pelnelix.ventures.tm_discover.viewbinder;

/**
 * A recently used service: the same cell as any service.
 */
public class RecordViewBinder extends ServiceViewBinder {
}
