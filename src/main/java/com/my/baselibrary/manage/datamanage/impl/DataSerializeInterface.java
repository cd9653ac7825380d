package com.my.baselibrary.manage.datamanage.impl;

import java.io.IOException;

/**
 * Turns a stored object into text for SharedPreferences and back.
 */
public interface DataSerializeInterface<T> {

    String serialize(T t) throws IOException;

    T deSerialization(String objectString) throws IOException, ClassNotFoundException;
}
