package com.pelnelix.ventures.tm_discover.pojo;

/**
 * The platform API's reply; its data.
 */
public class TResult<T> {
    /**
     * Stays null when the reply has no data key.
     */
    public T data;
}
